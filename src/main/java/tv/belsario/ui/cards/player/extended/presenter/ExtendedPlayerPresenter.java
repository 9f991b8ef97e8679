/*
 * Presents the full player card and routes its controls to the video session and the screen
 * device. While shown, it passes each VideoStatusMessage from the session to the card on the UI
 * thread, and it closes itself when the screen device goes away or the user stops the video.
 * Showing a video from this card switches back to the presenter it was built with.
 */
package tv.belsario.ui.cards.player.extended.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.tracks.VideoTrackSelection;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.cards.base.card.CardConfig;
import tv.belsario.ui.cards.base.card.CardPresenter;
import tv.belsario.ui.presentations.playercard.PlayerCardContract;
import tv.belsario.ui.presentations.views.cards.header.layout.HeaderLayout;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.video.VideoSessionManager;

/**
 * The extended player: the full player card with its controls, following the screen's video
 * status. Tapping the device goes back to the card it was extended from; stopping the video
 * or a disconnect closes it.
 */
public class ExtendedPlayerPresenter extends CardPresenter implements PlayerCardContract.Presenter {

    /**
     * The presenter shown before this one; showVideo hands control back to it, so it must be
     * non-null for that to work.
     */
    private final CardPresenter previous;
    private final SyncMessageEmitter.SyncMessageReceiver statusReceiver = new SyncMessageEmitter.SyncMessageReceiver() {
        @Override
        public void onReceive(final SyncMessage message) {
            // The update is posted to the UI thread and card is read only when the task runs, so a
            // card dismissed in between, with card null, fails the instanceof check and is
            // skipped.
            AsyncManager.runOnUI(new Runnable() {
                @Override
                public void run() {
                    if (card instanceof PlayerCardContract.PlayerCardListener && message instanceof VideoStatusMessage) {
                        ((PlayerCardContract.PlayerCardListener) card).onVideoStatusChanged((VideoStatusMessage) message);
                    }
                }
            });
        }
    };

    public ExtendedPlayerPresenter(CardPresenter previous) {
        super(new CardConfig(HeaderLayout.class.getName()));
        this.previous = previous;
        extended = true;
    }

    @Override
    public boolean onShowCard() {
        // Returns early when already showing, so the layout is not built and the status receiver
        // not added a second time.
        if (!super.onShowCard()) {
            return false;
        }
        card = UIConfigHolder.getLayoutManager().getLayout(this);
        VideoSessionManager.getInstance().addReceiver(statusReceiver);
        return true;
    }

    @Override
    public void dismiss() {
        // Removing the status receiver first stops new status messages; any already posted find
        // card null once super.dismiss has run.
        VideoSessionManager.getInstance().removeReceiver(statusReceiver);
        super.dismiss();
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        // A disconnect closes the card
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast only says the selected device's state changed, so the card closes
                // only when no screen device is left.
                if (null == DeviceManager2.getInstance().getScreenDevice()) {
                    dismiss();
                }
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
    }

    @Override
    public boolean onHideCard() {
        // onHideCard can run from onFragmentDestroyed without dismiss, so it also removes the
        // status receiver.
        VideoSessionManager.getInstance().removeReceiver(statusReceiver);
        return super.onHideCard();
    }

    @Override
    public void showVideo(@Nullable ConnectedDevice videoInfo, @Nullable VideoTrackSelection playbackState) {
        // Both arguments are ignored: the previous presenter is shown again and this card is
        // dismissed.
        switchToPresenter(previous);
    }

    @Override
    public void onPauseClicked() {
        VideoSessionManager.getInstance().pauseVideo();
    }

    @Override
    public void onPlayClicked() {
        VideoSessionManager.getInstance().playVideo();
    }

    @Override
    public void onStopClicked() {
        VideoSessionManager.getInstance().stopVideo("stop_by_user");
        // Dismissing also drops the status receiver, so later status messages about the stopped
        // video never reach the card.
        dismiss();
    }

    @Override
    public void onSeek(long position) {
        VideoSessionManager.getInstance().seekVideo(position);
    }

    /**
     * Captions on picks the first English text track; off sends no track.
     */
    @Override
    public void onClosedCaptionsClicked(boolean enable) {
        ClientRequest device = DeviceManager2.getInstance().getScreenDevice();
        ConnectedDevice current = VideoSessionManager.getInstance().getCurrentVideo();
        // Without a screen device, its controller or a current video, the request is dropped with
        // no error.
        if (null == device || null == device.deviceController || null == current) {
            return;
        }
        List<VideoTrackInfo> active = new ArrayList<>();
        VideoTrackSelection selection = device.deviceController.getPlaybackState();
        if (enable && null != selection) {
            for (VideoTrackInfo track : selection.getAvailableTracks()) {
                // A substring match, so any language string containing en counts, such as en-US or
                // eng; the break keeps only the first match.
                if (null != track.getLanguage() && track.getLanguage().toLowerCase().contains("en")) {
                    active.add(track);
                    break;
                }
            }
        }
        // With captions off, or on with no English track, active stays empty and the same empty
        // list is sent.
        device.deviceController.selectTracks(current, active);
    }

    @Override
    public void onMuteChanged(boolean mute) {
        ClientRequest device = DeviceManager2.getInstance().getScreenDevice();
        if (null != device && null != device.deviceController) {
            // The mute flag goes straight to the screen's controller; without one the tap is
            // ignored.
            device.deviceController.setMuted(mute);
        }
    }
}
