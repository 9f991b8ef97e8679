package tv.belsario.device.controller;

import tv.belsario.device.controller.sync.channel.message.VideoMetadata;
import tv.belsario.device.controller.sync.channel.message.VideoOptions;
import tv.belsario.device.controller.sync.channel.message.VideoRequest;
import tv.belsario.media.SenderTestResult;

/**
 * Playback commands sent to a device for a SenderTestResult; positions are passed as long values.
 */
public interface VideoCommands {

    void startVideo(final SenderTestResult videoInfo);

    void startVideoAt(final SenderTestResult videoInfo, final long position);

    /**
     * fromStart is passed as a string and not parsed at this level.
     */
    void startVideoFrom(final SenderTestResult videoInfo, final String fromStart);

    void queueVideo(final SenderTestResult videoInfo);

    void stopVideo(final SenderTestResult videoInfo);

    void seekVideo(final SenderTestResult videoInfo, final long position);

    boolean isPlaying();


    /**
     * Receives video requests and events coming back for a given video.
     */
    interface VideoCommandListener {
        void onVideoRequest(SenderTestResult videoInfo, VideoRequest videoRequest,
                            VideoOptions videoOptions, VideoMetadata videoMetadata);

        void onVideoEvent(SenderTestResult videoInfo, Object videoEvent);
    }
}
