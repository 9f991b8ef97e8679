package tv.belsario.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper (where the SDK delivers results) until a condition holds.
 */
public final class MainLooper {

    private MainLooper() {
    }

    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The ten-second limit is on the wall clock, not Robolectric's clock, so only real waiting
        // counts toward it.
        long end = System.currentTimeMillis() + 10000;
        // Runs what is already queued even when the condition holds at once
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            // The sleep lets other threads post their results to the main looper before it is run
            // again.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
