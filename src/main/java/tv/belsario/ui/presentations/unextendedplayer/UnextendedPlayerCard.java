/*
 * Fragment that shows a compact player card: a titled image of the current video carrying an
 * extend button, plus a device status view with a disconnect action. On resume, and whenever its
 * controller calls refreshDeviceAndState or refreshMedia, it reads the current device and
 * connection state from DeviceManager2 and the current video from VideoSessionManager, and pushes
 * them into those views. Taps on extend and disconnect go to the controller returned by
 * getController and are dropped when there is none. The refresh helpers use views found in
 * onViewCreated, so they work only once the view exists.
 */
package tv.belsario.ui.presentations.unextendedplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;
import tv.belsario.video.VideoSessionManager;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.ui.presentations.fragment.BaseFragment;
import tv.belsario.ui.presentations.views.DeviceStatusView;
import tv.belsario.ui.presentations.views.playerV4.TitledImageViewV4;
import tv.belsario.ui.presentations.views.BelsarioImageButton;

public class UnextendedPlayerCard extends BaseFragment<UnextendedPlayerContract.ActionListener> implements UnextendedPlayerContract.ContractView {

    /**
     * Kept outside the view so that a hide request made before the view is created is still
     * applied when it is. Starts true and is only ever set to false.
     */
    private boolean extendVisible = true;
    private TitledImageViewV4 titledImage;
    private BelsarioImageButton extendButton;
    private DeviceStatusView deviceStatus;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_unextended_player_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The extend button is built in code and styled through the vzb_playerExtendButtonStyle
        // theme attribute, then attached to the titled image as an action view further down.
        extendButton = new BelsarioImageButton(getActivity(), null, R.attr.vzb_playerExtendButtonStyle);
        extendButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.vzb_ic_extend));
        extendButton.setOnClickListener(extendClickListener);
        extendButton.setContentDescription(getResources().getString(R.string.vzb_accessibility_player_controls_button));
        // Honors any earlier hideExtendButton call made before the view existed.
        extendButton.setVisibility(extendVisible ? View.VISIBLE : View.GONE);

        titledImage = view.findViewById(R.id.unextendedPlayer_titledImage);
        titledImage.addActionView(extendButton);

        deviceStatus = view.findViewById(R.id.unextendedPlayer_device_status);
        deviceStatus.setOnDisconnectionButtonClickListener(disconnectClickListener);
        deviceStatus.setAudioControlVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDevice();
        // Pushes the current connection state into the status view; it must follow setting the
        // device.
        refreshState();
        refreshTitle();
    }

    @Override
    public void refreshDeviceAndState() {
        refreshDevice();
        refreshState();
    }

    @Override
    public void refreshMedia() {
        refreshTitle();
    }

    /**
     * Hides the "Extend Playback" button.
     * Once called, this method is not reversible.
     */
    public void hideExtendButton() {
        // Stores the choice first so that a view created later still hides the button; the null
        // check covers calls made before onViewCreated.
        extendVisible = false;
        if (null != extendButton) {
            extendButton.setVisibility(View.GONE);
        }
    }

    /**
     * set name and icon
     */
    private void refreshDevice() {
        ClientRequest device = DeviceManager2.getInstance().getCurrentDevice();
        // deviceStatus is assigned only in onViewCreated, so this helper and the other refresh
        // helpers need the view to exist.
        deviceStatus.setDevice(device);
    }

    private void refreshState() {
        DeviceStateManager.ConnectionState state = DeviceManager2.getInstance().getState();
        deviceStatus.setState(state);
    }

    private void refreshTitle() {
        // shows the current video's title, subtitle and image
        ConnectedDevice cv = VideoSessionManager.getInstance().getCurrentVideo();
        if (null != cv && null != titledImage) {
            titledImage.setTitle(cv.getTitle());
            titledImage.setSubTitle(cv.getSubTitle());
            titledImage.loadImage(cv.getImageUrl());
        }

        // The playing flag is true exactly when a current video exists, and it is updated even
        // when the titled image is not available.
        deviceStatus.setIsPlayingVideo(null == cv ? false : true);
    }


    /**
     * Created together with the fragment instance, so it already exists when onViewCreated wires
     * it to the button.
     */
    private View.OnClickListener extendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UnextendedPlayerContract.ActionListener listener = getController();
            if (null != listener) {
                listener.onExtend();
            }
        }
    };

    private View.OnClickListener disconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UnextendedPlayerContract.ActionListener listener = getController();
            if (null != listener) {
                listener.onDisconnect();
            }
        }
    };

}
