package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

/**
 * Base for presentation views. Subclasses supply their own layout and setup and tell the host
 * through the listener when the presentation is dismissed.
 */
public abstract class BasePresentationView extends FrameLayout {

    // callback

    public interface PresentationListener {
        void onPresentationDismissed();
    }

    // local variables

    private PresentationListener listener;

    // constructors

    public BasePresentationView(Context context) {
        this(context, null);
    }

    public BasePresentationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePresentationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // getters / setters / accessors

    public void setListener(@Nullable PresentationListener l) {
        listener = l;
    }

    /**
     * The result is null when no listener is set or after it was cleared, so callers must check.
     */
    @Nullable
    protected PresentationListener getListener() {
        return listener;
    }

    /**
     * Override this method in order to inflate your custom layout.
     *
     * @param layoutResId the raw R.layout.* value
     */
    public abstract void setContentView(@LayoutRes int layoutResId);

    /**
     * Called by the host after construction, so subclasses should wire their views here.
     */
    public abstract void setUp();
}
