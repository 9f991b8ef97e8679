/*
 * Presentation view that hosts content in a Material bottom sheet over a dimmer layer. The
 * constructor inflates its own layout, rounds the content's top corners and starts the sheet
 * hidden. setContentView adds the caller's layout to the content container, then setUp expands the
 * sheet after a short delay. Every state change and slide from the behavior is passed on to
 * callbacks registered with addBottomSheetCallback. Reaching the hidden state, by drag or by a tap
 * on the dimmer, reports a dismissal to the presentation listener, and while sliding the dimmer
 * fades and the indicator and blur refresh.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.R;

public class BottomSheetLayout extends BasePresentationView {

    private BottomSheetBehavior bottomSheetBehavior;

    private DimmerLayer dimmerLayer;
    private View headerView;
    private DraggableIdentificationView draggableIndicator;
    private BlurLayer contentBlurLayer;

    private final List<BottomSheetBehavior.BottomSheetCallback> bottomSheetCallbacks = new ArrayList<>();

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.vzb_bottom_sheet_layout, this);

        dimmerLayer = findViewById(R.id.vzb_bottom_sheet_dimmer_layer);
        dimmerLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside the sheet hides it; that passes through the hidden-state
                // callback and so dismisses the presentation.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        headerView = findViewById(R.id.vzb_bottom_sheet_header);
        draggableIndicator = findViewById(R.id.vzb_bottom_sheet_draggable_indicator);
        contentBlurLayer = findViewById(R.id.vzb_bottom_sheet_content_blur_layer);
        applyOutline();
        setupBottomSheet();
    }



    @Override
    public void setContentView(@LayoutRes int resId) {
        final View contentView = inflate(getContext(), resId, null);
        ViewGroup container = findViewById(R.id.vzb_bottom_sheet_content_container);
        container.addView(contentView);

        // setUp must follow adding the content, so that the sheet expands with its content already
        // in place.
        setUp();
    }

    @Override
    public void setUp() {
        // The expansion is posted with a 100 ms delay rather than set at once, so it runs on a
        // later pass of the message loop, after the new content has been added.
        postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                },
                100);
    }

    private void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.vzb_bottom_sheet_bottom_sheet));
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setSkipCollapsed(false);
        // The sheet starts hidden and stays hidden until setUp expands it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @NonNull
    public BottomSheetBehavior getBottomSheetBehavior() {
        return this.bottomSheetBehavior;
    }

    public void addBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        // Callbacks are kept in insertion order. A callback added twice is called twice, and each
        // remove drops one occurrence.
        bottomSheetCallbacks.add(callback);
    }

    public void removeBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        bottomSheetCallbacks.remove(callback);
    }

    private void notifyStateChanged(@NonNull View bottomSheet, int newState) {
        for (BottomSheetBehavior.BottomSheetCallback callback : bottomSheetCallbacks) {
            callback.onStateChanged(bottomSheet, newState);
        }
    }

    private void notifySlide(@NonNull View bottomSheet, float slideOffset) {
        for (BottomSheetBehavior.BottomSheetCallback callback : bottomSheetCallbacks) {
            callback.onSlide(bottomSheet, slideOffset);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            // Registered callbacks hear about the new state before the dismissal is reported.
            notifyStateChanged(bottomSheet, newState);
            if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                PresentationListener listener = getListener();
                if (null != listener) {
                    listener.onPresentationDismissed();
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            setDimmerLayerAlphaWithOffset(slideOffset);
            draggableIndicator.refreshIndicator();
            contentBlurLayer.refreshBlur();

            notifySlide(bottomSheet, slideOffset);
        }
    };

    private void applyOutline() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View contentView = findViewById(R.id.vzb_bottom_sheet_content);
            contentView.setOutlineProvider(new ViewOutlineProvider() {

                @Override
                public void getOutline(View view, Outline outline) {
                    // The rectangle reaches 35 px below the view's bottom, so only the two top
                    // corners show the 35 px radius and the bottom edge stays square.
                    outline.setRoundRect(
                            0,
                            0,
                            view.getWidth(),
                            (int)(view.getHeight() + 35.f),
                            35.f);
                }
            });
            contentView.setClipToOutline(true);
        }
    }

    private void setDimmerLayerAlphaWithOffset(float slideOffset) {
        float alpha = dimmerLayer.getAlphaMax();
        if (slideOffset < 0) {
            // slideOffset runs from -1 when hidden through 0 when collapsed to 1 when expanded.
            // Only the negative range fades: for example, -0.25 gives 75% of the maximum alpha,
            // and any offset of 0 or more keeps the maximum.
            alpha *= 1.0f + slideOffset;
        }
        dimmerLayer.setAlpha(alpha);
    }
}
