package tv.belsario.update;

/**
 * The task for a version that needs no update of its own: nothing to change.
 */
public class DefaultUpdateTask extends BaseUpdateTask {

    @Override
    public void checkUpdate() {
        // Only logs; nothing is changed.
        log("DefaultUpdateTask", "No update needed for this version");
    }
}
