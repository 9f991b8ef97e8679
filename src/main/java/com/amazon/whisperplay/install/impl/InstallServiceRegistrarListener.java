/*
 * Receives registrar discovery callbacks through a Thrift processor and passes additions and
 * removals of one install service on remote devices to WhisperPlayInstallServiceAdaptor. The
 * service id lives in a static field, so every instance matches against the id given to the most
 * recent constructor call. Callbacks about the local device are dropped before the id is checked.
 * Completion callbacks only log.
 */
package com.amazon.whisperplay.install.impl;

import android.util.Log;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.RegistrarCb;
import com.amazon.whisperlink.services.DefaultCallback;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

class InstallServiceRegistrarListener extends DefaultCallback implements RegistrarCb.Iface {

	private static final String TAG="InstallServiceListener";
	
	private static String mInstallServiceId;
	

	InstallServiceRegistrarListener(String serviceId) {
		mInstallServiceId = serviceId;
	}

	@Override
	public TProcessor createProcessor() {

		Log.d(TAG, "RegistrarCb: create install processor");
		// Wraps this object so that incoming RegistrarCb calls are dispatched to the methods of
		// this class.
		return new RegistrarCb.Processor<>(this);
	}

	@Override
	public void discoveryComplete(String explorerID) throws TException {
		Log.d(TAG, "RegistrarCb: install discovery complete");
	}

	@Override
	public void searchComplete(String explorerID) throws TException {
		Log.d(TAG, "RegistrarCb: search install complete");
	}

	@Override
	public void serviceAdded(Device dev, Description desc, String explorerID)
			throws TException {

		if (WhisperLinkUtil.isLocalDevice(dev)) {
			return;
		}

		// Check the service id we saw announced
		if (desc.getSid().equals(mInstallServiceId)
				&& !explorerID.equals("tcomm")) {
			// Additions reported by the explorer named tcomm are skipped. Removals below are
			// passed on from any explorer once the service id matches.
			Log.d(TAG, "RegistrarCb: install service added - " + dev.getUuid()
					+ " [" + explorerID + "]");

			WhisperPlayInstallServiceAdaptor.deviceAdded(dev);
		}

	}

	@Override
	public void serviceRemoved(Device dev, Description desc, String explorerID)
			throws TException {

		if (WhisperLinkUtil.isLocalDevice(dev)) {
			return;
		}

		if (desc.getSid().equals(mInstallServiceId)) {
			Log.d(TAG, "RegistrarCb: install route removed - " + dev.getUuid()
					+ " [" + explorerID + "]" + " remain routes"
					+ dev.getRoutes().toString());

			WhisperPlayInstallServiceAdaptor.deviceRemoved(dev);
		}

	}

	@Override
	public Object getProcessorImpl() {
		return this;
	}
}
