package tv.belsario.devices.control.client.base;

import tv.belsario.utils.ICommandCallback;

/**
 * Turning a TV on and off; the callbacks report whether the command was sent.
 */
public interface PowerControl {

    boolean supportsPowerOn();

    boolean supportsPowerOff();

    /**
     * A true result means the command was sent, not that the TV changed state.
     */
    void powerOn(ICommandCallback<Boolean> callback);

    void powerOff(ICommandCallback<Boolean> callback);

    void wakeUp(ICommandCallback<Boolean> callback);

    void standby(ICommandCallback<Boolean> callback);
}
