/*
 * Drives a sync receiver over a single BaseChannel created from a SyncChannelConfig. connect
 * builds or reuses the channel, registers this client as its receiver, and mirrors the channel's
 * status callbacks into connectionState before passing them on. Every playback command (launch,
 * start, stop, play, pause, seek, exit, hello, event, text track) first calls the matching
 * base-class method, then builds a message and routes it through sendMessage, which hands it to
 * the channel when one exists. Incoming messages arrive in onReceive, which stamps the
 * last-activity time that connect clears. The static startMessage builder is public so other
 * clients can send the same START payload.
 */
package tv.belsario.device.controller.client.sync.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import tv.belsario.api.VideoStreamInfo;
import tv.belsario.api.VideoTrackInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.factory.SyncChannelFactory;
import tv.belsario.sync.message.ExitMessage;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.LaunchAppletMessage;
import tv.belsario.sync.message.PauseMessage;
import tv.belsario.sync.message.PlayMessage;
import tv.belsario.sync.message.SeekMessage;
import tv.belsario.sync.message.StartMessage;
import tv.belsario.sync.message.StopMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncMessageEvent;
import tv.belsario.sync.message.SyncTextTrack;
import tv.belsario.sync.message.TextTrackMessage;
import tv.belsario.devices.client.support.sync.disconnect.SyncDisconnectionClient;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * The SyncClient implementation is responsible for managing the connection to a SyncReceiver
 * instance and sending messages.
 */
public class DefaultSyncClient extends BaseSyncClient implements SyncDisconnectionClient {
	
	private static final String TAG = "DefaultSyncClient";

	/**
	 * Null until connect or the test constructor sets it. disconnect leaves it in place, so a
	 * later connect with the same channel ID reuses it.
	 */
	private BaseChannel channel;
	/**
	 * Written by connect, disconnect and the channel's status callbacks, and read through
	 * getConnectionState.
	 */
	private ConnectionState connectionState = ConnectionState.NOT_CONNECTED;

	public DefaultSyncClient() {
	}

	@VisibleForTesting
	DefaultSyncClient(BaseChannel channel) {
		this();
		this.channel = channel;
	}

	@Override
	public void connect(SyncChannelConfig channelConfig, String alias, boolean autoConnect,
			IChannelProvider.IChannelStatusCallback statusCallback) {
		super.connect(channelConfig, alias, autoConnect, statusCallback);

		// Stored so the anonymous callback below reads it through DefaultSyncClient.this at the
		// moment the channel reports. It must be non-null, because those callbacks invoke it
		// without a check.
		this.statusCallback = statusCallback;
		if (null != channel) {
			// When the channel IDs differ, the old channel is torn down before one is built for
			// the new config. With an existing channel "a" and a config for "b", "a" is
			// disconnected and a fresh channel replaces it. With a matching ID, the channel and
			// the earlier alias are both kept.
			if (!channel.getChannelID().equals(channelConfig.getChannelId())) {
				channel.disconnect();
				channel = null;

				channel = SyncChannelFactory.create(channelConfig);
				this.alias = alias;
			}
		} else {
			channel = SyncChannelFactory.create(channelConfig);
			this.alias = alias;
		}

		// Clears the last activity time; onReceive sets it again when the first message arrives on
		// this connection.
		this.setLastActivity((Date) null);

		// Registered before channel.connect, so the receiver is in place by the time the channel
		// can deliver messages.
		channel.addReceiver(this);
		// Stays CONNECTING until the channel calls one of the three callbacks below.
		connectionState = ConnectionState.CONNECTING;

		channel.connect(new IChannelProvider.IChannelStatusCallback() {

			@Override
			public void onConnectionSuccess() {
				connectionState = ConnectionState.CONNECTED;
				logClientState();
				DefaultSyncClient.this.statusCallback.onConnectionSuccess();
			}

			@Override
			public void onConnectionFailure(BelsarioError error) {
				connectionState = ConnectionState.NOT_CONNECTED;
				logClientState();
				DefaultSyncClient.this.statusCallback.onConnectionFailure(error);
			}

			@Override
			public void onDisconnection(BelsarioError error) {
				connectionState = ConnectionState.NOT_CONNECTED;
				logClientState();
				DefaultSyncClient.this.statusCallback.onDisconnection(error);
			}
		});
	}

	@Override
	public void disconnect() {
		// Base teardown runs first. The channel is disconnected but kept, and the state is forced
		// to NOT_CONNECTED even when no channel exists.
		super.disconnect();

		if (null != channel) {
			channel.disconnect();
		}

		connectionState = ConnectionState.NOT_CONNECTED;
		logClientState();
	}

	@Override
	public ConnectionState getConnectionState() {
		return connectionState;
	}

	@Override
	public void sendMessage(SyncMessage message, ICommandCallback<Boolean> callback) {
		super.sendMessage(message, callback);

		// Without a channel (before any connect), channel.send is skipped and this method adds no
		// result for the callback.
		if (null != channel) {
			channel.send(message, callback);
		}
	}

	@Override
	public void launchApplet(String appletId) {
		super.launchApplet(appletId);

		LaunchAppletMessage launchAppletMessage = new LaunchAppletMessage(appletId);
		// Fire-and-forget, like every command below: a null callback means send results are not
		// reported back.
		sendMessage(launchAppletMessage, null);
	}

	@Override
	public void startPlaybackAt(ConnectedDevice connectedDevice, long playerPositionMillis) {
		super.startPlaybackAt(connectedDevice, playerPositionMillis);

		StartMessage startMessage = startMessage(connectedDevice, playerPositionMillis);
		sendMessage(startMessage, null);

		Logger.d(TAG,
				String.format("[%s] Sent START_VIDEO message %s", getClass().getSimpleName(), startMessage));
	}

	/**
	 * The START message of the video at the position (the Cast clients with a sync channel send it
	 * too).
	 */
	public static StartMessage startMessage(ConnectedDevice connectedDevice, long playerPositionMillis) {
		// The given position becomes the START position. Title, GUID, URL, live flag and image
		// come from the device; description, cue points and custom metadata come from its video
		// metadata.
		StartMessage startMessage = new StartMessage(playerPositionMillis);
		startMessage.setTitle(connectedDevice.getTitle());
		startMessage.setGUID(connectedDevice.getGUID());
		startMessage.setVideoURL(connectedDevice.getVideoStreamInfo().getVideoURL());
		startMessage.setIsLive(connectedDevice.isLive());
		startMessage.setImageURL(connectedDevice.getImageUrl());
		startMessage.setVideoDescription(connectedDevice.getVideoMetadata().getDescription());
		// Cue points are copied into a new list, so the message holds its own list rather than the
		// metadata's.
		startMessage.setCuepoints(new ArrayList<>(connectedDevice.getVideoMetadata().getCuePoints()));
		startMessage.setCustomMetadata(connectedDevice.getVideoMetadata().getCustomMetadata());

		VideoStreamInfo connectedDeviceStreamInfo = connectedDevice.getVideoStreamInfo();
		// Protocol and DRM type are sent as their getValue() results, not as the enum objects.
		startMessage.setProtocolType(connectedDeviceStreamInfo.getScreenProtocol().getValue());
		startMessage.setDrmType(connectedDeviceStreamInfo.getDRM().getValue());
		startMessage.setDrmLicenseURL(connectedDeviceStreamInfo.getDrmLicenseURL());
		startMessage.setDrmCustomData(connectedDeviceStreamInfo.getDrmCustomData());
		startMessage.setCustomStreamInfo(connectedDeviceStreamInfo.getCustomStreamInfo());
		return startMessage;
	}

	@Override
	public void stopPlayback(ConnectedDevice device, String action) {
		super.stopPlayback(device, action);

		StopMessage stopMessage = new StopMessage();
		// The action string is passed unchanged, unlike exit, which lowercases it.
		stopMessage.setParam(action);
		sendMessage(stopMessage, null);

		Logger.d(TAG,
				String.format("[%s] Sent STOP message %s", getClass().getSimpleName(), stopMessage));
	}

	@Override
	public void startPlayback(ConnectedDevice device) {
		super.startPlayback(device);

		PlayMessage playMessage = new PlayMessage();
		sendMessage(playMessage, null);

		Logger.d(TAG,
				String.format("[%s] Sent PLAY message %s", getClass().getSimpleName(), playMessage));
	}

	@Override
	public void pausePlayback(ConnectedDevice device) {
		super.pausePlayback(device);

		PauseMessage pauseMessage = new PauseMessage();
		sendMessage(pauseMessage, null);

		Logger.d(TAG,
				String.format("[%s] Sent PAUSE message %s", getClass().getSimpleName(), pauseMessage));
	}

	@Override
	public void seekPlayback(ConnectedDevice device, long position) {
		super.seekPlayback(device, position);

		SeekMessage seekMessage = new SeekMessage(position);
		sendMessage(seekMessage, null);

		Logger.d(TAG,
				String.format("[%s] Sent SEEK message %s", getClass().getSimpleName(), seekMessage));
	}

	@Override
	public void exit(String action) {
		super.exit(action);

		ExitMessage exitMessage = new ExitMessage();
		// A null or empty action leaves the message with no param. Otherwise the action is
		// lowercased, so "LOGOUT" is sent as "logout".
		if (!TextUtils.isEmpty(action)) {
			exitMessage.setParam(action.toLowerCase());
		}

		sendMessage(exitMessage, null);

		Logger.d(TAG,
				String.format("[%s] Sent EXIT message %s", getClass().getSimpleName(), exitMessage));
	}

	@Override
	public void sayHello(String type) {
		super.sayHello(type);

		HelloMessage helloMessage = new HelloMessage();
		helloMessage.setType(type);
		sendMessage(helloMessage, null);

		Logger.d(TAG,
				String.format("[%s] Sent HELLO message %s", getClass().getSimpleName(), helloMessage));
	}

	@Override
	public void sendEvent(@NonNull String eventName, @NonNull JSONObject eventData) {
		super.sendEvent(eventName, eventData);

		SyncMessageEvent eventMessage = new SyncMessageEvent();
		eventMessage.setEventName(eventName);
		eventMessage.setEventData(eventData);
		sendMessage(eventMessage, null);

		Logger.d(TAG,
				String.format("[%s] Sent EVENT message %s", getClass().getSimpleName(), eventMessage));
	}

	@Override
	public void setActiveTracks(ConnectedDevice connectedDevice, List<VideoTrackInfo> videoTracks) {
		super.setActiveTracks(connectedDevice, videoTracks);

		// The first track becomes the screen's text track; no track turns captions off.
		TextTrackMessage textTrackMessage = new TextTrackMessage();
		if (null != videoTracks && !videoTracks.isEmpty()) {
			// Only the first track's ID and language are sent; any further tracks in the list are
			// ignored.
			textTrackMessage.setTextTrack(new SyncTextTrack(videoTracks.get(0).getId(), videoTracks.get(0).getLanguage()));
		}
		sendMessage(textTrackMessage, null);
	}

	@Override
	public void onReceive(SyncMessage syncMessage) {
		super.onReceive(syncMessage);

		// Any incoming message counts as activity, and it is recorded after the base class has
		// handled the message.
		setLastActivity(new Date());
	}

	@Override
	public BaseChannel getChannel() {
		// Null before the first connect, unless the test constructor supplied a channel.
		return channel;
	}
}
