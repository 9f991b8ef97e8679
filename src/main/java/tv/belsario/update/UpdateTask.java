package tv.belsario.update;

/**
 * A one-off task run when the SDK version changes.
 */
public interface UpdateTask {

    /**
     * Does the version's update work; the name is historical to the interface.
     */
    void checkUpdate();
}
