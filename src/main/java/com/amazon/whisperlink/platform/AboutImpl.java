/*
 * Answers the About interface with the platform's local device UUID, gated on the shared
 * WhisperPlayImpl being ready.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperplay.About;
import com.amazon.whisperplay.WPNotReadyException;

public class AboutImpl implements About {

	private final WhisperPlayImpl whisperPlayImpl;

	AboutImpl(WhisperPlayImpl whisperPlayImpl) {
		this.whisperPlayImpl = whisperPlayImpl;
	}

	@Override
	public String getUuid() throws WPNotReadyException {
		// Throws WPNotReadyException before any platform lookup happens.
		whisperPlayImpl.checkWPReady();
		return PlatformManager.getPlatformManager().getLocalDeviceUUID();
	}
}
