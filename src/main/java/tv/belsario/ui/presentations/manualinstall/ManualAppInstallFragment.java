/*
 * Shows a card asking the user to install the app on the connected device and passes the install
 * button click to the controller. Creating the fragment logs a shown event. Once the view exists,
 * the header text and device thumbnail come from getConnectedDevice, and the TV view's icon
 * depends on the app name in the device type's screen config. When no device is connected, the
 * header and thumbnail keep whatever the layout sets.
 */
package tv.belsario.ui.presentations.manualinstall;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import tv.belsario.R;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.helpers.ContextUtils;
import tv.belsario.metrics.MetricsAdapter;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.ui.presentations.fragment.BaseFragment;
import tv.belsario.ui.presentations.views.StyleableBelsarioTelevisionView;
import tv.belsario.ui.presentations.views.BelsarioButton;
import tv.belsario.ui.presentations.views.BelsarioImageView;
import tv.belsario.ui.presentations.views.BelsarioTextView;
import tv.belsario.utils.Logger;

public class ManualAppInstallFragment extends BaseFragment<ManualInstallContract.Listener>
        implements ManualInstallContract.Layout {
    private static final String TAG = "ManualAppInstallCardFragment";

    /**
     * The controller is read at click time, so a click while none is attached does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ManualInstallContract.Listener controller = getController();
            if (null != controller) {
                controller.onInstallClicked();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged on every fragment creation, recreation included, with both numeric values zero.
        MetricsAdapter.logEvent(MetricsEvent.MANUAL_APP_INSTALL_CARD_SHOWN, 0L, 0L);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_manual_app_install, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BelsarioTextView headerTextView = view.findViewById(R.id.vzb_manualAppInstall_headerTextView);
        bindHeader(headerTextView);

        StyleableBelsarioTelevisionView televisionView = view.findViewById(R.id.vzb_manualAppInstall_televisionView);
        televisionView.setAppIcon(getAppIcon());

        BelsarioImageView thumbnailImageView = view.findViewById(R.id.vzb_manualAppInstall_deviceThumbnail);
        bindThumbnail(thumbnailImageView);

        BelsarioButton actionButton = view.findViewById(R.id.vzb_manualAppInstall_button);
        actionButton.setOnClickListener(clickListener);
    }

    /**
     * ContextUtils chooses the icon resource for the device. With no connected device the layout's
     * image stays.
     */
    private void bindThumbnail(BelsarioImageView thumbnailImageView) {
        ClientRequest connectedDevice = getConnectedDevice();
        if (null != connectedDevice) {
            int iconResId = ContextUtils.getDeviceIconResId(connectedDevice);
            thumbnailImageView.setImageResource(iconResId);
        }
    }

    private void bindHeader(BelsarioTextView headerTextView) {
        ClientRequest connectedDevice = getConnectedDevice();
        if (null != connectedDevice) {
            // The header's app name comes from the device info, not from the screen config that
            // getAppName reads for the icon.
            String appName = connectedDevice.getDeviceInfo().getAppInfo().mAppName;
            String modelName = connectedDevice.getDeviceInfo().modelName;
            // The format string receives the app name first, then the model name.
            headerTextView.setText(getString(R.string.vzb_manual_app_install_header_text, appName, modelName));
        }
    }

    /**
     * Returns an empty string when no device is connected or the config lookup throws; a failure
     * is logged as a warning.
     */
    private String getAppName() {
        String appName = "";
        ClientRequest connectedDevice = getConnectedDevice();
        if (null != connectedDevice) {
            try {
                appName = ConfigManager.getInstance().getScreenDeviceConfig(connectedDevice.getDeviceType().configName).mAppName;
            } catch (Exception e) {
                Logger.w(TAG, e.getLocalizedMessage());
            }
        }
        return appName;
    }

    /**
     * An empty result from getAppName, whether from a missing device or a failed lookup, leads to
     * the theme icon.
     */
    private Drawable getAppIcon() {
        String appName = getAppName();
        // Only the configured name "Belsario", in any case, gets the bundled icon; all others use
        // the theme's vzb_appIcon attribute.
        if (!TextUtils.isEmpty(appName) && appName.equalsIgnoreCase("Belsario")) {
            return ContextCompat.getDrawable(getActivity(), R.drawable.vzb_ic_vga);
        }
        return ContextUtils.getThemeDrawable(getActivity(), R.attr.vzb_appIcon);
    }
}
