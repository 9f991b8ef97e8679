/*
 * Checks that ProgressListenerRegistry passes a volume change only to listeners still registered,
 * and once to a listener added twice.
 */
package tv.belsario.device.controller;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressListenerRegistryTest {

    @Test
    public void tellsRegisteredVolumeListenersOnly() {
        ProgressListenerRegistry registry = new ProgressListenerRegistry();
        List<String> heard = new ArrayList<>();
        ProgressListener kept = (volume, muted) -> heard.add("kept " + volume + " " + muted);
        ProgressListener removed = (volume, muted) -> heard.add("removed");
        registry.addListener(kept);
        // The single expected entry shows that adding the same listener twice still gives one
        // call.
        registry.addListener(kept);
        registry.addListener(removed);
        registry.removeListener(removed);

        registry.notifyVolumeChanged(0.5f, true);

        // 0.5f becomes "0.5" in string concatenation, giving "kept 0.5 true".
        assertEquals(List.of("kept 0.5 true"), heard);
    }
}
