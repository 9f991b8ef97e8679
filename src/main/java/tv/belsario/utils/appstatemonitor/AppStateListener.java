package tv.belsario.utils.appstatemonitor;

/**
 * Told when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last activity stops).
 */
public interface AppStateListener {

    /**
     * Both are called from activity lifecycle callbacks, on the main thread.
     */
    void onForeground();

    void onBackground();
}
