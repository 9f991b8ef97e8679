package tv.belsario.api.session;

import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.video.VideoSessionManager;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Async.AsyncManager;

/**
 * A client which provides the listeners and APIs to get the status of
 * the currently played video on the screen. It also provides APIs which
 * can be used to control the video playback such as play, pause, seek,
 * stop etc.
 *
 * This is obtained from BelsarioSession#getVideoClient()
 *
 * Listeners:
 * - VideoClient#addVideoStatusListener(VideoStatusListener)
 * - VideoClient#removeVideoStatusListener(VideoStatusListener)
 *
 * Actions:
 * - VideoClient#play()
 * - VideoClient#pause()
 * - VideoClient#seek(long)
 * - VideoClient#stop()
 *
 * Status:
 * - VideoClient#getVideoStatus()
 *
 */
public class VideoClient {

    private VideoSessionManager videoModel;
    private final CopyOnWriteArraySet<VideoStatusListener> videoStatusListeners;
    private VideoStatus videoStatus;

    /**
     * Blocks construction without a session manager. The message names other classes, but this is
     * the only guard.
     */
    private VideoClient() {
        throw new RuntimeException("Must initialize VolumeClient with an instance of CurrentVideoModel");
    }

    /**
     * Package-private, so only code in this package, such as the session, creates clients.
     */
    VideoClient(VideoSessionManager videoModel) {
        videoStatusListeners = new CopyOnWriteArraySet<>();
        videoStatus = new VideoStatus();
        this.videoModel = videoModel;
    }

    /**
     * Sync messages can arrive on any thread. They are mapped and dispatched on the UI thread, so
     * listeners and the cached status are only touched there.
     */
    private SyncMessageEmitter.SyncMessageReceiver syncReceiver = new SyncMessageEmitter.SyncMessageReceiver() {
        @Override
        public void onReceive(final SyncMessage message) {
            AsyncManager.runOnUI(new Runnable() {
                @Override
                public void run() {
                    VideoStatus status = VideoStatusMapper.toVideoStatus(message);
                    // A null status means the message was not a video status message, so it is
                    // ignored.
                    if(null != status)
                        dispatchVideoStatus(status);
                }
            });
        }
    };

    /**
     * Start playing current video at current position
     */
    public void play() {
        if (null != videoModel)
            videoModel.playVideo();
    }

    /**
     * Pause playing current video
     */
    public void pause() {
        if (null != videoModel)
            videoModel.pauseVideo();
    }

    /**
     * Seek to given position
     */
    public void seek(long position) {
        if (null != videoModel)
            videoModel.seekVideo(position);
    }

    /**
     * Stop current video
     */
    public void stop() {
        if (null != videoModel)
            videoModel.stopVideo("stop_by_user");
    }

    /**
     * Get current video status
     */
    public VideoStatus getVideoStatus() {
        // Without a manager or a current video, the cached status is replaced by the idle default,
        // and any stale status is dropped.
        if (null == videoModel || null == videoModel.getCurrentVideo())
            videoStatus = new VideoStatus();
        return videoStatus;
    }

    /**
     * Add video status listener
     * The listener is invoked on any update to the video status.
     *
     * @param videoStatusListener listener to add
     */
    public void addVideoStatusListener(final VideoStatusListener videoStatusListener) {
        // The receiver is attached only when the first listener arrives, so the manager is not
        // called for messages nobody wants. Attaching before the add keeps the emptiness check
        // meaningful.
        if (videoStatusListeners.isEmpty() && null != videoModel)
            videoModel.addReceiver(syncReceiver);
        videoStatusListeners.add(videoStatusListener);
    }

    /**
     * Remove previously added video status listener
     *
     * @param videoStatusListener listener to remove
     */
    public void removeVideoStatusListener(final VideoStatusListener videoStatusListener) {
        videoStatusListeners.remove(videoStatusListener);
        // The receiver is detached once the last listener is gone. Removing an unknown listener
        // while the set is empty still calls removeReceiver.
        if (videoStatusListeners.isEmpty() && null != videoModel)
            videoModel.removeReceiver(syncReceiver);
    }

    /**
     * Video status listener definition
     */
    public interface VideoStatusListener {
        public void onVideoStatusUpdated(VideoStatus videoStatus);
    }

    private void dispatchVideoStatus(final VideoStatus videoStatus) {
        // The status is cached before listeners run, so getVideoStatus inside a callback returns
        // this update.
        this.videoStatus = videoStatus;
        for (VideoStatusListener l : videoStatusListeners)
            if (null != l)
                l.onVideoStatusUpdated(videoStatus);
    }

    // ------------------------------------------------------------------------
    // Internal to manage life-cycle of VideoClient
    // ------------------------------------------------------------------------

    void release() {
        // After release, actions are no-ops because videoModel is null. The sync receiver is not
        // detached here.
        videoStatusListeners.clear();
        videoModel = null;
    }
}
