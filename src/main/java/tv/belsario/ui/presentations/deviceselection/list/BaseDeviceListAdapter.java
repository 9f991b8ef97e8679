package tv.belsario.ui.presentations.deviceselection.list;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.StyleRes;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.device.type.ClientRequest;

/**
 * Adapter base for a list of devices: holds the devices, the list it feeds, the row theme and
 * how many rows the list may show before it scrolls (-1 for no limit).
 */
public abstract class BaseDeviceListAdapter extends BaseAdapter {

    private final Context context;
    private final ListView listView;
    private final List<ClientRequest> devices;

    @StyleRes
    protected int themeResId;
    /**
     * -1 means no row limit. A float allows fractional caps such as 2.5, which shows half a row.
     */
    protected float maxVisibleRows = -1;

    public BaseDeviceListAdapter(Context context, ListView listView, ArrayList<ClientRequest> devices, @StyleRes int themeResId) {
        this.context = context;
        this.listView = listView;
        // Copies the list, so later changes to the caller's list do not reach the adapter. A null
        // list throws here, unlike in setDevices.
        this.devices = new ArrayList<>(devices);
        this.themeResId = themeResId;
    }

    public Context getContext() {
        return context;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Returns the live internal list; changes made through it do not call notifyDataSetChanged.
     */
    public List<ClientRequest> getDevices() {
        return devices;
    }

    public ClientRequest getDevice(int position) {
        return devices.get(position);
    }

    public void setMaxVisibleRows(float maxVisibleRows) {
        this.maxVisibleRows = maxVisibleRows;
        notifyDataSetChanged();
    }

    /**
     * Replaces the shown devices with a copy of the list; null empties it.
     */
    public void setDevices(List<ClientRequest> newDevices) {
        devices.clear();
        if (null != newDevices) {
            devices.addAll(newDevices);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public ClientRequest getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced and do not stay with a
        // device.
        return position;
    }
}
