package tv.belsario.ui.presentations.fragment;

/**
 * The view side of a screen: a fragment driven by a controller of type L. BaseFragment supplies
 * both methods.
 */
public interface PresentationLayout<L extends FragmentController> {

    /**
     * BaseFragment's version sets the field under the fragment's lock, so it may be called from
     * any thread.
     */
    void setController(L controller);

    L getController();
}
