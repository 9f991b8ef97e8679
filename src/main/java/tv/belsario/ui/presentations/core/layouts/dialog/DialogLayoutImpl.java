package tv.belsario.ui.presentations.core.layouts.dialog;

import androidx.annotation.Nullable;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.PresentationLayout;
import tv.belsario.utils.Logger;

/**
 * Factory of the dialog layout. This SDK ships no dialog card, so none is created.
 */
public class DialogLayoutImpl extends BaseLayoutsFactory {

    private static final String TAG = "DialogLayoutImpl";

    public DialogLayoutImpl(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    /**
     * Always logs and returns null for any name, so a DialogLayout request through
     * UILayoutsFactory shows nothing to the user.
     */
    @Nullable
    @Override
    public PresentationLayout createLayout(String className) {
        Logger.w(TAG, "No dialog layout in this SDK (" + className + ")");
        return null;
    }
}
