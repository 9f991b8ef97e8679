package tv.belsario.ui.presentations.factory;

import androidx.annotation.Nullable;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.fragment.FragmentController;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

/**
 * Creates the layout (fragment) for a layout name, choosing among variants by the layouts
 * config. The listener is the controller that the created layouts report to; whoever shows a
 * layout attaches it.
 */
public abstract class BaseLayoutsFactory {

    protected final LayoutsConfig layoutsConfig;
    /**
     * Null until setListener is called. UILayoutsFactory hands its value to each delegate, so it
     * must be set before createLayout.
     */
    @Nullable
    protected FragmentController listener;

    public BaseLayoutsFactory(LayoutsConfig layoutsConfig) {
        this.layoutsConfig = layoutsConfig;
    }

    public void setListener(@Nullable FragmentController listener) {
        this.listener = listener;
    }

    /**
     * @param className the name of the layout interface asked for
     * @return the new layout, or null when this factory has none for the current config
     */
    @Nullable
    public abstract PresentationLayout createLayout(String className);
}
