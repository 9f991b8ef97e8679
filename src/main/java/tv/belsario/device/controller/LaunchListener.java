/*
 * Declares a launcher that starts a connection from string parameters, reporting progress,
 * success, error or failure through a nested callback, plus connection-state and ready
 * notifications.
 */
package tv.belsario.device.controller;

import java.util.HashMap;

import tv.belsario.utils.BelsarioError;

public interface LaunchListener {

    interface ConnectionCallback {
        void onProgress(int step, String message, int steps);

        void onSuccess();

        void onError(BelsarioError errInfo);

        void onFailure(BelsarioError errInfo);
    }

    void startConnection(HashMap<String, String> inParams, LaunchListener.ConnectionCallback outParams);

    void onStateChanged(boolean connected);

    void onReady();
}
