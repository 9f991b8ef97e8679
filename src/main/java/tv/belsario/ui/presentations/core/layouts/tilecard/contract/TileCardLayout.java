package tv.belsario.ui.presentations.core.layouts.tilecard.contract;

/**
 * Names the tile card layout: UILayoutsFactory creates it through the factory mapped to this name.
 */
public interface TileCardLayout {
}
