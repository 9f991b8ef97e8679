package tv.belsario.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A video the app asks the SDK to play (smartPlay), where to start it, and whom to tell when it is
 * to be played on the phone instead.
 */
public class BelsarioRequest {

    /**
     * Told that the video is to be played on the phone, and why.
     */
    public interface PlayOnPhoneCallback {
        void doPlayOnPhone(@NonNull BelsarioStatus status);
    }

    private final Object appVideo;
    private final long startPosition;
    /**
     * Null when the app gave no callback; the fallback then goes to the ISmartPlayAdapter, so
     * readers of getCallback must check it.
     */
    private final PlayOnPhoneCallback callback;

    /**
     * @param appVideo      the app's own video object; the SDK fetches its metadata through it
     * @param startPosition in milliseconds
     * @param callback      if null, a fallback goes to the {@link ISmartPlayAdapter} instead
     */
    public BelsarioRequest(@NonNull Object appVideo, long startPosition, @Nullable PlayOnPhoneCallback callback) {
        // Stored as given; @NonNull is only an annotation, so nothing here rejects null.
        this.appVideo = appVideo;
        this.startPosition = startPosition;
        this.callback = callback;
    }

    public Object getAppVideo() {
        return appVideo;
    }

    public long getStartPosition() {
        return startPosition;
    }

    @Nullable
    public PlayOnPhoneCallback getCallback() {
        return callback;
    }
}
