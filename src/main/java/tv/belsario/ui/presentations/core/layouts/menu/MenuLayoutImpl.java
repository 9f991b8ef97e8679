package tv.belsario.ui.presentations.core.layouts.menu;

import androidx.annotation.Nullable;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.PresentationLayout;
import tv.belsario.utils.Logger;

/**
 * Factory of the menu layout. This SDK ships no menu card, so none is created.
 */
public class MenuLayoutImpl extends BaseLayoutsFactory {

    private static final String TAG = "MenuLayoutImpl";

    public MenuLayoutImpl(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    /**
     * Always logs and returns null for any name, so a MenuLayout request through UILayoutsFactory
     * yields no layout.
     */
    @Nullable
    @Override
    public PresentationLayout createLayout(String className) {
        Logger.w(TAG, "No menu layout in this SDK (" + className + ")");
        return null;
    }
}
