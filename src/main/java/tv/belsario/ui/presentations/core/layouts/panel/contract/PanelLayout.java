package tv.belsario.ui.presentations.core.layouts.panel.contract;

/**
 * Names the panel layout: UILayoutsFactory creates it through the factory mapped to this name.
 */
public interface PanelLayout {
}
