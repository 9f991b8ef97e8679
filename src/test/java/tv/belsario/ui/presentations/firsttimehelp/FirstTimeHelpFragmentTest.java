/*
 * Starts smart help with the walkthrough flag on and walks the two-page help. Next shows page 2, a
 * back key returns to page 1, and next followed by finish closes the help and ends the flow. A
 * second start afterwards shows nothing, so a finished walkthrough is remembered.
 */
package tv.belsario.ui.presentations.firsttimehelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.R;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.UIConfigHolder;

@RunWith(RobolectricTestRunner.class)
public class FirstTimeHelpFragmentTest {

    @After
    public void stop() throws Exception {
        UiHost.stop();
    }

    @Test
    public void smartHelpShowsTwoPagesThatTheUserWalksThroughOnce() throws Exception {
        FragmentActivity activity = UiHost.start();
        // Set before startSmartHelp; with the flag false, the multi-device test gets an install
        // card instead of this help.
        PreferenceStorage.setShowWalkThrough(true);
        UIConfigHolder.getPresenter().getEntryPointLauncher().startSmartHelp(null, activity);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, FirstTimeHelpFragment.class));
        FirstTimeHelpFragment help = UiHost.shown(activity, FirstTimeHelpFragment.class);
        View root = help.requireView();
        View page1 = root.findViewById(R.id.vzb_welcomePage1_rootView);
        View page2 = root.findViewById(R.id.vzb_welcomePage2_rootView);
        assertEquals(View.VISIBLE, page1.getVisibility());
        assertEquals(View.GONE, page2.getVisibility());

        // next, then back returns to the first page
        assertTrue(root.findViewById(R.id.vzb_welcomePage1_nextButton).performClick());
        assertEquals(View.GONE, page1.getVisibility());
        assertEquals(View.VISIBLE, page2.getVisibility());
        // Only an ACTION_DOWN back key is dispatched, and to the fragment's root view rather than
        // the activity; the page flips back on it.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, page1.getVisibility());
        assertEquals(View.GONE, page2.getVisibility());

        // next and finish end the help and take the screen away
        root.findViewById(R.id.vzb_welcomePage1_nextButton).performClick();
        // The finish button is on page 2, so next must be clicked first.
        root.findViewById(R.id.vzb_welcomePage2_finishButton).performClick();
        MainLooper.runUntil(() -> null == UiHost.shown(activity, FirstTimeHelpFragment.class));
        assertFalse(UIConfigHolder.getPresenter().getActiveEntryPoint().isInProgress());

        // seen once: the help is not offered again
        UIConfigHolder.getPresenter().getEntryPointLauncher().startSmartHelp(null, activity);
        // The always-true condition means no real wait for the help, so assertNull checks that it
        // was not shown.
        MainLooper.runUntil(() -> true);
        assertNull(UiHost.shown(activity, FirstTimeHelpFragment.class));
    }
}
