/*
 * Builds list rows for devices and sizes the ListView to fit them. getView wraps a themed
 * DeviceListItemView in a FrameLayout and reuses it through a holder kept in the view's tag.
 * notifyDataSetChanged measures a freshly built first row, sets the list height either to wrap
 * content or to that row height times maxVisibleRows, and requests layout before notifying
 * observers.
 */
package tv.belsario.ui.presentations.deviceselection.list;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.StyleRes;

import java.util.ArrayList;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.ui.presentations.views.DeviceListItemView;

public class DeviceListAdapter extends BaseDeviceListAdapter {

    public DeviceListAdapter(Context context, ListView listView, ArrayList<ClientRequest> devices, @StyleRes int themeResId) {
        super(context, listView, devices, themeResId);
    }

    // View holder for a list row
    private class ItemViewHolder
    {
        public DeviceListItemView itemView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows carry their holder in the tag, so only new rows build a
        // DeviceListItemView.
        ItemViewHolder holder = null;
        if (null == convertView) {
            holder = new ItemViewHolder();
            holder.itemView = new DeviceListItemView(new ContextThemeWrapper(getContext(), themeResId));
            convertView = new FrameLayout(getContext());
            convertView.setId(R.id.vzb_deviceListItem_rootView);
            ((FrameLayout)convertView).addView(holder.itemView,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.itemView.setDevice(getDevice(position));

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // With no devices there is no row to measure, so the list's current height is left as it
        // is.
        if (getDevices().isEmpty()) {
            super.notifyDataSetChanged();
            return;
        }

        // A null convertView forces a new row, so measuring never disturbs a row already on
        // screen. The first row's height stands in for every row.
        View list_item = getView(0, (View)null, (ViewGroup)getListView());
        if (null != list_item && (null != getListView())) {
            // Measuring with 0, 0 is UNSPECIFIED in both directions, which gives the row's natural
            // height.
            list_item.measure(0, 0);
            int row_height = list_item.getMeasuredHeight();
            // Cap the list height at maxVisibleRows rows once there are enough devices
            if ((-1 == maxVisibleRows) || (getDevices().size() < Math.ceil(maxVisibleRows))) {
                getListView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                getListView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            else {
                getListView().getLayoutParams().height = (int)(row_height * maxVisibleRows);
            }
            getListView().requestLayout();

            super.notifyDataSetChanged();
        }
        else {
            super.notifyDataSetChanged();
        }
    }
}
