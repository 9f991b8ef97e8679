package tv.belsario.utils;

/**
 * Result of an asynchronous operation: exactly one of the two methods is called.
 */
public interface ICommandCallback<T> {

    /**
     * Command delivers at most one of the two per execute; later answers are dropped.
     */
    void onSuccess(T result);

    void onFailure(BelsarioError error);
}
