/*
 * Horizontal row built in code: a label view then a text view, each styled from a theme attribute,
 * both filled by bind.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import tv.belsario.R;

/**
 * One numbered instruction: the step's label (its number) followed by its text.
 */
public class InstructionRowView extends LinearLayout {

    private final BelsarioTextView labelView;
    private final BelsarioTextView textView;

    public InstructionRowView(Context context) {
        this(context, null);
    }

    public InstructionRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The third argument is a default style attribute, so each view takes whatever style the
        // theme assigns to that attribute.
        labelView = new BelsarioTextView(context, null, R.attr.vzb_overlayTitleLabelStyle);
        textView = new BelsarioTextView(context, null, R.attr.vzb_overlaySubtitleLabelStyle);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 12 dp turned into pixels, so on a density of 2.0 the gap after the label is 24 px.
        labelParams.rightMargin = (int) (12 * getResources().getDisplayMetrics().density);
        addView(labelView, labelParams);
        // Zero width with weight 1 gives the text all space left after the label, so long text
        // wraps instead of pushing the label aside.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void bind(String label, String text) {
        labelView.setText(label);
        textView.setText(text);
    }
}
