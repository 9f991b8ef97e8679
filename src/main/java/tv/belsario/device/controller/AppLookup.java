/*
 * Declares resolving an app id from a string and sending string commands.
 */
package tv.belsario.device.controller;

import tv.belsario.utils.ICommandCallback;

public interface AppLookup {

    String resolveAppId(String s);

    void sendCommand(String s, ICommandCallback<Boolean> cb);

}
