/*
 * Builds the smart-install overlay once its view exists. It takes the device from the presenter
 * and fills a device-info stack with that device. It also sets a title and subtitle from the
 * cached UI strings, with the device placeholders filled in, and a confirm button whose clicks go
 * back to the presenter as an install request. The device icon is enlarged on the first draw pass,
 * after layout has sized the views.
 */
package tv.belsario.ui.presentations.smartinstall;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.ui.config.CachedUIConfig;
import tv.belsario.ui.config.text.TextFormatter;
import tv.belsario.ui.presentations.overlay.OverlayFragment;
import tv.belsario.ui.presentations.views.ActionControlsView;
import tv.belsario.ui.presentations.views.DeviceInfoStackView;
import tv.belsario.ui.presentations.views.SmartInstallView;
import tv.belsario.utils.Logger;

public class SmartInstallOverlayFragment extends OverlayFragment<SmartInstallContract.Presenter> implements SmartInstallContract.View2 {
    protected final String tag = this.getClass().getSimpleName();

    /**
     * Factor passed to scaleIcon on the first pre-draw pass, which enlarges the device icon to
     * twice its base size.
     */
    private static final float DEFAULT_SCALE = 2.0f;

    //
    // UI Views
    //
    private SmartInstallView installView;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the superclass setup so the overlay's content area exists before the
        // smart-install layout is placed into it. installView is then looked up from the
        // fragment's view.
        setContentLayout(R.layout.vzb_fragment_smart_install_overlay);

        CachedUIConfig strings = CachedUIConfig.getInstance();

        installView = view.findViewById(R.id.vzb_smartinstall_introduction_view);

        SmartInstallContract.Presenter presenter = getController();
        if (null != presenter) {
            // Ensure that the device has been set
            ClientRequest device = presenter.getDevice();
            // Without a device nothing below is populated. The overlay keeps its empty views and
            // the confirm button gets no listener, so no install request can come from it.
            if (null == device) {
                Logger.e(tag, "The installed device is not valid.");
                return;
            }

            DeviceInfoStackView deviceInfoStackView = installView.getDeviceInfoStackView();
            deviceInfoStackView.getDeviceInfoView().setDevice(device);

            final ViewTreeObserver viewTreeObserver = installView.getViewTreeObserver();
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the scaling happen once, on the first pass
                    // after layout. Returning true lets that frame draw.
                    installView.getViewTreeObserver().removeOnPreDrawListener(this);
                    installView.getDeviceInfoStackView().getDeviceInfoView().scaleIcon(DEFAULT_SCALE);
                    return true;
                }
            });

            // Use a string formatter to replace the device values
            TextFormatter formatter = new TextFormatter(getContext());

            // Swaps the "<screen_device_type>" placeholder in the configured title for the config
            // name of the device's type.
            String deviceType = formatter.replacePlaceholder(strings.getSmartInstallTitle(), "<screen_device_type>", device.getDeviceType().configName);
            deviceInfoStackView.getHeaderStackView().setTitleTextView(deviceType);

            // The subtitle is converted to a String before its "<screen_friendly_name>"
            // placeholder is replaced with the device's friendly name.
            String friendlyName = formatter.replacePlaceholder(strings.getSmartInstallSubtitle().toString(), "<screen_friendly_name>", device.friendlyName);
            deviceInfoStackView.getHeaderStackView().setSubTitleTextView(friendlyName);

            ActionControlsView actionControlsView = installView.getActionControlsView();
            actionControlsView.getConfirmActionButton().setText(strings.getSmartInstallCtaText());
            actionControlsView.getConfirmActionButton().setOnClickListener(confirmClickListener);
        }
    }

    private void onConfirmClicked() {
        SmartInstallContract.Presenter presenter = getController();
        if (null != presenter) {
            presenter.onInstallClicked();
        }
    }

    /**
     * Created when the fragment is constructed, so it already exists when onViewCreated attaches
     * it to the confirm button.
     */
    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onConfirmClicked();
        }
    };
}
