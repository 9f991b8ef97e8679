package tv.belsario.device.controller;

import tv.belsario.api.VideoMetadata;
import tv.belsario.device.controller.sync.channel.message.VideoOptions;
import tv.belsario.device.controller.sync.channel.message.VideoRequest;
import tv.belsario.tracks.ConnectedDevice;

/**
 * Playback commands sent to a device for a ConnectedDevice; positions are passed as long values.
 */
public interface VideoCommands {

    void startVideo(final ConnectedDevice videoInfo);

    void startVideoAt(final ConnectedDevice videoInfo, final long position);

    /**
     * reason is passed as a string and not parsed at this level.
     */
    void stopVideo(final ConnectedDevice videoInfo, final String reason);

    void playVideo(final ConnectedDevice videoInfo);

    void pauseVideo(final ConnectedDevice videoInfo);

    void seekVideo(final ConnectedDevice videoInfo, final long position);

    boolean isPlaying();


    /**
     * Receives video requests and events coming back for a given video.
     */
    interface VideoCommandListener {
        void onVideoRequest(ConnectedDevice videoInfo, VideoRequest videoRequest,
                            VideoOptions videoOptions, VideoMetadata videoMetadata);

        void onVideoEvent(ConnectedDevice videoInfo, Object videoEvent);
    }
}
