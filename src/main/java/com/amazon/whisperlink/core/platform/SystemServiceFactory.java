package com.amazon.whisperlink.core.platform;

import com.amazon.whisperlink.internal.RegistrarService;

/**
 * A plug-in's factory of extra system services, served by their own server.
 */
public interface SystemServiceFactory {
    /**
     * Builds the server that hosts this plug-in's services from the given registrar.
     */
    DefaultSystemServiceServer createServices(RegistrarService registrar);
}
