package tv.belsario.ui.presentations.core.layouts.grid;

import androidx.annotation.Nullable;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.PresentationLayout;
import tv.belsario.utils.Logger;

/**
 * Factory of the grid layout. This SDK ships no grid card, so none is created.
 */
public class GridLayoutImpl extends BaseLayoutsFactory {

    private static final String TAG = "GridLayoutImpl";

    public GridLayoutImpl(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    /**
     * Always logs and returns null for any name, so a GridLayout request through UILayoutsFactory
     * yields no layout.
     */
    @Nullable
    @Override
    public PresentationLayout createLayout(String className) {
        Logger.w(TAG, "No grid layout in this SDK (" + className + ")");
        return null;
    }
}
