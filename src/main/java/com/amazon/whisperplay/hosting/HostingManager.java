package com.amazon.whisperplay.hosting;

import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.WPNotReadyException;

/**
 * Publishes and withdraws services by name or by description. Each start overload takes the
 * handler's class along with the handler instance, and a listener overload adds callbacks for
 * service state updates. Every start variant throws WPNotReadyException instead of returning when
 * the platform is not ready.
 */
public interface HostingManager {
	/**
	 * Start a service on the WhisperLink network.
	 * @param serviceName the service name
	 * @param serviceObj the service implementation/handler
	 * @return service information and endpoints
	 * @throws WPNotReadyException if the WhisperPlay service is not ready
	 */
	<T>ServiceEndpoint startService(String serviceName,Class<T> serviceClass, T serviceObj)  throws WPNotReadyException;
	
	/**
	 * Start a service on the WhisperLink network.
	 * @param serviceName the service name
	 * @param serviceObj the service implementation/handler
	 * @param listener callback for service state updates
	 * @return service information and endpoints
	 * @throws WPNotReadyException if the WhisperPlay service is not ready
	 */
	<T>ServiceEndpoint startService(String serviceName,Class<T> serviceClass, T serviceObj, ServiceListener listener) throws WPNotReadyException;
	
	/**
	 * Start a service on the WhisperLink network
	 * @param description Service discovery information
	 * @param serviceObj the service implementation/handler
	 * @return service information and endpoints
	 * @throws WPNotReadyException if the WhisperPlay service is not ready
	 */
	<T>ServiceEndpoint startService(ServiceDescription description,Class<T> serviceClass, T serviceObj)  throws WPNotReadyException;
	
	/**
	 * Start a service on the WhisperLink network
	 * @param description Service discovery information
	 * @param serviceObj the service implementation/handler
	 * @param listener callback for service state updates
	 * @return service information and endpoints
	 * @throws WPNotReadyException if the WhisperPlay service is not ready
	 */
	<T>ServiceEndpoint startService(ServiceDescription description,Class<T> serviceClass, T serviceObj, ServiceListener listener)  throws WPNotReadyException;
	
	/**
	 * Stops a previously published service 
	 * @param serviceName the name of the service to stop
	 */
	void stopService(String serviceName);
	/**
	 * Stops a previously published service (using a ServiceEndpoint object)
	 * @param endpoint the endpoint of the service to stop
	 */
	void stopService(ServiceEndpoint endpoint);
	
	/**
	 * Returns an object defining the current client
	 * @return current client info
	 */
	ClientInfo getClientInfo();

}
