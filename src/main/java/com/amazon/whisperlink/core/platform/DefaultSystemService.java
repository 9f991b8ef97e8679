/*
 * Base for system services. The description is taken from the subclass after the parent is built,
 * and registration goes to the platform core's registrar as a system service. Connections are
 * allowed over the cache channel, and the connection timeout is fixed at ten seconds.
 */
package com.amazon.whisperlink.core.platform;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.services.DefaultService;
import com.amazon.whisperlink.services.WPProcessor;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

public abstract class DefaultSystemService extends DefaultService {

    /**
     * Ten seconds converted to milliseconds, 10000, returned by getConnectionTimeout.
     */
    private static final int DEFAULT_SYSTEM_SERVICE_TIMEOUT_IN_MILLIS = (int) TimeUnit.SECONDS
            .toMillis(10);

    protected DefaultSystemService() {
        super((Description) null);
        // This runs inside the base constructor, before subclass field initializers, so
        // implementations must not rely on their own instance fields.
        description = getSystemServiceDescription();
    }

    public abstract Description getSystemServiceDescription();

    @Override
    public WPProcessor.TransportPermission allowTransport(TInternalCommunicationChannelFactory channelFactory) {
        // Allow cache transport by default
        if (channelFactory.getCommunicationChannelId()
                .equals("cache")) {
            return WPProcessor.TransportPermission.ALLOW;
        }
        // Any channel other than cache gets DEFAULT permission.
        return WPProcessor.TransportPermission.DEFAULT;
    }

    public void initialize(Object object) {
    }

    @Override
    public void register(Registrar.Iface registrar, List<String> supportedTransports) throws TException {
        // The registrar argument is not consulted; the platform core's registrar records this
        // service's description with the given transports.
        PlatformCoreManager.getPlatform().getRegistrar()
                .registerSystemService(description, supportedTransports);
    }

    @Override
    public int getConnectionTimeout() {
        return DEFAULT_SYSTEM_SERVICE_TIMEOUT_IN_MILLIS;
    }
}
