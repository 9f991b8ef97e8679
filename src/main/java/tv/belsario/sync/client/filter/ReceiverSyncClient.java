package tv.belsario.sync.client.filter;

import java.util.List;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.client.forward.ForwardingSyncClient;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.tracks.ConnectedDevice;

/**
 * Keeps the receivers from seeing the screen's status undo a command the user just gave: each
 * playback command sets a {@link SyncFilter} for its video, which drops (or, for captions,
 * rewrites) the heartbeats that still report the state before the command.
 */
public class ReceiverSyncClient extends ForwardingSyncClient {

    /**
     * Created in init, which runs during the super constructor.
     */
    private SyncFilter filter;

    public ReceiverSyncClient(BaseSyncClient delegate) {
        super(delegate);
    }

    @Override
    protected void init() {
        // The field has no initialiser on purpose: one would run after this call and replace the
        // instance.
        filter = new SyncFilter();
    }

    @Override
    public void connect(SyncChannelConfig channelConfig, String alias, boolean isReconnect,
                        IChannelProvider.IChannelStatusCallback callback) {
        // Filters left from an earlier session are dropped so they cannot hide the new session's
        // first heartbeats.
        filter.clearFilters();
        super.connect(channelConfig, alias, isReconnect, callback);
    }

    @Override
    public void disconnect() {
        filter.clearFilters();
        super.disconnect();
    }

    @Override
    protected boolean allowStart(ConnectedDevice video, long position) {
        // A new start is reported as it is
        filter.disableFilter(video);
        return true;
    }

    @Override
    protected boolean allowStart(ConnectedDevice video) {
        // Every hook returns true: the command always goes on to the delegate, and the filter acts
        // only on the status coming back.
        filter.enableFilter(SyncFilter.FilterType.PLAY_FILTER, video);
        return true;
    }

    @Override
    protected boolean allowPause(ConnectedDevice video) {
        filter.enableFilter(SyncFilter.FilterType.PAUSE_FILTER, video);
        return true;
    }

    @Override
    protected boolean allowSeek(ConnectedDevice video, long position) {
        filter.enableFilter(SyncFilter.FilterType.SEEK_FILTER, video, position);
        return true;
    }

    @Override
    protected boolean allowStop(ConnectedDevice video, String stopReason) {
        filter.enableFilter(SyncFilter.FilterType.STOP_FILTER, video);
        return true;
    }

    @Override
    public void setActiveTracks(ConnectedDevice video, List<VideoTrackInfo> activeTracks) {
        // No active track turns captions off
        filter.enableFilter(null == activeTracks || activeTracks.isEmpty()
                ? SyncFilter.FilterType.CC_OFF_FILTER : SyncFilter.FilterType.CC_ON_FILTER, video);
        // The caption filter is set before the delegate sends the change, so heartbeats arriving
        // meanwhile are already screened.
        super.setActiveTracks(video, activeTracks);
    }

    @Override
    protected boolean allowReceive(SyncMessage message) {
        // A message dropped here never reaches this client's receivers.
        return !filter.shouldFilter(message);
    }
}
