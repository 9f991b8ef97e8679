/*
 * Stand-in for Google Play services' Cast route provider (play-services-cast is not served; the
 * Cast receivers are devices that can't be had). A MediaRouter route provider that knows the Cast
 * receivers on the network and the receiver apps each can run. While an app's discovery request
 * asks for the Cast category of such an app, it publishes each receiver that can run it as a
 * route: control filter with that category, the CastDevice in the route extras. The receivers
 * are never contacted.
 */
package tv.belsario.stubs.discovery;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteDiscoveryRequest;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CastRouteProvider extends MediaRouteProvider {

    private final Map<String, CastDevice> receivers = new LinkedHashMap<>();
    private final Map<String, List<String>> receiverApps = new LinkedHashMap<>();

    /**
     * Calls come on the main thread, as MediaRouter requires.
     */
    public CastRouteProvider(Context context) {
        super(context);
    }

    /**
     * A receiver that can run the given receiver apps comes on the network.
     */
    public void add(CastDevice receiver, String... appIds) {
        receivers.put(receiver.getDeviceId(), receiver);
        receiverApps.put(receiver.getDeviceId(), Arrays.asList(appIds));
        publish();
    }

    @Override
    public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
        publish();
    }

    private void publish() {
        MediaRouteDiscoveryRequest request = getDiscoveryRequest();
        MediaRouteProviderDescriptor.Builder routes = new MediaRouteProviderDescriptor.Builder();
        for (CastDevice receiver : receivers.values()) {
            List<IntentFilter> filters = new ArrayList<>();
            for (String appId : receiverApps.get(receiver.getDeviceId())) {
                String category = CastMediaControlIntent.categoryForCast(appId);
                if (null != request && request.getSelector().hasControlCategory(category)) {
                    IntentFilter filter = new IntentFilter();
                    filter.addCategory(category);
                    filters.add(filter);
                }
            }
            if (filters.isEmpty()) {
                continue;
            }
            Bundle extras = new Bundle();
            receiver.putInBundle(extras);
            routes.addRoute(new MediaRouteDescriptor.Builder(receiver.getDeviceId(), receiver.getFriendlyName())
                    .setDescription(receiver.getModelName())
                    .addControlFilters(filters)
                    .setExtras(extras)
                    .build());
        }
        setDescriptor(routes.build());
    }
}
