package tv.belsario.ui.presentations.core.layouts.banner.contract;

/**
 * Names the banner layout: UILayoutsFactory creates it through the factory mapped to this name.
 */
public interface BannerLayout {
}
