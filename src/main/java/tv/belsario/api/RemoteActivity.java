package tv.belsario.api;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.R;
import tv.belsario.discovery.DiscoveryManager;
import tv.belsario.helpers.ContextUtils;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.views.MenuViews;
import tv.belsario.utils.Logger;

/**
 * RemoteActivity is an activity for displaying the remote UI on the entire screen.
 */
public class RemoteActivity extends AppCompatActivity {

    /**
     * Full-screen host for the remote UI. It attaches the UIConfigHolder activity controller for its
     * lifetime and forwards back presses and key events to it.
     */
    private static final String logTag = RemoteActivity.class.getSimpleName();

    private static final String duplicateLaunchExtra = "tv.belsario.launcher.duplicate";
    public static final String extraPendingTransaction = "tv.belsario.api.RemoteActivity.EXTRA_PENDING_TRANSACTION";
    public static final String extraSource = "tv.belsario.api.RemoteActivity.EXTRA_SOURCE";

    private List<View> keyEventListeners = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.v(logTag, "OnCreate");

        // A theme id of 0 means no theme was configured, so the manifest theme stays in effect.
        int themeResId = BelsarioContext.getInstance().getTheme();

        if (themeResId != 0) {
            setTheme(themeResId);
        }

        setContentView(R.layout.vzb_activity_remote);
        // Keeps the layout fixed when the soft keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Don't show an actionbar
        ActionBar actionBar = getActionBar();
        if(null != actionBar) {
            actionBar.hide();
        }

        // Initialize UI Manager
        UIConfigHolder.getActivityController().attach(this);
        // The SDK's UI is shown, so discovery scans actively until it is gone (onDestroy).
        DiscoveryManager.getInstance().onBelsarioUIShown();

        // Handle any pending transactions
        handlePendingTransaction();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.v(logTag, "OnNewIntent");

        // Replaces the stored intent so that onResume's handleLaunchIntent processes the new
        // launch and not the old one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.v(logTag, "OnResume");

        applyOrientation();

        handleLaunchIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.v(logTag, "OnPause");

        // Zero animations suppress the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.v(logTag, "OnDestroy");

        keyEventListeners.clear();

        // Dismiss UI Manager
        UIConfigHolder.getActivityController().detach();

        // The SDK's UI is gone, so discovery drops to passive scanning.
        DiscoveryManager.getInstance().onBelsarioUIHidden();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuViews.populateMenu(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both the home arrow and the dismiss item go through the same back handling as the
        // hardware back key.
        if (android.R.id.home == id || R.id.menu_item_dismiss == id) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void registerKeyEventListener(View keyEventListener) {
        keyEventListeners.add(keyEventListener);
    }

    public void unregisterKeyEventLister(View keyEventListener) {
        keyEventListeners.remove(keyEventListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean dispatched = false;

        // Every listener sees the event even after one has consumed it. The activity falls back to
        // the default dispatch only when none of them handled it.
        for (View keyEventListener : keyEventListeners) {
            dispatched |= keyEventListener.dispatchKeyEvent(event);
        }

        return dispatched || super.dispatchKeyEvent(event);
    }

    private void handlePendingTransaction() {
        Bundle extras = getIntent().getExtras();

        if (null != extras && extras.getBoolean(extraPendingTransaction)) {
            // Let the UI manager pick up the pending transaction
            UIConfigHolder.getActivityController().resumePendingTransaction();

            // The flag is removed from the intent itself so that it is not resumed again.
            getIntent().removeExtra(extraPendingTransaction);
        }
    }

    /**
     * Runs on every resume. The duplicate marker stops the same intent from being acted on twice.
     */
    private void handleLaunchIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // If this intent was already handled, do nothing.
        if (null != extras && extras.getBoolean(duplicateLaunchExtra)) {
            Logger.d(logTag, "Saw duplicate intent");
            return;
        }

        if(handleDeepLink(intent)) {
            Logger.d(logTag, "Handling new intent as deeplink");
        } else if(handleCastNotification(intent)) {
            Logger.d(logTag, "Handling new intent as cast notification tap");
        }

        // Clear the action and flag the intent so that it is not handled again
        intent.setAction("");
        intent.putExtra(duplicateLaunchExtra, true);
    }

    private boolean handleCastNotification(@NonNull Intent intent) {
        // Cast Notification tapped is determined by whether the intent contained our extra
        Bundle extras = intent.getExtras();
        // Any intent that lacks the source extra, including one with no extras at all, counts as a
        // notification tap and dismisses smart help.
        if (null != extras && extras.containsKey(extraSource)) {
            // We had an extra, this was not a cast notification
            return false;
        } else {
            BelsarioContext.getInstance().closeSmartHelp(this);
            return true;
        }

    }

    private boolean handleDeepLink(Intent intent) {
        String action = intent.getAction();
        if ((null != action) && (action.equalsIgnoreCase(Intent.ACTION_VIEW))) {
            // Get the data URI, this can contain the videoID
            // as the last path segment
            Uri content = intent.getData();
            if (content != null) {
                String videoID = content.getLastPathSegment();

                Logger.d(logTag, "From DeepLink: " + content.toString() + " host: " + content.getHost() + " path: " + content.getPath() + " video:" + videoID);

                String path = content.getPath();

                // If there is no videoID or the path does not match videoID, we'll ignore it
                if (!TextUtils.isEmpty(path) && path.equals('/' + videoID)) {

                    UIConfigHolder.getPresenter().getCardPresenter().showVideoCard(videoID, this);
                    return true;
                }
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Helper methods

    private void applyOrientation() {
        // Portrait on phones; landscape on tablets when the UI configuration allows it

        if(ContextUtils.isPhone(this)) {
            // Tablets without landscape enabled, and devices that are neither phone nor tablet,
            // keep their current orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(ContextUtils.isTablet(this) && UIConfigHolder.getConfig().isTabletLandscapeEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onBackPressed() {
        // The super method is deliberately not called; the controller decides whether the activity
        // closes.
        UIConfigHolder.getActivityController().handleBackPressed();
    }

}
