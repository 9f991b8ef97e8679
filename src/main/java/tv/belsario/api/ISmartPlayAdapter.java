package tv.belsario.api;

import android.content.Context;

/**
 * Implemented by the host app: plays a video in the app's own player on the phone, whenever the
 * SDK does not play it on a TV (no TV, a fallback, or the user chose the phone).
 */
public interface ISmartPlayAdapter {

    /**
     * @param video               the app's own video object, as it was handed to smartPlay
     * @param startPositionMillis where playback starts
     * @param autoPlay            whether playback starts at once
     */
    void playOnLocalDevice(Context context, Object video, long startPositionMillis, boolean autoPlay);
}
