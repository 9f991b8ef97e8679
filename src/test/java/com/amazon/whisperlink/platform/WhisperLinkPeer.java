package com.amazon.whisperlink.platform;

import android.content.Context;
import android.provider.Settings;

import com.amazon.whisperlink.android.util.DeviceUtil;
import com.amazon.whisperplay.hosting.ServiceDescription;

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

/**
 * The second WhisperLink device of the platform tests, run as its own process (the platform is
 * one per process): it starts WhisperPlay under Robolectric, bound to this machine's loopback,
 * and then hosts and stops the {@link Echo} service as told on its standard input ("host sid",
 * "stop sid", "quit"), answering each command with a line starting with "PEER ".
 */
public class WhisperLinkPeer {
    static final String REPLY = "PEER ";

    public static void main(String[] args) {
        System.setProperty(DeviceUtil.INET_ADDRESS_PROPERTY, "127.0.0.1");
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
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
            reply("ready " + uuid);
            BufferedReader commands = new BufferedReader(new InputStreamReader(System.in));
            for (String line = commands.readLine(); line != null; line = commands.readLine()) {
                String[] command = line.trim().split(" ");
                if (command[0].equals("host")) {
                    whisperPlay.getHostingManager().startService(new ServiceDescription(command[1]), Echo.class,
                            new Echo.Impl(uuid));
                    reply("hosted " + command[1]);
                } else if (command[0].equals("stop")) {
                    whisperPlay.getHostingManager().stopService(command[1]);
                    reply("stopped " + command[1]);
                } else if (command[0].equals("quit")) {
                    break;
                }
            }
            whisperPlay.shutDown();
            reply("bye");
        }

        private static void reply(String text) {
            System.out.println(REPLY + text);
            System.out.flush();
        }
    }
}
