package tv.belsario.testing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.belsario.device.controller.LaunchListener;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * Records, in order, what a connection callback or a command callback was told: "progress 1
 * launched 2", "success", "error {message}", "failure {message}"; a command's result as text.
 */
public class Outcomes implements LaunchListener.ConnectionCallback {

    /**
     * Synchronized so entries added on other threads are seen by the size check in await.
     */
    public final List<String> list = Collections.synchronizedList(new ArrayList<>());

    public <T> ICommandCallback<T> command() {
        return new ICommandCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // A null result is recorded as "null".
                list.add(String.valueOf(result));
            }

            @Override
            public void onFailure(BelsarioError error) {
                list.add("failed " + error.getMessage());
            }
        };
    }

    /**
     * Runs the main looper until there are n outcomes; the n-th.
     */
    public String await(int n) throws InterruptedException {
        // n counts from 1, so await(1) returns the first outcome. With n of 0 or less the wait
        // ends at once and get throws.
        MainLooper.runUntil(() -> list.size() >= n);
        return list.get(n - 1);
    }

    @Override
    public void onProgress(int step, String message, int steps) {
        list.add("progress " + step + " " + message + " " + steps);
    }

    @Override
    public void onSuccess() {
        list.add("success");
    }

    @Override
    public void onError(BelsarioError error) {
        list.add("error " + error.getMessage());
    }

    @Override
    public void onFailure(BelsarioError error) {
        list.add("failure " + error.getMessage());
    }
}
