package tv.belsario.api;

import android.app.Application;

/**
 * Kept for apps that still ask the context for it ({@link BelsarioContext#getCastIconProxy()});
 * the cast icon is {@link RemoteButton}.
 */
@Deprecated
public class CastIconProxy {

    /**
     * Held for the object's lifetime; this class does nothing else with it.
     */
    private final Application application;

    public CastIconProxy(Application application) {
        this.application = application;
    }
}
