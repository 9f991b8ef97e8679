/*
 * A dialog frame inflated with a dimmer layer and a content container. The frame starts fully
 * transparent and fades in over 300 ms once content is set. A tap on the dimmer fades it out and
 * then notifies the presentation listener. On Lollipop and later the content box is clipped to a
 * rounded rectangle.
 */
package tv.belsario.ui.presentations.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewPropertyAnimator;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import tv.belsario.R;

public class DialogView extends BasePresentationView {

    final DimmerLayer dimmer;

    public DialogView(Context context) {
        this(context, null);
    }

    public DialogView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.vzb_view_dialog, this);
        dimmer = findViewById(R.id.vzb_dialog_dimmer_layer);
        // A tap anywhere on the dimmer dismisses the dialog.
        dimmer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnimated();
            }
        });
        // The dimmer itself stays opaque. The dialog appears and disappears by fading this whole
        // view's alpha between 0 and 1.
        dimmer.setAlpha(1f);
        setAlpha(0f);

        applyRoundedOutline();
    }

    @Override
    public void setContentView(@LayoutRes int layoutId) {
        ViewGroup container = findViewById(R.id.vzb_dialog_content_container);
        inflate(getContext(), layoutId, container);

        setUp();
    }

    @Override
    public void setUp() {
        fadeIn();
    }

    private void dismissAnimated() {
        fadeOut(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read when the fade ends, so a listener set or cleared during the
                // fade is the one that counts. The view does not remove itself; only the listener
                // is told.
                final PresentationListener listener = getListener();
                if (null != listener) {
                    listener.onPresentationDismissed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void fadeIn() {
        // Takes 300 ms, the same as fadeOut.
        animate()
                .setDuration(300)
                .alpha(1f)
                .start();
    }

    private void fadeOut(@Nullable Animator.AnimatorListener listener) {
        final ViewPropertyAnimator animator = animate()
                .setDuration(300)
                .alpha(0f);
        // With a null listener the fade runs without end callbacks.
        if (null != listener) {
            animator.setListener(listener);
        }
        animator.start();
    }

    private void applyRoundedOutline() {
        // Older versions keep square corners, because outline clipping starts at Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        final View contentView = findViewById(R.id.vzb_dialog_content);
        contentView.setOutlineProvider(new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is taken from the view's current size with a 25-pixel corner radius.
                // For example, a 400 × 200 view gets a 400 × 200 rounded rectangle.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 25f);
            }
        });
        // Clipping makes children draw only inside the rounded outline.
        contentView.setClipToOutline(true);
    }
}
