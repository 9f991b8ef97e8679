/*
 * Builds a new device selection overlay fragment for any class name, so each request for the panel
 * layout gets its own instance.
 */
package tv.belsario.ui.presentations.deviceselection;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

/**
 * Factory of the panel layout: the device selection overlay.
 */
public class PanelLayoutImpl extends BaseLayoutsFactory {

    public PanelLayoutImpl(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    @Override
    public PresentationLayout createLayout(String className) {
        return new DeviceSelectionOverlayFragment();
    }
}
