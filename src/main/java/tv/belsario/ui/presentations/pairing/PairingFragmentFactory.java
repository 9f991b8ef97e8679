package tv.belsario.ui.presentations.pairing;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.config.UiSettings;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

/**
 * Creates the pairing card for the UI config's pairing card layout type: DIALOG shows it in a
 * dialog, any other type ("fixed", the default) in the cards' bottom sheet.
 */
public class PairingFragmentFactory extends BaseLayoutsFactory {

    public PairingFragmentFactory(LayoutsConfig config) {
        super(config);
    }

    @Override
    public PresentationLayout createLayout(String className) {
        // Case is ignored, so "dialog" also picks the dialog; a null setting never matches and
        // gives the sheet.
        if (LayoutsConfig.CardLayout.DIALOG.name().equalsIgnoreCase(UiSettings.getInstance().getPairingCardLayoutType())) {
            return new PairingDialogFragment();
        }
        return new PairingFragment();
    }
}
