package tv.belsario.update;

import tv.belsario.storage.PreferenceStorage;

/**
 * Each update task is associated with an update check.
 * That is, update will be executed only once per app version
 */
public class UpdateCheckDecorator extends BaseUpdateTask {

    public static final String TAG = "UpdateCheckDecorator";

    private UpdateTask delegate;

    public UpdateCheckDecorator(UpdateTask delegate) {
        this.delegate = delegate;
    }

    @Override
    public void checkUpdate() {
        // Key under which completion is stored. A new value makes the delegate run again once.
        String currentVersion = "6.1.3-alpha1";
        if (!PreferenceStorage.isUpdateCheckPerformed(currentVersion)) {
            log("UpdateCheckDecorator", String.format("Sanitizing update for new version: %s", currentVersion));
            delegate.checkUpdate();
            // Update is sanitized
            PreferenceStorage.markUpdateCheckPerformed(currentVersion);
        }
    }
}
