package com.amazon.whisperplay.constants;

/**
 * Keys and values for the options map passed to createClient and updateClientOptions. Keys and
 * values are plain strings, so numeric timeouts are given as text.
 */
public class ClientOptions {
	
	/**
	 * Only constants are held here. The private constructor prevents instances.
	 */
	private ClientOptions() { }

	/** Request a fast unreliable client. */
	public static final String KEY_FAST_UNRELIABLE = "FAST_UNRELIABLE";
	
	/** Request a high bandwidth client. */
	public static final String KEY_HIGH_BANDWIDTH = "HIGH_BANDWIDTH";
	
	/** Configures the client with a timeout used when making connections
	 *  to the server.
	 * */
	public static final String KEY_CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
	
	/** Configures the client with a timeout used when waiting for
	 *  data to be read from the server.
	 * */
	public static final String KEY_READ_TIMEOUT = "READ_TIMEOUT";
		
	/** Configures the client with the time a client can be inactive
	 *  without closing down its connection.
	 * */ 
	public static final String KEY_IDLE_TIMEOUT = "IDLE_TIMEOUT";
	
	/** Value for setting {@link #KEY_IDLE_TIMEOUT}. Use this to specify that
	 *  the client never times out.
	 * */ 
	public static final String VALUE_IDLE_TIMEOUT_DISABLED = "-1";

	/** Specifies the channels over which this client is allowed to communicate */
	public static final String KEY_COMMUNICATION_CHANNELS = "COMMUNICATION_CHANNELS";

	//Value to specify if the client can use any communication channel to talk to the server
	public static final String VALUE_COMMUNICATION_CHANNELS_ANY = "ANY_CHANNEL";

	//Value to specify if the client should communicate on a specific filtered set of channels
	public static final String VALUE_COMMUNICATION_CHANNELS_FILTERED_CHANNELS = "FILTERED_CHANNELS";

	//Value to specify if the client should communicate only on the local network
	public static final String VALUE_COMMUNICATION_CHANNELS_LOCAL_NETWORK = "LOCAL_NETWORK";

	//Value to specify if the client should communicate only on the cloud channel
    public static final String VALUE_COMMUNICATION_CHANNELS_CLOUD = "cloud";
}
