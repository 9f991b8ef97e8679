/*
 * Copies a file from the peer process's device to a temporary file on this device through
 * DataTransferUtil. knownDevice polls this device's registrar until the device with the given uuid
 * is listed as serving the install service. The test first sends the peer its command and starts
 * the local device, and only then looks the device up. It then asks for INSTALLED_PACKAGE, waits
 * for the completion handler to report the target path, and checks the file's text.
 */
package com.amazon.whisperlink.util;

import static org.junit.Assert.assertEquals;

import com.amazon.whisperlink.platform.PeerProcess;
import com.amazon.whisperlink.platform.ShadowDexFile;
import com.amazon.whisperlink.platform.WhisperLinkPeer;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DescriptionFilter;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.services.datatransfer.TransferCompleteHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Data transfer from the data exporter of the peer process's device (the Fire TV stand-in, whose
 * install service provides its packages' files) to a file of this device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFile.class)
public class DataTransferUtilTest {
    /** The device, once this device's registrar knows it serves the service. */
    private static Device knownDevice(String uuid, String sid) throws Exception {
        // Polls for up to 60 s, pausing 200 ms between passes; each pass opens a new registrar
        // connection and closes it in finally, even when a match is returned from inside the loop.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60);
        while (System.currentTimeMillis() < end) {
            Connection<Registrar.Iface, Registrar.Client> registrar = WhisperLinkUtil.getRegistrarConnection();
            try {
                // The filter is built from sid, and the uuid comparison then picks the one device
                // wanted among those returned.
                for (Device device : registrar.getClient().getKnownDevices(new DescriptionFilter(sid, null))) {
                    if (device.getUuid().equals(uuid)) {
                        return device;
                    }
                }
            } finally {
                registrar.close();
            }
            Thread.sleep(200);
        }
        // Reached only after the 60 s deadline passes with no matching device, which fails the
        // test.
        throw new AssertionError("the device serving " + sid + " is not found");
    }

    @Test
    public void fileOfTheOtherDeviceIsWrittenHere() throws Exception {
        PeerProcess tv = PeerProcess.shared();
        tv.send("firetv", "firetv");
        PeerProcess.startLocalDevice();
        Device source = knownDevice(tv.uuid, WhisperLinkPeer.INSTALL_SERVICE);
        File target = File.createTempFile("transfer", ".apk");
        Description dataSource = new Description();
        dataSource.setSid(WhisperLinkPeer.INSTALL_SERVICE);
        // The blocking queue carries the path from the handler, on whatever thread calls it, to
        // the test thread, which waits on it below.
        final LinkedBlockingQueue<String> completed = new LinkedBlockingQueue<String>();

        DataTransferUtil.getFile(dataSource, source, WhisperLinkPeer.INSTALLED_PACKAGE, target.getPath(),
                new TransferCompleteHandler() {
                    @Override
                    public void transferComplete(String filePath) {
                        completed.add(filePath);
                    }
                });
        // poll returns null if the handler is not called within 30 s, which fails this equality.
        assertEquals(target.getPath(), completed.poll(30, TimeUnit.SECONDS));
        // The file must hold exactly the package name, a space, its version and a newline, decoded
        // as UTF-8.
        assertEquals(WhisperLinkPeer.INSTALLED_PACKAGE + " " + WhisperLinkPeer.INSTALLED_VERSION + "\n",
                new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
