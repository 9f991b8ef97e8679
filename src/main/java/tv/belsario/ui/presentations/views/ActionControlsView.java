/*
 * A horizontal row of two styled buttons, confirm then cancel, built in code with equal weights so
 * the visible ones share the row's width. setLayoutOption chooses whether the cancel button shows,
 * and the getters hand the buttons out so callers can attach click handlers.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.R;

public class ActionControlsView extends LinearLayoutCompat {

    /**
     * The values setLayoutOption accepts.
     */
    public static final int CONFIRM_ONLY = 0;
    public static final int CONFIRM_AND_CANCEL = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutOption {}

    final BelsarioButton confirmButton;
    final BelsarioButton cancelButton;

    public ActionControlsView(Context context) {
        this(context, null);
    }

    public ActionControlsView(Context context, @Nullable AttributeSet attrs) {
        // Supplies the view's default style attribute when inflated from XML.
        this(context, attrs, R.attr.vzb_overlayActionsControlsView);
    }

    public ActionControlsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayoutCompat.HORIZONTAL);

        confirmButton = new BelsarioButton(context, null, R.attr.vzb_overlayCallToActionButtonStyle);
        // Fixed ids let the buttons be found with findViewById from outside this class.
        confirmButton.setId(R.id.vzb_actionControls_confirm);
        // Width 0 with weight 1 splits the row evenly between visible buttons. When the cancel
        // button is GONE it takes no space, so the confirm button fills the whole row.
        addView(confirmButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        cancelButton = new BelsarioButton(context, null, R.attr.vzb_overlayCallToActionButtonCancelStyle);
        cancelButton.setId(R.id.vzb_actionControls_cancel);
        addView(cancelButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Any value other than the two constants is ignored and leaves both buttons as they were.
     */
    public void setLayoutOption(int layout) {
        if (CONFIRM_ONLY == layout) {
            confirmButton.setVisibility(VISIBLE);
            cancelButton.setVisibility(GONE);
        } else if (CONFIRM_AND_CANCEL == layout) {
            confirmButton.setVisibility(VISIBLE);
            cancelButton.setVisibility(VISIBLE);
        }
    }

    @NonNull
    public Button getConfirmActionButton() {
        return confirmButton;
    }

    @NonNull
    public BelsarioButton getCancelActionButton() {
        return cancelButton;
    }
}
