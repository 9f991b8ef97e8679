/*
 * Static factory with no state: create passes the context, list view, device list and theme
 * resource straight to a new DeviceListAdapter.
 */
package tv.belsario.ui.presentations.flows.deviceselection.list.adapter;

import android.content.Context;
import android.widget.ListView;

import androidx.annotation.StyleRes;

import java.util.ArrayList;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.ui.presentations.deviceselection.list.DeviceListAdapter;

/**
 * Builds the adapter behind a device list view.
 */
public final class DeviceListAdapterFactory {

    /**
     * The private constructor keeps the class from being instantiated, since create is static.
     */
    private DeviceListAdapterFactory() {
    }

    public static DeviceListAdapter create(Context context, ListView listView, ArrayList<ClientRequest> devices, @StyleRes int themeResId) {
        return new DeviceListAdapter(context, listView, devices, themeResId);
    }
}
