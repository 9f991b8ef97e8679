/*
 * Hosts a DeviceListView inside a bottom sheet and sizes it so the collapsed sheet shows the
 * header, the list header, up to two and a half device rows and the local-device row. setDevices
 * passes the list on, then recomputes the peek height and the list size. While the sheet slides,
 * the callback moves height from a counter-weight view into the list. As the sheet expands, the
 * list grows toward its full length while the two heights keep the same sum.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;

/**
 * DeviceListBottomSheetView - Specifies overrides required to use the DeviceListView within a BottomSheet
 */
public class DeviceListBottomSheetView extends BottomSheetLayout {
    private static final String TAG = "DeviceListBottomSheet";

    /**
     * Upper bound on rows shown when collapsed. The fraction leaves half of the third row visible
     * at the peek height; with 100 px rows it adds 250 px.
     */
    private static final float COLLAPSED_ITEM_LIMIT = 2.5f;

    private View headerView2;
    private DeviceListView deviceListView;
    private View listHeaderView;
    private ListView listView;

    private View localDeviceView;
    private View counterWeightView;

    public DeviceListBottomSheetView(Context context) {
        this(context, null);
    }

    public DeviceListBottomSheetView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceListBottomSheetView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Goes through super because this class's setContentView override discards its argument.
        // The layout must be in place before the findViewById calls below.
        super.setContentView(R.layout.vzb_view_device_list_bottom_sheet);

        headerView2 = getHeaderView();
        deviceListView = findViewById(R.id.device_list_view);
        listHeaderView = deviceListView.getHeaderView();
        listView = deviceListView.getListView();
        listView.setDividerHeight(-1);
        localDeviceView = deviceListView.getLocalDeviceView();
        counterWeightView = findViewById(R.id.bottom_sheet_counter_weight_view);


        // Must run after the sub-views are cached, because the peek height is measured from them.
        applyOutline();
    }

    /**
     * Any call after construction does nothing, so the layout inflated in the constructor cannot
     * be replaced.
     */
    @Override
    public void setContentView(final int layoutResId) {
        // Intentionally ignored; the content is set in the constructor
    }

    @Override
    public void setUp() {
        // Collapse the sheet after a short delay
        postDelayed(new Runnable() {
            @Override
            public void run() {
                getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }, 100);
    }

    public void setDevices(final List<ClientRequest> devices) {
        deviceListView.setDevices(devices);
        setupBottomSheet();
    }

    /**
     * Recomputes the peek height for the current item count. If the sheet is settled, it then
     * replays onSlide with 1 for expanded or 0 for collapsed, so the list and counter-weight
     * heights match the new items without waiting for a drag. In the dragging, settling or hidden
     * states nothing is resized here.
     */
    public void setupBottomSheet() {
        refreshPeekHeight();
        // When collapsed or expanded, simulate the sliding callback to resize the list
        int state = getBottomSheetBehavior().getState();
        if (state==BottomSheetBehavior.STATE_EXPANDED || state==BottomSheetBehavior.STATE_COLLAPSED) {
            int slideOffset = state==BottomSheetBehavior.STATE_EXPANDED ? 1:0; // 1 = expanded, 0 = collapsed
            bottomSheetCallback2.onSlide(this, slideOffset);
        }
    }

    public DeviceListView getDeviceListView() {
        return deviceListView;
    }

    private void applyOutline() {

        addBottomSheetCallback(bottomSheetCallback2);

        refreshPeekHeight();
    }

    /**
     * A measured height of 0 keeps the previous peek height instead of shrinking the sheet to
     * nothing.
     */
    private void refreshPeekHeight() {
        int collapsedHeight = measureCollapsedHeight(getCollapsedDeviceCount());

        if(collapsedHeight != 0) {
            getBottomSheetBehavior().setPeekHeight(collapsedHeight);
        }
        Log.d(TAG, "RefreshPeekHeight: " + collapsedHeight);
    }

    /**
     * Instance field initializers run right after super(...), so this callback already exists when
     * the constructor body reaches applyOutline.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback2 = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull final View bottomSheet, final int newState) {
            Log.d(TAG, String.format("onStateChanged: %s", stateName(newState)));
        }

        @Override
        public void onSlide(@NonNull final View bottomSheet, final float slideOffset) {
            final float collapsedItemLimit = getCollapsedDeviceCount();
            final int availableSpace = getRootViewHeight() - measureCollapsedHeight(collapsedItemLimit);
            // With 2 or fewer items the limit equals the count, so the list holds every row and
            // the counter's extra-row term is 0.
            int listHeight = (int) (Math.min(deviceListView.getListItemCount(), collapsedItemLimit) * deviceListView.getListViewItemHeight());
            int counterHeight = Math.min((int) ((deviceListView.getListItemCount() - collapsedItemLimit) * deviceListView.getListViewItemHeight()), availableSpace);

            // Example: 5 rows of 100 px with 400 px available give limit 2.5, list 250 and counter
            // min(250, 400) = 250. At slideOffset 0.4 the counter drops to 150 and the list rises
            // to 350; at 1 the list is 500 and the counter 0. List plus counter stays 500
            // throughout.
            if (slideOffset > 0) {
                int newCounterHeight = (int) (counterHeight - (counterHeight * slideOffset));
                listHeight += (counterHeight - newCounterHeight);
                counterHeight = newCounterHeight;
            }

            listView.getLayoutParams().height = listHeight;
            counterWeightView.getLayoutParams().height = counterHeight;

            listView.requestLayout();
            counterWeightView.requestLayout();

            Log.v(TAG, "onSlide: " + slideOffset + ", list = " + listHeight + ", counter = " + counterHeight + ", availableSpace = " + availableSpace);
        }

    };

    /**
     * For example, 1 item gives 1.0 and 7 items give 2.5.
     */
    private float getCollapsedDeviceCount() {
        return Math.min(deviceListView.getListItemCount(), COLLAPSED_ITEM_LIMIT);
    }

    /**
     * Returns the sheet's current laid-out height, which onSlide treats as the room for the whole
     * sheet.
     */
    private int getRootViewHeight() {
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return getHeight();
    }

    /**
     * Sums the header, the list header, collapsedCount rows and the local-device row. Each part
     * takes the larger of its laid-out and measured height, because getHeight() is 0 before the
     * first layout pass. Example: 60 + 40 + 2.5 × 100 + 80 = 430 px.
     */
    private int measureCollapsedHeight(final float collapsedCount) {
        headerView2.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        listHeaderView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        localDeviceView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        return Math.max(headerView2.getHeight(), headerView2.getMeasuredHeight())
                + Math.max(listHeaderView.getHeight(), listHeaderView.getMeasuredHeight())
                + (int) (deviceListView.getListViewItemHeight() * collapsedCount)
                + Math.max(localDeviceView.getHeight(), localDeviceView.getMeasuredHeight());
    }

    /**
     * Turns a BottomSheetBehavior state into a label for the state-change log; unlisted values
     * read UNKNOWN.
     */
    private String stateName(final int newState) {
        switch (newState) {
            case BottomSheetBehavior.STATE_COLLAPSED:
                return "COLLAPSED";
            case BottomSheetBehavior.STATE_DRAGGING:
                return "DRAGGING";
            case BottomSheetBehavior.STATE_EXPANDED:
                return "EXPANDED";
            case BottomSheetBehavior.STATE_SETTLING:
                return "SETTLING";
            case BottomSheetBehavior.STATE_HIDDEN:
                return "HIDDEN";
            default:
                return "UNKNOWN";
        }
    }

}
