/*
 * Decides, on a screen connection, whether to ask the user about switching videos. It compares the
 * session's requested and current videos and shows a footer card only when both exist, their ids
 * differ and video switching is enabled. Neither video present exits; every other case finishes at
 * once. The footer callbacks either stop the current video or keep it by copying it into the
 * requested slot, and both then finish. While the card is up, current video info broadcasts
 * refresh it.
 */
package tv.belsario.ui.playback.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;
import tv.belsario.video.VideoSessionManager;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.UiSettings;
import tv.belsario.ui.presentations.views.cards.footer.layout.FooterLayout;
import tv.belsario.ui.presentations.views.cards.footer.layout.FooterLayoutCallback;
import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.ui.workflows.base.states.CardState;
import tv.belsario.utils.Logger;

public class ScreenVideoState extends CardState implements FooterLayoutCallback {

    public ScreenVideoState(BaseState parent) {
        super(parent);
    }

    @Override
    protected boolean showCard() {
        if (!super.showCard()) {
            return false;
        }

        // Auto dismiss is switched off before the footer is shown.
        autoDismiss = false;
        card = UIConfigHolder.getInstance().showFooterLayout(this);

        return true;
    }

    @Override
    public boolean execute() {
        if (!super.execute()) {
            return false;
        }

        // syncRequestedVideo always returns true, so execute succeeds whenever the base execute
        // does.
        return syncRequestedVideo();
    }

    private boolean syncRequestedVideo() {
        ClientRequest connectedClient
                = DeviceManager2.getInstance().getCurrentDevice();
        DeviceStateManager.ConnectionState connectionState = DeviceManager2
                .getInstance().getState();

        ConnectedDevice requestedVideo = VideoSessionManager.getInstance()
                .getRequestedVideo();
        ConnectedDevice currentVideo = VideoSessionManager.getInstance()
                .getCurrentVideo();

        // For example, requested A with current A finishes; requested A with current B shows the
        // card when switching is enabled and finishes otherwise; a single missing video finishes.
        if (connectionState == DeviceStateManager.ConnectionState.SCREEN_CONNECTED) {

            if (null == requestedVideo && null == currentVideo) {
                Logger.d(logTag, String.format("[%s] Requested == null. Current == null.", connectedClient.displayName));
                // The only case that exits instead of finishing.
                exit();
            } else if (null == requestedVideo && null != currentVideo) {
                Logger.d(logTag, String.format("[%s] Requested == null. Current != null.", connectedClient.displayName));
                finish();
            } else if (null != requestedVideo && null == currentVideo) {
                Logger.d(logTag, String.format("[%s] Requested != null. Current == null.", connectedClient.displayName));
                finish();
            } else if (null != requestedVideo && null != currentVideo) { // Both
                // are not
                // null

                if (requestedVideo.getId()
                        .equals(currentVideo.getId())) {
                    // Already playing requested video
                    Logger.d(logTag, String.format("[%s] Requested is same as current", connectedClient.displayName));
                    finish();
                } else {
                    // Requested video is not same as current

                    if (UiSettings.getInstance().isSwitchVideoEnabled()) {
                        Logger.d(logTag, String.format("[%s] " +
                                "Requested is not same as current", connectedClient.displayName));
                        Logger.d(logTag, "Switch Video");
                        // Only this case leaves the state running, until a footer callback or back
                        // finishes it.
                        this.showCard();
                    } else {
                        // Requested is not same as current, but
                        // switching video is disabled
                        finish();
                    }
                }
            }
        } else {
            // Not connected to screen, dont show this state
            finish();
        }

        return true;
    }

    @Override
    protected void setupReceivers() {
        super.setupReceivers();

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshCurrentVideo();
            }
        }, new IntentFilter("tv.belsario.action.CURRENT_VIDEO_INFO_UPDATED"));
    }

    private void refreshCurrentVideo() {
        // The card is null unless the switch case showed it, so earlier broadcasts are ignored.
        if (null != card) {
            ((FooterLayout) card).updateVideoInfo();
        }
    }

    @Override
    public void onStopCurrentVideo() {
        // Stops with no reason argument, unlike the player card's stop, which passes stop_by_user.
        VideoSessionManager.getInstance().stopVideo();
        finish();
    }

    /**
     * Back is the user's "not now": it keeps the current video, as Cancel does.
     */
    @Override
    public boolean onBack() {
        // Back is consumed only while running; the base onBack is never called here.
        if (!isRunning()) {
            return false;
        }
        onContinueCurrentVideo();
        return true;
    }

    @Override
    public void onContinueCurrentVideo() {
        // Copies the session's current video into its requested slot before finishing, so the
        // requested and current entries hold the same video.
        VideoSessionManager.getInstance().saveCurrentToRequested();
        finish();
    }
}
