package tv.belsario.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.belsario.api.BelsarioContext;
import tv.belsario.api.RemoteActivity;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.utils.Logger;

/**
 * Puts the SDK's screens (fragments) on the activity that hosts them. A screen asked for while no
 * activity is attached waits as a pending transaction; the SDK's RemoteActivity is started and
 * shows it once it attaches.
 */
public class ActivityController {

    private static final String TAG = "ActivityController";

    /**
     * The reference is weak, so a destroyed activity is not held here. It starts empty, as if no
     * activity were attached.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Screens asked for while no usable activity was attached stay here until
     * resumePendingTransaction.
     */
    private final List<Fragment> pending = new ArrayList<>();
    /**
     * The screens this controller added, in order; the last one is the topmost.
     */
    private final List<Fragment> shown = new ArrayList<>();

    public synchronized void attach(@NonNull Activity activity) {
        Logger.v(TAG, "attach " + activity.getClass().getSimpleName());
        activityRef = new WeakReference<>(activity);
    }

    public synchronized void detach() {
        activityRef.clear();
        // Only the shown list is cleared. Pending screens stay and are shown on the next resume.
        shown.clear();
    }

    @Nullable
    public synchronized Activity getCurrentActivity() {
        return activityRef.get();
    }

    /**
     * Shows the screens that were asked for before an activity was attached.
     */
    public void resumePendingTransaction() {
        List<Fragment> waiting;
        synchronized (this) {
            // The list is copied and cleared under the lock, then shown outside it. show() may add
            // a screen back to pending, which must not touch the list being iterated.
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (Fragment fragment : waiting) {
            show(fragment);
        }
    }

    /**
     * The back key: the running flow takes it first, then the topmost screen closes; with no
     * screen left the activity closes (the SDK's own also when the flow closed the last one).
     */
    public void handleBackPressed() {
        // When the flow handled back, no screen is dismissed here. The SDK's activity still closes
        // if that left it empty.
        if (UIConfigHolder.getPresenter().onBack()) {
            closeEmptyRemoteActivity();
            return;
        }
        Fragment top = null;
        synchronized (this) {
            // The search walks from the top down and skips screens no longer added. Those skipped
            // entries stay in the list.
            for (int i = shown.size() - 1; i >= 0 && null == top; i--) {
                if (shown.get(i).isAdded()) {
                    top = shown.get(i);
                }
            }
        }
        if (null != top) {
            dismiss(top);
            return;
        }
        Activity activity = getCurrentActivity();
        if (null != activity) {
            // With no SDK screen left, whichever activity is attached closes, the app's own
            // included.
            activity.finish();
        }
    }

    /**
     * The SDK's own activity closes when it shows nothing (after back, or when a flow ended).
     */
    public void closeEmptyRemoteActivity() {
        Activity activity = getCurrentActivity();
        synchronized (this) {
            if (activity instanceof RemoteActivity && shown.isEmpty() && pending.isEmpty()) {
                activity.finish();
            }
        }
    }

    /**
     * Adds the screen on top of the attached activity, or keeps it pending and opens the SDK's
     * activity when there is none that can host fragments.
     */
    public void show(@NonNull Fragment fragment) {
        Activity activity = getCurrentActivity();
        // A finishing activity counts as none, so the screen goes pending and the SDK's activity
        // is launched. The commit allows state loss, so a transaction made after
        // onSaveInstanceState is not rejected.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
            // The back key on an app's activity comes here while the screen is up
            ((FragmentActivity) activity).getOnBackPressedDispatcher().addCallback(fragment, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    handleBackPressed();
                }
            });
            // The back callback above is tied to the fragment's lifecycle and goes away when the
            // fragment is destroyed.
            synchronized (this) {
                shown.add(fragment);
            }
            return;
        }
        synchronized (this) {
            pending.add(fragment);
        }
        // This launches from the attached activity when there is one, even one that cannot host
        // fragments; otherwise it uses the SDK context.
        launchRemoteActivity(activity);
    }

    /**
     * Removes a screen shown by this controller (or still pending); anything else is ignored.
     */
    public void dismiss(@Nullable Object layout) {
        if (!(layout instanceof Fragment)) {
            return;
        }
        Fragment fragment = (Fragment) layout;
        synchronized (this) {
            // A screen that was still pending is just dropped here; it was never added.
            pending.remove(fragment);
            shown.remove(fragment);
        }
        // This check keeps a second remove transaction from being committed for a screen already
        // removed or being removed.
        if (fragment.isAdded() && !fragment.isRemoving()) {
            fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Removes every screen of the SDK.
     */
    public void dismissAll() {
        List<Fragment> all;
        synchronized (this) {
            // The copy lets dismiss() change both lists while this loop runs over them.
            all = new ArrayList<>(shown);
            all.addAll(pending);
        }
        for (Fragment fragment : all) {
            dismiss(fragment);
        }
    }

    private void launchRemoteActivity(@Nullable Activity from) {
        Context context = null != from ? from : BelsarioContext.getInstance().getContext();
        if (null == context) {
            Logger.w(TAG, "No context to open the SDK's activity");
            return;
        }
        Intent intent = new Intent(context, RemoteActivity.class)
                .putExtra(RemoteActivity.extraPendingTransaction, true)
                .putExtra(RemoteActivity.extraSource, TAG);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
