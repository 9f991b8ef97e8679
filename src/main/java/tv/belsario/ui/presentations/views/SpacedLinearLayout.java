/*
 * Puts an empty View, sized from the vzb_childSpacing dimension, in front of every child added
 * after the first, so there is a gap between neighbors along the layout's orientation.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import tv.belsario.R;

/**
 * An implementation of {@link androidx.appcompat.widget.LinearLayoutCompat} that
 * automatically inserts an invisible spacing View between children.
 */
public class SpacedLinearLayout extends LinearLayoutCompat {

    // local variables

    private float spacing;

    // constructors

    public SpacedLinearLayout(Context context) {
        this(context, null);
    }

    public SpacedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_spacedLinearLayoutStyle);
    }

    public SpacedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.VZBSpacedLinearLayout, defStyleAttr, 0);

        // The dimension defaults to 0 when not set, in which case the spacers take no space along
        // the axis.
        spacing = a.getDimension(R.styleable.VZBSpacedLinearLayout_vzb_childSpacing, 0f);

        a.recycle();
    }

    // view management

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {

        // getChildCount includes earlier spacers, but it is zero only before the first child, so n
        // children get n - 1 spacers. Example: three children give child, spacer, child, spacer,
        // child.
        if (getChildCount() > 0) {
            View spacerView = new View(getContext());
            // The cast drops the fraction, so a spacing of 12.7 px becomes 12 px.
            int space = (int) spacing;
            // The spacer sets only the size along the orientation axis; across that axis it uses
            // WRAP_CONTENT.
            int height = (getOrientation() == VERTICAL ? space : ViewGroup.LayoutParams.WRAP_CONTENT);
            int width = (getOrientation() == VERTICAL ? ViewGroup.LayoutParams.WRAP_CONTENT : space);
            // The width and height form of super.addView is used for the spacer, so it goes
            // straight to LinearLayoutCompat and does not come back into this method.
            super.addView(spacerView, width, height);
        }

        super.addView(child, params);
    }
}
