/*
 * Fragment that inflates an overlay container and registers itself as that container's
 * presentation listener. When the container reports a dismissal, it asks the layout manager to
 * close this layout. Subclasses put their own content into the container through setContentLayout
 * once the view exists.
 */
package tv.belsario.ui.presentations.overlay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.R;
import tv.belsario.ui.presentations.fragment.BaseFragment;
import tv.belsario.ui.presentations.fragment.FragmentController;
import tv.belsario.ui.presentations.views.BasePresentationView;

/**
 * Fragment that can show overlays/immersive UIs
 */
public class OverlayFragment<CONTROLLER extends FragmentController> extends BaseFragment<CONTROLLER> implements BasePresentationView.PresentationListener {

    private BasePresentationView overlayLayout;

    public OverlayFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // This screen does not show the ActionBar initially
        setAutoHideActionBar(false);
        // Called before super.onCreate, so an action bar already showing is hidden and
        // BaseFragment won't show it again after animations.
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.vzb_fragment_overlay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the inflated layout lacks this id, overlayLayout stays null and setContentLayout does
        // nothing.
        overlayLayout = view.findViewById(R.id.vzb_overlay_layout);
        if (null != overlayLayout) {
            overlayLayout.setTag("overlay_layout");
            overlayLayout.setListener(this);
        }

    }

    @Override
    public void onDestroy() {

        // Detaching the listener stops the view from calling dismissLayout on a fragment that is
        // already destroyed.
        if (null != this.overlayLayout) {
            // Stop listening
            overlayLayout.setListener(null);
        }

        super.onDestroy();
    }


    /*
     * Overlay View methods
     */

    @Override
    public void onPresentationDismissed() {

        // The presentation was dismissed (sheet hidden, dialog gone): the layout manager closes it
        dismissLayout();
    }

    /**
     * Only works after onViewCreated has found the container; earlier calls are ignored.
     */
    protected void setContentLayout(@LayoutRes int layoutId) {
        if (null != overlayLayout) {
            overlayLayout.setContentView(layoutId);
        }
    }
}
