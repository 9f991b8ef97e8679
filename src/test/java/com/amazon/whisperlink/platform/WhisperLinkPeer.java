package com.amazon.whisperlink.platform;

import android.content.Context;
import android.provider.Settings;

import com.amazon.whisperlink.android.util.DeviceUtil;
import com.amazon.whisperplay.hosting.ServiceDescription;

import tv.belsario.stubs.firetv.FireTv;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The second WhisperLink device of the platform tests, run as its own process (the platform is
 * one per process): it starts WhisperPlay under Robolectric, bound to this machine's loopback,
 * and then hosts and stops the {@link Echo} service as told on its standard input ("host sid",
 * "stop sid", "quit"), answering each command with a line starting with "PEER ". It is also the
 * Fire TV of the Fling and install tests: "firetv [install service id]" turns on a {@link FireTv}
 * with its install service (answering its DIAL Application-URL), "player" opens its player app.
 */
public class WhisperLinkPeer {
    static final String REPLY = "PEER ";
    public static final String INSTALL_SERVICE = "amzn.test.install";
    public static final String PLAYER_SERVICE = "amzn.test.player";
    /** Installed on the Fire TV, in this version. */
    public static final String INSTALLED_PACKAGE = "com.example.installed";
    public static final String INSTALLED_VERSION = "2.1";
    /**
     * In the Fire TV's store, not installed: the product id and the package it installs, the
     * example app (its DIAL name and app store id in stubs/cloud-config.json).
     */
    public static final String PRODUCT_ID = "B0EXAMPLE1";
    public static final String PRODUCT_PACKAGE = "tv.belsario.example.firetv";
    public static final String PRODUCT_VERSION = "1.4";
    /** How long the Fire TV player takes every media to be. */
    public static final long MEDIA_DURATION_MS = 600000;

    public static void main(String[] args) {
        // Set before JUnit runs Session, so the platform it starts is bound to loopback.
        System.setProperty(DeviceUtil.INET_ADDRESS_PROPERTY, "127.0.0.1");
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the session passed, so the launching process can tell.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the device inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = ShadowDexFile.class)
    public static class Session {
        @Test
        public void serve() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            // another device: another Android id, so another WhisperLink uuid
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                    "peer-" + ProcessHandle.current().pid());
            WhisperPlayImpl whisperPlay = WhisperPlayImpl.getInstance();
            whisperPlay.initialize(context);
            String uuid = whisperPlay.getAbout().getUuid();
            // The first reply carries this device's uuid and comes only after initialize has
            // returned.
            reply("ready " + uuid);
            FireTv fireTv = null;
            BufferedReader commands = new BufferedReader(new InputStreamReader(System.in));
            // Reading also ends at end of input, so a closed stdin still stops the TV and shuts
            // the platform down.
            for (String line = commands.readLine(); line != null; line = commands.readLine()) {
                // "host" and "stop" need a second word; without one, command[1] throws and ends
                // the session.
                String[] command = line.trim().split(" ");
                if (command[0].equals("host")) {
                    // Each Echo answers with this device's uuid, so a caller can tell which device
                    // replied.
                    whisperPlay.getHostingManager().startService(new ServiceDescription(command[1]), Echo.class,
                            new Echo.Impl(uuid));
                    reply("hosted " + command[1]);
                } else if (command[0].equals("stop")) {
                    whisperPlay.getHostingManager().stopService(command[1]);
                    reply("stopped " + command[1]);
                } else if (command[0].equals("firetv")) {
                    // The FireTv is built once; a repeated "firetv" keeps the first install
                    // service id and only repeats its URL.
                    if (fireTv == null) {
                        Map<String, String> installed = new HashMap<String, String>();
                        installed.put(INSTALLED_PACKAGE, INSTALLED_VERSION);
                        Map<String, String[]> catalog = new HashMap<String, String[]>();
                        catalog.put(PRODUCT_ID, new String[] { PRODUCT_PACKAGE, PRODUCT_VERSION });
                        // An optional second word replaces the default install service id.
                        fireTv = new FireTv(context, command.length > 1 ? command[1] : INSTALL_SERVICE,
                                Files.createTempDirectory("firetv").toFile(), installed, catalog);
                        fireTv.start();
                    }
                    reply("firetv " + fireTv.getDialApplicationUrl());
                } else if (command[0].equals("player")) {
                    // "player" before "firetv" finds fireTv null and throws, ending the session.
                    fireTv.startPlayer(PLAYER_SERVICE, MEDIA_DURATION_MS);
                    reply("player");
                } else if (command[0].equals("quit")) {
                    break;
                }
            }
            // The TV stops before the platform shuts down, and "bye" is written only after both.
            if (fireTv != null) {
                fireTv.stop();
            }
            whisperPlay.shutDown();
            reply("bye");
        }

        private static void reply(String text) {
            // Each reply is flushed at once, because the parent reads it while this process keeps
            // running.
            System.out.println(REPLY + text);
            System.out.flush();
        }
    }
}
