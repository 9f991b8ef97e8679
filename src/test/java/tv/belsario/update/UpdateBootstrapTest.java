/*
 * Checks that the update check runs once per SDK version. With a check marked for an older
 * version, two calls write one line under the DefaultUpdateTask tag and mark the current version
 * as checked.
 */
package tv.belsario.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.api.BelsarioContext;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.utils.Logger;

@RunWith(RobolectricTestRunner.class)
public class UpdateBootstrapTest {

    @Test
    public void theUpdateTaskRunsOncePerSdkVersion() {
        BelsarioContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // Clearing the stored preferences first keeps marks left by earlier runs from counting.
        PreferenceStorage.reset();
        // The count below reads ShadowLog, so the log level is set explicitly for this test.
        Logger.setLogLevel(Logger.TYPE.INFO);
        // An earlier version's check does not count for this one
        PreferenceStorage.markUpdateCheckPerformed("6.1.2");

        UpdateBootstrap.runUpdateCheck();
        UpdateBootstrap.runUpdateCheck();

        assertEquals(1, ShadowLog.getLogsForTag("DefaultUpdateTask").size());
        // The current version, expected here to be 6.1.3-alpha1, is now marked as checked.
        assertTrue(PreferenceStorage.isUpdateCheckPerformed("6.1.3-alpha1"));
    }
}
