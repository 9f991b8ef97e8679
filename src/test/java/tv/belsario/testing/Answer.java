package tv.belsario.testing;

import java.util.concurrent.atomic.AtomicReference;

import tv.belsario.device.controller.LaunchListener;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * Hears the answer of an SDK call (a command callback, or a launch's connection callback, whose
 * success is heard as true).
 */
public final class Answer<T> implements ICommandCallback<T>, LaunchListener.ConnectionCallback {

    private final AtomicReference<Object> heard = new AtomicReference<>();

    @Override
    public void onSuccess(T result) {
        heard.compareAndSet(null, result);
    }

    @Override
    public void onFailure(BelsarioError error) {
        heard.compareAndSet(null, error);
    }

    @Override
    public void onSuccess() {
        heard.compareAndSet(null, Boolean.TRUE);
    }

    @Override
    public void onError(BelsarioError error) {
        heard.compareAndSet(null, error);
    }

    @Override
    public void onProgress(int i, String s, int itemCount) {
    }

    /**
     * Runs the main looper until the answer comes: the result, or the BelsarioError of a failure.
     */
    public Object get() throws InterruptedException {
        MainLooper.runUntil(() -> null != heard.get());
        return heard.get();
    }
}
