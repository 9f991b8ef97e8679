/*
 * Builds a device picker with a titled header, a ListView of devices filled by an adapter, and a
 * separately built row for the local device in its own container. The constructor inflates the
 * layout and reads styled attributes into padding, divider and row-style fields. It applies those
 * values, then creates the adapter and the local-device row. Taps on a list row or on the local
 * row reach the OnDeviceClickListener unless the device equals the one DeviceManager2 reports as
 * current. Getters expose the sub-views, the item count and the row height so an enclosing
 * container can size itself.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.StyleRes;
import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.styling.ListViewStyler;
import tv.belsario.ui.presentations.deviceselection.list.DeviceListAdapter;
import tv.belsario.ui.presentations.flows.deviceselection.list.adapter.DeviceListAdapterFactory;
import tv.belsario.utils.Logger;

public class DeviceListView extends RelativeLayout {

	private static final String TAG = DeviceListView.class.getSimpleName();
	
	private View headerView;
	private View headerTextView;
	private BelsarioTextView titleView;
	private BelsarioTextView subtitleView;
	private View headerDivider;
	private ListView listView;
	private View footerDivider;
	private ViewGroup phoneContainer;
	private DeviceListItemView localDeviceView;
	private Button helpButton;

	/**
	 * Stays null in the layout editor, where the constructor skips creating it. setDevices,
	 * getDevices, getListItemCount and setMaxNumberOfVisibleRow all go through it.
	 */
	private DeviceListAdapter adapter;

	/**
	 * Theme overlays for the list rows and for the local-device row; each is 0 when its attribute
	 * is absent.
	 */
	@StyleRes
	private int deviceRowStyle;
	@StyleRes
	private int localDeviceRowStyle;
    /**
     * Filled by readAttributes and 0 unless set. The constructor truncates them to whole pixels
     * when it applies padding.
     */
    private float headerPadding;
    private float subtitleHorizontalPadding;
    private float subtitleTopPadding;
    private float headerDividerPadding;
    private float footerDividerPadding;
    private boolean showDeviceDivider;

	/**
	 * Kept so showDividers can restore the styled visibility after hideDividers. Both stay false
	 * when their attribute is absent.
	 */
	private boolean headerDividerEnabled;
	private boolean footerDividerEnabled;

	private float helpButtonPadding;

	private OnDeviceClickListener deviceClickListener;

	/**
	 * Fires the listener only when one is set and the tapped device is not already current. The
	 * item is cast to ClientRequest, so the adapter must hold ClientRequest items.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ClientRequest clickedDevice = (ClientRequest) parent.getItemAtPosition(position);
			if (null != deviceClickListener  && !isAlreadySelected(clickedDevice)) {
				deviceClickListener.onDeviceClick(clickedDevice);
			}
		}
	};

	/**
	 * Reports the shared local device, not the copy with a replaced screen type that
	 * updateLocalDevice may place on the row.
	 */
	private OnClickListener phoneClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != deviceClickListener && !isAlreadySelected(ClientRequest.getLocalDevice())) {
				deviceClickListener.onDeviceClick(ClientRequest.getLocalDevice());
			}
		}
	};

	public DeviceListView(Context context) {
		this(context, null);
	}

	public DeviceListView(final Context context, final AttributeSet attrs) {
		this(context, attrs, R.attr.vzb_deviceListViewStyle);
	}

	public DeviceListView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(context).inflate(R.layout.vzb_view_device_list, this);

		headerView = findViewById(R.id.deviceList_header);
		headerTextView = findViewById(R.id.deviceList_header_text);
		titleView = findViewById(R.id.deviceList_title);
		subtitleView = findViewById(R.id.deviceList_subtitle);
		headerDivider = findViewById(R.id.deviceList_header_divider);
		listView = findViewById(R.id.deviceList_list);
		footerDivider = findViewById(R.id.deviceList_footer_divider);
		helpButton = findViewById(R.id.deviceList_help_button);

		listView.setOnItemClickListener(itemClickListener);

		// Must run before the local-device row is built and before the paddings are applied below,
		// since both use the fields it fills.
		readAttributes(context, attrs, defStyleAttr, 0);

		// A row created in code is not inflated, so the ContextThemeWrapper is what applies
		// localDeviceRowStyle to it.
		final Context localDeviceContext = new ContextThemeWrapper(context, localDeviceRowStyle);
		localDeviceView = new DeviceListItemView(localDeviceContext);
		localDeviceView.setId(R.id.vzb_deviceList_phone);
		localDeviceView.setOnClickListener(phoneClickListener);

		phoneContainer = findViewById(R.id.deviceList_phone_container);
		phoneContainer.addView(localDeviceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		findViewById(R.id.deviceList_header_text).setPadding(0,(int)headerPadding,0,(int)headerPadding);

		subtitleView.setPadding((int)subtitleHorizontalPadding, (int)subtitleTopPadding, (int)subtitleHorizontalPadding, 0);

		helpButton.setPadding((int)helpButtonPadding, 0, (int)helpButtonPadding, 0);

		headerDivider.setPadding((int)headerDividerPadding, 0, (int)headerDividerPadding, 0);
		footerDivider.setPadding((int)footerDividerPadding, 0, (int)footerDividerPadding, 0);

		// Swaps in a black line drawable one pixel high; without the attribute the list keeps its
		// own divider.
		if(showDeviceDivider) {
			listView.setDivider(createDividerDrawable());
			listView.setDividerHeight(1);
		}

		// In the layout editor only placeholder title text is set; the styler, the adapter and the
		// local device are skipped.
		if (isInEditMode()) {
			titleView.setText("Connect To");
		} else {
			ListViewStyler.apply(listView, attrs, defStyleAttr, 0);

			// Starts with an empty list that setDevices fills later.
			adapter = DeviceListAdapterFactory.create(context, listView, new ArrayList<ClientRequest>(), deviceRowStyle);
			listView.setAdapter(adapter);
			updateLocalDevice();
		}
	}

	/**
	 * A black line shape with a 2 px stroke, used as the row divider.
	 */
	private Drawable createDividerDrawable() {
		final GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.LINE);
		drawable.setColor(Color.BLACK);
		drawable.setStroke(2, Color.BLACK);
		return drawable;
	}

	/**
	 * Each attribute is applied only when present, so absent ones leave the layout's own settings
	 * and the fields' zero or false defaults. The TypedArray is recycled at the end and must not
	 * be read after that.
	 */
	private void readAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VZBDeviceListView, defStyleAttr, defStyleRes);

		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_deviceListTitleTextAppearance)) {
			TextViewCompat.setTextAppearance(titleView, array.getResourceId(R.styleable.VZBDeviceListView_vzb_deviceListTitleTextAppearance, 0));
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_deviceListTitleTypeface)) {
			String font = array.getString(R.styleable.VZBDeviceListView_vzb_deviceListTitleTypeface);
			titleView.setTypeface(font);
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_deviceListSubTitleTextAppearance)) {
			TextViewCompat.setTextAppearance(subtitleView, array.getResourceId(R.styleable.VZBDeviceListView_vzb_deviceListSubTitleTextAppearance, 0));
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_deviceListSubTitleTypeface)) {
			String font = array.getString(R.styleable.VZBDeviceListView_vzb_deviceListSubTitleTypeface);
			subtitleView.setTypeface(font);
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_deviceListSubTitleMaxLines)) {
            final int maxLines = array.getInteger(R.styleable.VZBDeviceListView_vzb_deviceListSubTitleMaxLines, Integer.MAX_VALUE);
			subtitleView.setMaxLines(maxLines);
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_deviceListSubTitleHorizontalPadding)) {
			subtitleHorizontalPadding = array.getDimension(R.styleable.VZBDeviceListView_vzb_deviceListSubTitleHorizontalPadding, 0);
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_deviceListSubTitleTopPadding)) {
			subtitleTopPadding = array.getDimension(R.styleable.VZBDeviceListView_vzb_deviceListSubTitleTopPadding, 0);
		}
		// Visibility changes only when the attribute exists. Otherwise the divider keeps its
		// layout visibility while headerDividerEnabled stays false, so a later showDividers hides
		// it.
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_enableListHeaderDivider)) {
			headerDividerEnabled = array.getBoolean(R.styleable.VZBDeviceListView_vzb_enableListHeaderDivider, false);
			headerDivider.setVisibility(headerDividerEnabled ? View.VISIBLE : View.GONE);
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_enableListFooterDivider)) {
			footerDividerEnabled = array.getBoolean(R.styleable.VZBDeviceListView_vzb_enableListFooterDivider, false);
			footerDivider.setVisibility(footerDividerEnabled ? View.VISIBLE : View.GONE);
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_deviceListRowStyle)) {
			deviceRowStyle = array.getResourceId(R.styleable.VZBDeviceListView_vzb_deviceListRowStyle, 0);
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_localDeviceRowStyle)) {
			localDeviceRowStyle = array.getResourceId(R.styleable.VZBDeviceListView_vzb_localDeviceRowStyle, 0);
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_deviceListHeaderPadding)) {
			headerPadding = array.getDimension(R.styleable.VZBDeviceListView_vzb_deviceListHeaderPadding, 0);
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_listHeaderDividerPadding)) {
			headerDividerPadding = array.getDimension(R.styleable.VZBDeviceListView_vzb_listHeaderDividerPadding, 0);
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_listFooterDividerPadding)) {
			footerDividerPadding = array.getDimension(R.styleable.VZBDeviceListView_vzb_listFooterDividerPadding, 0);
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_showDeviceDivider)) {
			showDeviceDivider = array.getBoolean(R.styleable.VZBDeviceListView_vzb_showDeviceDivider, false);
		}
		if (array.hasValue(R.styleable.VZBDeviceListView_vzb_deviceListHelpButtonHorizontalPadding)) {
			helpButtonPadding = array.getDimension(R.styleable.VZBDeviceListView_vzb_deviceListHelpButtonHorizontalPadding, 0);
		}

		array.recycle();
	}

	/**
	 * A null or empty title hides both the title and its header text container; any other text
	 * shows both.
	 */
	public void setTitleText(final String title) {
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		headerTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setSubTitleText(final String subTitle) {
		subtitleView.setText(subTitle);
		subtitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
	}

	/**
	 * The row count is a float, so a fractional limit such as 2.5 reaches the adapter unchanged.
	 */
	public void setMaxNumberOfVisibleRow(float rows) {
		adapter.setMaxVisibleRows(rows);
	}

	public void setDevices(final List<ClientRequest> deviceList) {
		adapter.setDevices(deviceList);
	}

	public List<ClientRequest> getDevices() {
		return adapter.getDevices();
	}

	public void hideDividers() {
		headerDivider.setVisibility(View.GONE);
		footerDivider.setVisibility(View.GONE);
	}

	/**
	 * Restores the styled visibility, which is GONE for a divider whose attribute was not set.
	 */
	public void showDividers() {
		headerDivider.setVisibility(headerDividerEnabled ? View.VISIBLE : View.GONE);
		footerDivider.setVisibility(footerDividerEnabled ? View.VISIBLE : View.GONE);
	}

	public void setShowPhoneAsOption(final boolean showPhoneAsOption) {
		phoneContainer.setVisibility(showPhoneAsOption ? View.VISIBLE : View.GONE);
		localDeviceView.setVisibility(showPhoneAsOption ? View.VISIBLE : View.GONE);
	}

	/**
	 * When the config says to show the local device, the shared instance is displayed as is.
	 * Otherwise a new ClientRequest is built from it and its screenType is replaced by a string
	 * resource. Only the new object's field is changed.
	 */
	private void updateLocalDevice() {
		ClientRequest requestDevice;
		if (UIConfigHolder.getInstance().isLocalDeviceShown()) {
			requestDevice = ClientRequest.getLocalDevice();
		} else {
			requestDevice = new ClientRequest(ClientRequest.getLocalDevice());
			requestDevice.screenType = getContext().getString(R.string.vzb_local_device_screen_type);
		}

		if (null != localDeviceView) localDeviceView.setDevice(requestDevice);
	}

	// Avoids the conflict between swiping up to expand the bottom sheet and scrolling the ListView to reveal more list items
	public void setDisallowListTouchIntercept(final boolean disallowIntercept) {
		// Each call installs a new touch listener that replaces any earlier one. On ACTION_DOWN
		// the parent is asked to stop intercepting when disallowIntercept is true, and ACTION_UP
		// hands control back. The event is then passed to the list's own onTouchEvent and reported
		// as consumed in every case.
		listView.setOnTouchListener(new View.OnTouchListener() {

		    @Override 
		    public boolean onTouch(View view, MotionEvent event) {
		        int action = event.getAction();
		        switch (action) { 
		            case MotionEvent.ACTION_DOWN: 
		                // Optionally keep the parent from intercepting touch events. 
		                view.getParent().requestDisallowInterceptTouchEvent(disallowIntercept); 
		                break; 

		            case MotionEvent.ACTION_UP: 
		                // Allow the parent to intercept touch events again. 
		                view.getParent().requestDisallowInterceptTouchEvent(false); 
		                break; 
		        }

		        // Handle ListView touch events. 
		        view.onTouchEvent(event); 
		        return true; 
		    }
		});
	}

	public View getHeaderView() { return headerView; }

	public ListView getListView() {
		return listView;
	}

	public DeviceListItemView getLocalDeviceView() { return localDeviceView; }
	
	/**
	 * Read from the adapter, so the adapter must exist.
	 */
	public int getListItemCount() {
		return adapter.getCount();
	}

	/**
	 * Returns the height of a device list item.
	 * It is measured from an existing list row if one is present, otherwise from a locally created local-device row.
	 */
	public int getListViewItemHeight() {
		// findViewById returns the first matching row in this hierarchy. Taking the larger of its
		// laid-out and measured heights covers a row that has not been laid out yet.
		View listViewItemDummyView = findViewById(R.id.vzb_deviceListItem_rootView);
		int height = 0;
		if (null!=listViewItemDummyView) {
			listViewItemDummyView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			height = Math.max(listViewItemDummyView.getHeight(), listViewItemDummyView.getMeasuredHeight());
		}

		// The fallback builds a new row on each call, styled with localDeviceRowStyle. A detached
		// row has no laid-out height, so its measured height is returned; the result is 0 only if
		// that also measures 0.
		if (height==0) {
			// if all else fails - manually render one locally and get the height from that
			final Context deviceItemContext = new ContextThemeWrapper(getContext(), localDeviceRowStyle);
			final DeviceListItemView listViewItem = new DeviceListItemView(deviceItemContext);
			listViewItem.setDevice(ClientRequest.getLocalDevice());
			listViewItem.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			height = Math.max(listViewItem.getHeight(), listViewItem.getMeasuredHeight());
		}
		return height;
	}

	public Button getHelpButton() { return helpButton; }

	public void setOnDeviceClickListener(final OnDeviceClickListener listener) {
		deviceClickListener = listener;
	}

	/**
	 * Compares by equals against DeviceManager2's current device; with no current device, a tap is
	 * never treated as already selected.
	 */
	private boolean isAlreadySelected(final ClientRequest clickedDevice) {
		// make sure we're not already connected to this device...
		final ClientRequest currentDevice = DeviceManager2.getInstance().getCurrentDevice();
		if (null != currentDevice && clickedDevice.equals(currentDevice)) {
			Logger.d(TAG, "Ignoring newly selected device - already selected");
			return true;
		}
		return false;
	}

	/**
	 * Receives the chosen device, whether it came from the list or from the local-device row.
	 */
	public interface OnDeviceClickListener {
		void onDeviceClick(ClientRequest deviceRequest);
	}
}
