/*
 * Base for update tasks; log writes each message at info level.
 */
package tv.belsario.update;

import tv.belsario.utils.Logger;

public abstract class BaseUpdateTask implements UpdateTask {

    protected void log(String tag, String msg) {
        Logger.i(tag, msg);
    }
}
