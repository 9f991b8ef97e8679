package tv.belsario.ui.presentations.unextendedplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import tv.belsario.R;
import tv.belsario.device.type.ConnectedDevice;
import tv.belsario.device.session.connection.ConnectionManager;
import tv.belsario.device.session.connection.state.ConnectionState;
import tv.belsario.video.VideoSessionManager;
import tv.belsario.info.SenderTestResult;
import tv.belsario.ui.presentations.cards.base.CardFragment;
import tv.belsario.ui.presentations.views.DeviceStatusView;
import tv.belsario.ui.presentations.views.TitledImageView;
import tv.belsario.ui.presentations.views.BelsarioImageButton;

/**
 * Compact player card with an extend button to open the full player and a disconnect button on the
 * device status.
 */
public class UnextendedPlayerFragment extends CardFragment<UnextendedPlayerContract.Presenter> implements UnextendedPlayerContract.View2 {

    private TitledImageView titledImageView;

    private BelsarioImageButton extendButton;

    private DeviceStatusView deviceStatusView;

    /**
     * Kept separately because hideExtendButton may be called before the button exists;
     * onViewCreated reads it.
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
        // The button is created in code and then added as an accessory of the titled image view.
        extendButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.vzb_ic_extend));
        extendButton.setOnClickListener(extendClickListener);
        extendButton.setContentDescription(getResources().getString(R.string.vzb_accessibility_player_controls_button));
        extendButton.setVisibility(extendVisible ? View.VISIBLE : View.GONE);

        // Initialize the title image view
        titledImageView = view.findViewById(R.id.unextendedPlayer_titledImage);
        titledImageView.addAccessoryView(extendButton);

        deviceStatusView = view.findViewById(R.id.unextendedPlayer_device_status);
        deviceStatusView.setOnDisconnectionButtonClickListener(disconnectClickListener);
        deviceStatusView.setShowDisconnectButton(true);
    }

    //
    // Lifecycle methods
    //

    @Override
    public void onResume() {
        super.onResume();

        // Device and state are read before the title because refreshTitle also updates the status
        // view's playing flag.
        refreshDevice();
        refreshState();
        refreshTitle();
    }

    //
    // Contract methods
    //

    @Override
    public void onConnectionChanged() {
        refreshDevice();
        refreshState();
    }

    @Override
    public void onVideoChanged() {
        refreshTitle();
    }

    //
    // Helper methods
    //

    public void hideExtendButton() {
        // Records the choice first so a button created later also starts hidden.
        extendVisible = false;
        if (null != extendButton) {
            extendButton.setVisibility(View.GONE);
        }
    }

    private void refreshDevice() {
        ConnectedDevice device = ConnectionManager.getInstance().getConnectedDevice();
        deviceStatusView.setDevice(device);
    }

    private void refreshState() {
        ConnectionState state = ConnectionManager.getInstance().getState();
        deviceStatusView.setState(state);
    }

    /**
     * With no current video the title, subtitle and image keep their last values; only the playing
     * flag is cleared.
     */
    private void refreshTitle() {
        SenderTestResult currentVideo = VideoSessionManager.getInstance().getCurrentVideo();
        if (null != currentVideo && null != titledImageView) {
            titledImageView.setTitle(currentVideo.getTitle());
            titledImageView.setSubTitle(currentVideo.getSubTitle());
            titledImageView.loadImage(currentVideo.getImageUrl());
        }

        // Runs even without a video so the status view shows that nothing is playing.
        deviceStatusView.setIsPlayingVideo(null != currentVideo);
    }

    //
    // On Click handlers
    //

    private View.OnClickListener extendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UnextendedPlayerContract.Presenter presenter = getPresenter();
            if (null != presenter) {
                presenter.showExtendedPlayer();
            }
        }
    };

    private View.OnClickListener disconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UnextendedPlayerContract.Presenter presenter = getPresenter();
            if (null != presenter) {
                presenter.disconnect();
            }
        }
    };
}
