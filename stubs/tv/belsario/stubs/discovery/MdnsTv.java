/*
 * Stand-in for a TV that announces itself over mDNS / DNS-SD, such as a Vizio SmartCast TV (a
 * device that can't be had). Android's NsdManager browses and resolves on the app's behalf; this
 * TV gives what a browse for its service type reports (name and type) and what resolving that
 * service gives (its host on this machine, port and TXT attributes: id, md model, mf maker, fn
 * name). It resolves only its own service.
 */
package tv.belsario.stubs.discovery;

import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MdnsTv {

    private final String serviceName;
    private final String serviceType;
    private final String host;
    private final int port;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public MdnsTv(String serviceName, String serviceType, String host, int port) {
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.host = host;
        this.port = port;
    }

    /**
     * A TXT attribute of the service.
     */
    public MdnsTv attribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    /**
     * The service as a browse for its type reports it: name and type, not yet resolved.
     */
    public NsdServiceInfo found() {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(serviceName);
        info.setServiceType(serviceType);
        return info;
    }

    /**
     * The resolved service, or null when the service asked for is not this TV's.
     */
    public NsdServiceInfo resolve(NsdServiceInfo asked) throws UnknownHostException {
        if (!serviceName.equals(asked.getServiceName())) {
            return null;
        }
        NsdServiceInfo info = found();
        info.setHost(InetAddress.getByName(host));
        info.setPort(port);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            info.setAttribute(attribute.getKey(), attribute.getValue());
        }
        return info;
    }
}
