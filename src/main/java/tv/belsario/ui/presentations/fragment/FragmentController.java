package tv.belsario.ui.presentations.fragment;

/**
 * The controller side of a screen: it reacts to what the user does in a fragment and learns
 * when that fragment goes away.
 */
public interface FragmentController {

    /**
     * The fragment this controller drives was destroyed; the controller drops its reference.
     */
    void onFragmentDestroyed(BaseFragment fragment);
}
