/*
 * Shows the compact player card: the current video's title, subtitle and image, plus a status view
 * for the connected screen device and its connection state. The device and state come from
 * DeviceManager2 and the video from VideoSessionManager. They are read on every resume and again
 * whenever the presenter calls refreshDeviceAndState or refreshMedia. An extend button placed in
 * the title area and the status view's disconnect button forward their clicks to the presenter.
 */
package tv.belsario.ui.presentations.unextendedplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.video.VideoSessionManager;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.ui.presentations.fragment.BaseFragment;
import tv.belsario.ui.presentations.views.DeviceStatusView;
import tv.belsario.ui.presentations.views.playerV4.TitledImageViewV4;
import tv.belsario.ui.presentations.views.BelsarioImageButton;

public class UnextendedPlayerFragment extends BaseFragment<UnextendedPlayerContract.ActionListener> implements UnextendedPlayerContract.ContractView {

    private TitledImageViewV4 titledImageView;

    private BelsarioImageButton extendButton;

    private DeviceStatusView deviceStatusView;

    /**
     * Remembers a hide request made before the view exists, so onViewCreated can create the button
     * already hidden.
     */
    private boolean extendVisible = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_unextended_player_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize the extend button
        extendButton = new BelsarioImageButton(getActivity(), null, R.attr.vzb_playerExtendButtonStyle);
        extendButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.vzb_ic_extend));
        extendButton.setOnClickListener(extendClickListener);
        extendButton.setContentDescription(getResources().getString(R.string.vzb_accessibility_player_controls_button));
        extendButton.setVisibility(extendVisible ? View.VISIBLE : View.GONE);

        // Initialize the title image view
        titledImageView = view.findViewById(R.id.unextendedPlayer_titledImage);
        titledImageView.addActionView(extendButton);

        deviceStatusView = view.findViewById(R.id.unextendedPlayer_device_status);
        deviceStatusView.setOnDisconnectionButtonClickListener(disconnectClickListener);
        // This card always shows the disconnect button, and its clicks go to the presenter's
        // onDisconnect.
        deviceStatusView.setShowDisconnectButton(true);
    }

    //
    // Lifecycle methods
    //

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the device, then the state, then the title. refreshTitle also tells the status
        // view whether a video is playing.
        refreshDevice();
        refreshState();
        refreshTitle();
    }

    //
    // Contract methods
    //

    @Override
    public void refreshDeviceAndState() {
        refreshDevice();
        refreshState();
    }

    @Override
    public void refreshMedia() {
        refreshTitle();
    }

    //
    // Helper methods
    //

    public void hideExtendButton() {
        // The flag is set even when the button already exists, so a view recreated later also
        // starts with the button hidden.
        extendVisible = false;
        if (null != extendButton) {
            extendButton.setVisibility(View.GONE);
        }
    }

    private void refreshDevice() {
        ClientRequest device = DeviceManager2.getInstance().getScreenDevice();
        deviceStatusView.setDevice(device);
    }

    private void refreshState() {
        ConnectionState state = DeviceManager2.getInstance().getState();
        deviceStatusView.setState(state);
    }

    private void refreshTitle() {
        ConnectedDevice currentVideo = VideoSessionManager.getInstance().getCurrentVideo();
        // With no current video, the title, subtitle and image keep their previous values, but the
        // status view is still told nothing is playing.
        if (null != currentVideo && null != titledImageView) {
            titledImageView.setTitle(currentVideo.getTitle());
            titledImageView.setSubTitle(currentVideo.getSubTitle());
            titledImageView.loadImage(currentVideo.getImageUrl());
        }

        deviceStatusView.setIsPlayingVideo(null != currentVideo);
    }

    //
    // On Click handlers
    //

    private View.OnClickListener extendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A click that arrives while no presenter is attached is ignored.
            UnextendedPlayerContract.ActionListener presenter = getController();
            if (null != presenter) {
                presenter.onExtend();
            }
        }
    };

    private View.OnClickListener disconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Like the extend click, the disconnect is forwarded only when a presenter is
            // attached.
            UnextendedPlayerContract.ActionListener presenter = getController();
            if (null != presenter) {
                presenter.onDisconnect();
            }
        }
    };
}
