package tv.belsario.utils;

/**
 * Runs another command again and again (each try bounded by that command's own timeout) until it
 * succeeds, its retries are used up, or this command's timeout, which bounds the whole run,
 * runs out.
 */
public class MetaCommand<T> extends Command<T> {

    private static final long RETRY_DELAY_MS = 1000;

    private final Command<T> command;

    public MetaCommand(Command<T> command) {
        this.command = command;
    }

    @Override
    public MetaCommand<T> setTimeout(long timeout) {
        super.setTimeout(timeout);
        return this;
    }

    @Override
    public MetaCommand<T> setRetries(int retries) {
        super.setRetries(retries);
        return this;
    }

    @Override
    protected void action(ICommandCallback<T> callback) {
        // Each outer attempt executes the inner command again, with its own retries and timeout,
        // and replaces its callback, so the inner command drops its own earlier answers.
        command.execute(callback);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Both are cancelled so the inner command cannot report into a cancelled run.
        command.cancel();
    }

    @Override
    boolean timeoutCoversAllAttempts() {
        return true;
    }

    @Override
    long retryDelay() {
        // Outer attempts are one second apart.
        return RETRY_DELAY_MS;
    }

    @Override
    void onGiveUp() {
        // When the overall timeout ends the run, the inner command is cancelled so it stops
        // retrying.
        command.cancel();
    }
}
