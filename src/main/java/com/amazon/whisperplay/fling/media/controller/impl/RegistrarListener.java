/*
 * Receives registrar callbacks about services appearing on and leaving discovered devices, and
 * passes the relevant ones to WhisperplayControllerAdaptor. Only services whose id equals the
 * configured service id, on devices other than the local one, are passed on. Additions reported by
 * the tcomm explorer are dropped, while removals from any explorer are forwarded.
 */
package com.amazon.whisperplay.fling.media.controller.impl;

import android.util.Log;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.RegistrarCb;
import com.amazon.whisperlink.services.DefaultCallback;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

class RegistrarListener extends DefaultCallback implements RegistrarCb.Iface {
    /**
     * Static, so creating another listener changes the service id that every instance filters on.
     */
    private static String mServiceId;
    private static final String TAG = "RegistrarListener";

    RegistrarListener (String serviceId) {

        mServiceId = serviceId;
    }


    @Override
    public TProcessor createProcessor() {
        Log.d(TAG, "RegistrarCb: create processor");
        // The processor dispatches incoming registrar calls to this instance's methods.
        return new RegistrarCb.Processor<RegistrarListener>(this);
    }

    @Override
    public void discoveryComplete(String explorerId) throws TException {
        Log.d(TAG, "RegistrarCb: discovery complete");
    }

    @Override
    public void searchComplete(String explorerId) throws TException {
        Log.d(TAG, "RegistrarCb: search complete entered");
    }

    @Override
    public void serviceAdded(Device whisperPlayDevice, Description whisperPlayService, String explorerId) throws TException {
        if (WhisperLinkUtil.isLocalDevice(whisperPlayDevice))
            return;
        String sid = whisperPlayService.getSid();
        // A null sid from the description would throw here instead of being skipped.
        if (!sid.equals(mServiceId) || explorerId.equals("tcomm"))
            return;

        Log.d(TAG, "RegistrarCb: service added - " +whisperPlayDevice.getUuid() + " [" + explorerId + "]");
        WhisperplayControllerAdaptor.deviceAdded(whisperPlayDevice);
    }

    @Override
    public void serviceRemoved(Device whisperPlayDevice, Description whisperPlayService, String explorerId) throws TException {
        if (WhisperLinkUtil.isLocalDevice(whisperPlayDevice))
            return;
        String sid = whisperPlayService.getSid();
        if (!sid.equals(mServiceId)) {
            return;
        }
        Log.d(TAG, "RegistrarCb: route removed - "
                + whisperPlayDevice.getUuid() + " [" + explorerId + "]" + " remain routes" + whisperPlayDevice.getRoutes().toString());
        WhisperplayControllerAdaptor.deviceRemoved(whisperPlayDevice);
    }

    @Override
    public Object getProcessorImpl() {
        return this;
    }
}
