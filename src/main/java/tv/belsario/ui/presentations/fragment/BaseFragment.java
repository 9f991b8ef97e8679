/*
 * Base fragment that logs each lifecycle callback and keeps its instance across configuration
 * changes. It holds a typed controller under this object's lock and tells it when the fragment is
 * destroyed. After each enter or exit animation ends, or at once when there is none, it shows the
 * host's action bar unless auto-hide has been turned off. It also provides helpers to run code and
 * toasts on the UI thread and to read the screen and pending devices from DeviceManager2.
 */
package tv.belsario.ui.presentations.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import tv.belsario.api.RemoteActivity;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.utils.Logger;

/**
 * Fragment convenience methods for handling animations
 */
public class BaseFragment <CONTROLLER extends FragmentController> extends Fragment {

    /**
     * Taken from the runtime class, so subclasses log under their own simple name.
     */
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Guarded by this object's monitor in setController, getController and onDestroy.
     */
    private CONTROLLER controller;
    /**
     * When true, the action bar is shown once an animation ends, or at once if there is none; when
     * false, it is left alone.
     */
    private boolean actionBarAutoHide = true;

    /*
     * Lifecycle methods
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Logger.v(this.logTag, "In onAttach");
    }

    /**
     * In androidx, super.onAttach(context) calls this overload when the host is an activity, so
     * "In onAttach" usually appears twice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Logger.v(this.logTag, "In onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.v(this.logTag, "In onCreate");

        // A retained fragment keeps this instance, including the controller, across activity
        // recreation, so onDestroy runs only when the fragment is really removed.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Logger.v(this.logTag, "In onCreateView");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.v(this.logTag, "In onViewCreated");
    }

    @Nullable
    @Override
    public Animator onCreateAnimator(final int transit, final boolean enter, final int nextAnim) {

        Logger.v(this.logTag, "In onCreateAnimator");

        Animator anim = null;

        try {
            // nextAnim is the animator resource id. An id of 0 or a missing resource throws
            // NotFoundException, which leaves anim null and takes the no-animation branch.
            anim = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
        } catch (Resources.NotFoundException nfe) {
            // Animation file could not be found
        }

        if (null != anim) {
            // Android also calls onAnimationEnd after onAnimationCancel, so a cancelled animation
            // still reaches the show logic.
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    Logger.v("BaseFragment", "onAnimationStart()");
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.v("BaseFragment", "onAnimationEnd()");

                    // The flag is read when the animation ends, not when it is created, so turning
                    // auto-hide off mid-animation still stops the show.
                    if (actionBarAutoHide) {
                        showActionBar();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        } else {
            Logger.v("BaseFragment", "No animation");

            if (actionBarAutoHide) {
                showActionBar();
            }
        }

        return anim;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.v(this.logTag, "In onConfigurationChanged");
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.v(this.logTag, "In onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.v(this.logTag, "In onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.v(this.logTag, "In onPause");
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.v(this.logTag, "In onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Logger.v(this.logTag, "In onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.v(this.logTag, "In onDestroy");

        // Clean up reference to controller
        synchronized (this) {
            if (null != this.controller) {
                // The controller, if one was set, is told under the same lock, so a concurrent
                // setController can't swap it during the call.
                this.controller.onFragmentDestroyed(this);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Logger.v(this.logTag, "In onDetach");
    }

    /*
     * Controller methods
     */

    public void setController(@NonNull CONTROLLER controller) {
        synchronized (this) {
            this.controller = controller;
        }
    }

    @Nullable
    public CONTROLLER getController() {
        synchronized (this) {
            return this.controller;
        }
    }

    /*
     * ActionBar methods
     */


    protected void setAutoHideActionBar(boolean autoHide) {
        // Passing false also hides an action bar that is showing right now. Passing true only sets
        // the flag, and showing waits for the next animation.
        this.actionBarAutoHide = autoHide;

        // Check to see if we want to hide action bar
        ActionBar bar = getActionBar();
        if (null != bar) {
            if (!autoHide && bar.isShowing()) {
                hideActionBar();
            }
        }
    }

    private void showActionBar() {

        ActionBar bar = getActionBar();
        if (null != bar) {
            bar.show();
        }
    }

    private void hideActionBar() {
        ActionBar bar = getActionBar();
        if (null != bar) {
            bar.hide();
        }
    }

    @Nullable
    private ActionBar getActionBar() {

        // Only a RemoteActivity host exposes an action bar. Any other host, or a detached
        // fragment, yields null, and show and hide then do nothing.
        ActionBar actionBar = null;

        FragmentActivity fa = getActivity();
        if (fa instanceof RemoteActivity) {
            actionBar = ((RemoteActivity)fa).getSupportActionBar();
        }
        return actionBar;
    }

    /*
     * UI Update methods
     */

    public void showToast(final String message) {

        // The activity is captured before posting. When the fragment is detached, the message is
        // dropped without a toast.
        final Activity activity = getActivity();
        if (null != activity) {

            postToUi(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /*
     * Listener implementation
     */
    public void dismissLayout() {
        // Only fragments that also implement PresentationLayout are dismissed; other subclasses
        // ignore this call.
        if ((null != this) &&
                (this instanceof PresentationLayout)) {
            UIConfigHolder.getLayoutManager().dismissLayout((PresentationLayout)this);            
        }
    }

    /*
     * Utility Methods
     */

    protected void postToUi(Runnable runnable) {
        Activity activity = getActivity();
        if (null != activity) {
            // runOnUiThread runs the task at once on the UI thread; from other threads it posts it
            // to the UI thread's queue.
            activity.runOnUiThread(runnable);
        }
    }

    protected ClientRequest getConnectedDevice() {
        // Can be null; SecondPlayerPresenter treats a null screen device as no connection.
        return DeviceManager2.getInstance().getScreenDevice();
    }

    protected ClientRequest getSelectedDevice() {
        return DeviceManager2.getInstance().getPendingDevice();
    }
}
