package tv.belsario.ui.presentations.core.layouts.grid.contract;

/**
 * Names the grid layout: UILayoutsFactory creates it through the factory mapped to this name.
 */
public interface GridLayout {
}
