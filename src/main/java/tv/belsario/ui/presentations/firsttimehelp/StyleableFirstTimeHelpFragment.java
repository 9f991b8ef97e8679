/*
 * Presents the first-time help with the styleable layout and reuses the parent's paging, state
 * saving, Back handling and finish callback.
 */
package tv.belsario.ui.presentations.firsttimehelp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import tv.belsario.R;
import tv.belsario.ui.presentations.views.StyleableBelsarioTVBundle;

/**
 * Same two-page flow as the parent, but with the styleable layout, whose TV views are
 * StyleableBelsarioTVBundle; the parent's setupPages would cast them to the wrong type.
 */
public class StyleableFirstTimeHelpFragment extends FirstTimeHelpFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_styleable_first_time_help, container, false);
    }

    /**
     * Matches the parent's setupPages step for step apart from the TV view type, so changes to the
     * parent's page setup or restore logic must be copied here.
     */
    @Override
    protected void setupPages(View view, Bundle bundle) {
        page1Root = view.findViewById(R.id.vzb_welcomePage1_rootView);
        page2Root = view.findViewById(R.id.vzb_welcomePage2_rootView);

        // The generic findViewById result is cast to StyleableBelsarioTVBundle on assignment, so
        // the layout must use that view type for both ids or this throws ClassCastException.
        StyleableBelsarioTVBundle page1Tv = page1Root.findViewById(R.id.vzb_welcomePage1_televisionView);
        StyleableBelsarioTVBundle page2Tv = page2Root.findViewById(R.id.vzb_welcomePage2_televisionView);

        // As in the parent, only page 2's TV is animated, and it starts even while page 1 is
        // showing.
        page2Tv.startAnimation();
        Button nextButton = view.findViewById(R.id.vzb_welcomePage1_nextButton);
        nextButton.setOnClickListener(this);

        Button doneButton = view.findViewById(R.id.vzb_welcomePage2_finishButton);
        doneButton.setOnClickListener(this);

        // A page saved by onSaveInstanceState takes precedence over the field's current value.
        if (bundle != null && bundle.containsKey(CURRENT_PAGE_KEY)) {
            currentPage = bundle.getInt(CURRENT_PAGE_KEY);
        }

        // Page 0 from a fresh start, or any unknown value, opens the first page.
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
}
