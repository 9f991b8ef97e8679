/*
 * Maps a requested layout type name to a concrete layout by reflection, returning null when it
 * can't build one. Names found in the static table are handed to the mapped class, which must be a
 * BaseLayoutsFactory with a LayoutsConfig constructor; that factory gets this factory's config and
 * listener and is asked for the same name. Any other name is loaded directly as a
 * PresentationLayout through its public no-argument constructor. A failure in reflective loading
 * or construction is printed and logged, and null is returned.
 */
package tv.belsario.ui.presentations.factory;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.fragment.PresentationLayout;
import tv.belsario.ui.presentations.core.layouts.banner.BannerLayoutImpl;
import tv.belsario.ui.presentations.core.layouts.banner.contract.BannerLayout;
import tv.belsario.ui.presentations.core.layouts.dialog.DialogLayoutImpl;
import tv.belsario.ui.presentations.core.layouts.dialog.contract.DialogLayout;
import tv.belsario.ui.presentations.firsttimehelp.FirstTimeHelpContract;
import tv.belsario.ui.presentations.firsttimehelp.FirstTimeHelpFragmentFactory;
import tv.belsario.ui.presentations.core.layouts.footer.FooterLayoutImpl;
import tv.belsario.ui.presentations.core.layouts.grid.GridLayoutImpl;
import tv.belsario.ui.presentations.core.layouts.grid.contract.GridLayout;
import tv.belsario.ui.presentations.core.layouts.header.HeaderLayoutImpl;
import tv.belsario.ui.presentations.manualinstall.ManualInstallContract;
import tv.belsario.ui.presentations.manualinstall.ManualInstallFragmentFactory;
import tv.belsario.ui.presentations.core.layouts.menu.MenuLayoutImpl;
import tv.belsario.ui.presentations.core.layouts.menu.contract.MenuLayout;
import tv.belsario.ui.presentations.deviceselection.PanelLayoutImpl;
import tv.belsario.ui.presentations.core.layouts.panel.contract.PanelLayout;
import tv.belsario.ui.presentations.pairing.PairingContract;
import tv.belsario.ui.presentations.pairing.PairingFragmentFactory;
import tv.belsario.ui.presentations.core.layouts.tilecard.TileCardLayoutImpl;
import tv.belsario.ui.presentations.core.layouts.tilecard.contract.TileCardLayout;
import tv.belsario.ui.presentations.smartinstall.SmartInstallContract;
import tv.belsario.ui.presentations.smartinstall.SmartInstallFragmentFactory;
import tv.belsario.ui.presentations.unextendedplayer.UnextendedPlayerContract;
import tv.belsario.ui.presentations.unextendedplayer.UnextendedPlayerPresenter;
import tv.belsario.ui.presentations.views.cards.footer.layout.FooterLayout;
import tv.belsario.ui.presentations.views.cards.header.layout.HeaderLayout;
import tv.belsario.utils.Logger;

public class UILayoutsFactory extends BaseLayoutsFactory {

    /*
     * Class members
     */

    final static private String logTag = "UILayoutsFactory";

    // Map of layout class names to the factories that create them
    private final static Map<String, String> layoutClassMap = new HashMap<String, String>()
    {{
        // Keys are the requested layout interface or contract names; values are the classes
        // createLayout instantiates for them. The double-brace initializer fills this anonymous
        // HashMap subclass once, when the class is initialized. Each key here is distinct; a
        // repeated put would overwrite the earlier value.
        put(TileCardLayout.class.getName(), TileCardLayoutImpl.class.getName());
        put(GridLayout.class.getName(), GridLayoutImpl.class.getName());
        put(FirstTimeHelpContract.Layout.class.getName(), FirstTimeHelpFragmentFactory.class.getName());
        put(PanelLayout.class.getName(), PanelLayoutImpl.class.getName());
        put(BannerLayout.class.getName(), BannerLayoutImpl.class.getName());
        put(MenuLayout.class.getName(), MenuLayoutImpl.class.getName());
        put(DialogLayout.class.getName(), DialogLayoutImpl.class.getName());
        put(ManualInstallContract.Layout.class.getName(), ManualInstallFragmentFactory.class.getName());
        put(FooterLayout.class.getName(), FooterLayoutImpl.class.getName());
        put(HeaderLayout.class.getName(), HeaderLayoutImpl.class.getName());
        put(UnextendedPlayerContract.ContractView.class.getName(), UnextendedPlayerPresenter.class.getName());
        put(SmartInstallContract.View2.class.getName(), SmartInstallFragmentFactory.class.getName());
        put(PairingContract.Layout.class.getName(), PairingFragmentFactory.class.getName());
    }};

    /*
     * Constructor
     */

    public UILayoutsFactory(LayoutsConfig config) {
        // The layoutsConfig and listener fields used in createLayout are inherited from the base
        // class.
        super(config);
    }

    /*
     * Class methods
     */

    @Override
    @Nullable
    public PresentationLayout createLayout(String className) {

        // A null name is rejected before the map lookup and before Class.forName.
        if (null == className) {
            Logger.w(logTag, "Trying to create layout with null class name");
            return null;
        }

        // Only the five checked reflection exceptions below are caught; each one falls through to
        // the error log and a null result.
        try {
            // Check to see if we have a pre-implemented layout
            if (layoutClassMap.containsKey(className)) {

                // Example: for GridLayout's name, GridLayoutImpl is loaded, built with
                // this.layoutsConfig and given the listener. Its createLayout(GridLayout's name)
                // result is then returned as is. The mapped class must have a constructor that
                // takes exactly a LayoutsConfig, or NoSuchMethodException is thrown.
                BaseLayoutsFactory controllerFactory =
                        (BaseLayoutsFactory)Class.forName(layoutClassMap.get(className)).
                                getDeclaredConstructor(LayoutsConfig.class).
                                newInstance(this.layoutsConfig);
                // Set before delegating, so layouts made by the delegate report to the same
                // listener as this factory.
                controllerFactory.setListener(this.listener);

                return controllerFactory.createLayout(className);

            } else {

                // Try to create class based on class name
                PresentationLayout layout = (PresentationLayout)Class.forName(className).getConstructor().newInstance();
                // This fallback needs className to name a concrete class with a public no-argument
                // constructor; getConstructor does not find non-public ones.
                return layout;
            }

        } catch (InstantiationException e) {
            // The stack trace is printed and execution continues, so the caller just sees null.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Not able to create class
        Logger.e(logTag, "Error creating BaseCardView for class = " + className);
        // Reached only after a caught exception; both successful branches return earlier.
        return null;
    }
}
