package tv.belsario.update;

/**
 * Performs Belsario app update checks and holds
 * update routines for transitioning from one SDK version to another
 */
public class UpdateBootstrap {

    /**
     * Update check factory
     */
    private static class UpdateFactory {
        /**
         * Creates an update task applicable to the given app version
         *
         * @param currentVersion app version to create update for
         * @return instance of an update task
         */
        public static UpdateTask createForVersion(String currentVersion) {
            // Discover an update for the current version
            switch (currentVersion) {
                // Every version currently gets DefaultUpdateTask. Wrapping it in
                // UpdateCheckDecorator runs it at most once per recorded version. Version-specific
                // cases go above default.
                default:
                    // If no update found, build default task
                    UpdateTask task = new DefaultUpdateTask();
                    return new UpdateCheckDecorator(task);
            }
        }
    }

    public static void runUpdateCheck() {
        // If an update is needed build an update for one-off tasks
        UpdateTask updateTask = UpdateBootstrap.UpdateFactory.
                createForVersion("6.1.3-alpha1");
        updateTask.checkUpdate();
    }
}
