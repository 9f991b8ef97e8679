package tv.belsario.ui.presentations.core.layouts.menu.contract;

/**
 * Names the menu layout: UILayoutsFactory creates it through the factory mapped to this name.
 */
public interface MenuLayout {
}
