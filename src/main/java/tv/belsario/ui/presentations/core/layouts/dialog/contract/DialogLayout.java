package tv.belsario.ui.presentations.core.layouts.dialog.contract;

/**
 * Names the dialog layout: UILayoutsFactory creates it through the factory mapped to this name.
 */
public interface DialogLayout {
}
