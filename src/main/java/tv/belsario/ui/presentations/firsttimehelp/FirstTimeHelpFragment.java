/*
 * Runs a two-page first-time help screen and tells the controller when the user finishes it.
 * setupPages binds both pages, starts the second page's TV animation, wires the next and finish
 * buttons to onClick, and shows the page saved in the bundle, defaulting to the first.
 * showFirstPage and showSecondPage write currentPage, and onSaveInstanceState stores it, so a
 * recreated fragment returns to the same page. On the second page the root view takes focus and a
 * key listener, so Back returns to the first page and the event is consumed.
 */
package tv.belsario.ui.presentations.firsttimehelp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import tv.belsario.R;
import tv.belsario.ui.presentations.fragment.BaseFragment;
import tv.belsario.ui.presentations.views.BelsarioTVBundle;

public class FirstTimeHelpFragment extends BaseFragment<FirstTimeHelpContract.Listener>
        implements View.OnClickListener, FirstTimeHelpContract.Layout {

    public static final String TAG = FirstTimeHelpFragment.class.getSimpleName();
    public static final String CURRENT_PAGE_KEY = "current_page";

    protected ViewGroup page1Root;
    protected ViewGroup page2Root;
    /**
     * 0 until a page is shown or restored, then 1 or 2.
     */
    protected int currentPage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_first_time_help, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPages(view, savedInstanceState);
    }

    protected void setupPages(View view, Bundle bundle) {
        page1Root = view.findViewById(R.id.vzb_welcomePage1_rootView);
        page2Root = view.findViewById(R.id.vzb_welcomePage2_rootView);

        BelsarioTVBundle page1Tv = page1Root.findViewById(R.id.vzb_welcomePage1_televisionView);
        BelsarioTVBundle page2Tv = page2Root.findViewById(R.id.vzb_welcomePage2_televisionView);

        page2Tv.startAnimation();
        Button nextButton = view.findViewById(R.id.vzb_welcomePage1_nextButton);
        nextButton.setOnClickListener(this);

        Button doneButton = view.findViewById(R.id.vzb_welcomePage2_finishButton);
        doneButton.setOnClickListener(this);

        // A saved page overrides whatever currentPage already held.
        if (bundle != null && bundle.containsKey(CURRENT_PAGE_KEY)) {
            currentPage = bundle.getInt(CURRENT_PAGE_KEY);
        }

        // The default branch covers 0 on a fresh start and any unexpected saved value; both open
        // the first page.
        switch(currentPage) {
            case 1:
                showFirstPage();
                break;
            case 2:
                showSecondPage();
                break;
            default:
                showFirstPage();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(CURRENT_PAGE_KEY, currentPage);
    }

    /**
     * Setting currentPage here keeps the saved state in step with the visible page.
     */
    protected void showFirstPage() {
        currentPage = 1;
        page1Root.setVisibility(View.VISIBLE);
        page2Root.setVisibility(View.GONE);

        // Clear focus and key input on the first page
        getView().setFocusableInTouchMode(false);
        getView().setOnKeyListener(null);
    }

    protected void showSecondPage() {
        currentPage = 2;
        page1Root.setVisibility(View.GONE);
        page2Root.setVisibility(View.VISIBLE);

        // listen for back key
        getView().setFocusableInTouchMode(true);
        getView().setOnKeyListener(keyListener);
        // The root view needs focus to receive key events, so that the listener below can see
        // Back.
        getView().requestFocus();
    }

    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey( View v, int keyCode, KeyEvent event ) {
            // showFirstPage removes this listener, so the key's later up event no longer reaches
            // it, and one Back press moves back a single page. Back on the first page is not
            // consumed here.
            if( keyCode == KeyEvent.KEYCODE_BACK ) {
                showFirstPage();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.vzb_welcomePage1_nextButton) {
            showSecondPage();
        } else if (id == R.id.vzb_welcomePage2_finishButton) {
            finishHelp();
        }
    }

    private void finishHelp() {
        // Without a controller, tapping finish does nothing.
        FirstTimeHelpContract.Listener controller = getController();
        if (null != controller) {
            controller.onFinish();
        }
    }
}
