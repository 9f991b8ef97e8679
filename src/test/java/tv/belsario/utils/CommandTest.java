/*
 * Checks how Command handles retries, timeouts and cancel, and how MetaCommand retries the command
 * it wraps. Flaky fails a set number of tries or never answers, and passTime moves simulated time
 * on Robolectric's main looper. recorder appends one line per outcome to outcomes, which each test
 * compares.
 */
package tv.belsario.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {

    private final List<String> outcomes = new ArrayList<>();
    private final ICommandCallback<String> recorder = new ICommandCallback<String>() {
        @Override
        public void onSuccess(String result) {
            outcomes.add("success " + result);
        }

        @Override
        public void onFailure(BelsarioError error) {
            outcomes.add("failure " + error.getMessage());
        }
    };

    /**
     * Fails its first tries, answers the later ones; a try marked silent never answers.
     */
    private static class Flaky extends Command<String> {
        int tries;
        final int failures;
        final boolean silent;

        Flaky(int failures, boolean silent) {
            this.failures = failures;
            this.silent = silent;
        }

        @Override
        protected void action(ICommandCallback<String> callback) {
            // Every call is counted, silent ones included, so the tests can see how many attempts
            // ran.
            tries++;
            if (silent) {
                return;
            }
            if (tries <= failures) {
                callback.onFailure(BelsarioError.newError("COMMAND_FAILED", "try " + tries));
            } else {
                callback.onSuccess("try " + tries);
            }
        }
    }

    private static void passTime(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void retriesFailuresAndTimeoutsThenReportsTheLastError() {
        // With two failures and two retries the third try succeeds. With three failures and two
        // retries all three tries fail, and the error from the third is reported.
        new Flaky(2, false).setRetries(2).execute(recorder);
        new Flaky(3, false).setRetries(2).execute(recorder);
        Flaky silent = new Flaky(0, true);
        // With a 1000 ms timeout and one retry, the first try times out at 1000 ms and the retry
        // at 2000 ms, so at 1999 ms only the two synchronous results are in.
        silent.setTimeout(1000).setRetries(1).execute(recorder);
        passTime(1999);
        assertEquals(List.of("success try 3", "failure try 3"), outcomes);
        passTime(1);
        assertEquals(2, silent.tries);
        // The timeout message begins with the command's simple class name, here Flaky and later
        // MetaCommand.
        assertEquals("failure Flaky timed out", outcomes.get(2));
    }

    @Test
    public void aCancelledCommandReportsNothing() {
        Flaky silent = new Flaky(0, true);
        silent.setTimeout(1000).setRetries(3).execute(recorder);
        // Cancelling right after execute leaves only the first try run, and no retry or callback
        // follows even after every timeout would have passed.
        silent.cancel();
        passTime(10000);
        assertEquals(1, silent.tries);
        assertEquals(List.of(), outcomes);
    }

    @Test
    public void aMetaCommandRetriesItsCommandWithinItsOwnTimeout() {
        Flaky silent = new Flaky(0, true);
        silent.setTimeout(1000);
        // The MetaCommand's 4500 ms timeout ends the attempts long before the 50 retries could be
        // used.
        new MetaCommand<>(silent).setTimeout(4500).setRetries(50).execute(recorder);
        passTime(4499);
        assertEquals(List.of(), outcomes);
        passTime(1);
        assertEquals(List.of("failure MetaCommand timed out"), outcomes);
        // tries at 0, 2000 (1 s timeout + 1 s pause), 4000
        assertEquals(3, silent.tries);

        // One failure followed by a success means the second try runs after the one-second pause,
        // so by 1000 ms the success is in.
        new MetaCommand<>(new Flaky(1, false)).setTimeout(4500).setRetries(50).execute(recorder);
        passTime(1000);
        assertEquals("success try 2", outcomes.get(1));
    }
}
