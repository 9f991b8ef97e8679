package tv.belsario.ui.presentations.core.layouts.banner;

import androidx.annotation.Nullable;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.PresentationLayout;
import tv.belsario.utils.Logger;

/**
 * Factory of the banner layout. This SDK ships no banner card, so none is created.
 */
public class BannerLayoutImpl extends BaseLayoutsFactory {

    private static final String TAG = "BannerLayoutImpl";

    public BannerLayoutImpl(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    /**
     * Always logs and returns null, whatever the name, so a BannerLayout request through
     * UILayoutsFactory yields null and nothing is shown.
     */
    @Nullable
    @Override
    public PresentationLayout createLayout(String className) {
        Logger.w(TAG, "No banner layout in this SDK (" + className + ")");
        return null;
    }
}
