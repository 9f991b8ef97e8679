package tv.belsario.ui.presentations.core.layouts.tilecard;

import androidx.annotation.Nullable;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.PresentationLayout;
import tv.belsario.utils.Logger;

/**
 * Factory of the tile card layout. This SDK ships no tile card card, so none is created.
 */
public class TileCardLayoutImpl extends BaseLayoutsFactory {

    private static final String TAG = "TileCardLayoutImpl";

    public TileCardLayoutImpl(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    /**
     * Always logs and returns null, whatever the name, so a TileCardLayout request through
     * UILayoutsFactory yields no layout.
     */
    @Nullable
    @Override
    public PresentationLayout createLayout(String className) {
        Logger.w(TAG, "No tile card layout in this SDK (" + className + ")");
        return null;
    }
}
