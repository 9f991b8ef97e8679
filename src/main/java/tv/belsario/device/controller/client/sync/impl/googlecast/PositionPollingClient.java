package tv.belsario.device.controller.client.sync.impl.googlecast;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.client.forward.ForwardingSyncClient;
import tv.belsario.sync.client.state.PlayerSyncClient;
import tv.belsario.sync.client.state.SyncMessageState;
import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

/**
 * Wraps a client and keeps requesting the cast media status once per second while the video is
 * playing.
 */
public class PositionPollingClient extends ForwardingSyncClient {
  private static final String TAG = "GCPositionPollerExtension";

  private Future pollingFuture;

  public PositionPollingClient(BaseSyncClient wrapped) {
    super(wrapped);
  }

  private SyncMessageState getSyncState() {
    // Needs a PlayerSyncClient directly underneath; with any other wrapped client, state is
    // unavailable.
    if (delegate instanceof PlayerSyncClient) {
      return ((PlayerSyncClient) delegate).getState();
    } else {
      Logger.e(TAG, "Called getState with incorrect child extension!");
      return null;
    }
  }

  // ---------------------------------------------------------------------------
  // GCPositionPollerExtension : POLL FOR MEDIA STATUS
  // ---------------------------------------------------------------------------

  /**
   * Starts polling while the wrapped client reports PLAYING and stops polling for any other
   * status.
   */
  @Override
  public void onReceive(SyncMessage syncMessage) {
    super.onReceive(syncMessage);
    if (delegate instanceof PlayerSyncClient) {
      SyncMessageState currentState = ((PlayerSyncClient) delegate).getState();
      // The state is read after super.onReceive, so it already reflects this message.
      if ("PLAYING".equals(currentState.videoStatus)) {
        // Poll for the position while playing
        startPolling();
      } else {
        // If we got any other state then stop polling
        stopPolling();
      }
    }
  }

  private void requestMediaStatus() {
    // Asks the cast device for a fresh media status
    GoogleCastFacade.getInstance().requestStatus();
  }

  private void startPolling() {
    // The null check stops repeated PLAYING messages from stacking extra timers.
    if (null == pollingFuture) {
      Logger.d(TAG, "STARTING TIMER");
      // Starts with no delay and repeats every 1000 ms until stopPolling cancels it.
      pollingFuture =
          AsyncManager.scheduleTaskAtFixedRate(
              new Runnable() {
                @Override
                public void run() {
                  requestMediaStatus();
                }
              },
              0,
              1000,
              TimeUnit.MILLISECONDS);
    }
  }

  private void stopPolling() {
    Logger.d(TAG, "STOPPING TIMER");
    if (null != pollingFuture) {
      // cancel(false) lets a status request that is already running finish; clearing the field
      // lets polling restart later.
      pollingFuture.cancel(false);
      pollingFuture = null;
    }
  }
}
