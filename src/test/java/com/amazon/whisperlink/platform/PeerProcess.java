package com.amazon.whisperlink.platform;

import android.content.Context;
import android.provider.Settings;

import com.amazon.whisperlink.android.util.DeviceUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts {@link WhisperLinkPeer} as a separate process on the test classpath and talks to it.
 * With -Dwhisperlink.peer.log=true the peer's log is shown with the test output. The tests share
 * one peer ({@link #shared}); {@link #startLocalDevice} starts the device of the test's process.
 */
public class PeerProcess {
    /**
     * Created lazily by shared() under the class lock.
     */
    private static PeerProcess shared;
    private final Process process;
    private final PrintWriter commands;
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
    public final String uuid;

    /** The peer of the tests, started at the first call and ended when the tests end. */
    public static synchronized PeerProcess shared() throws Exception {
        if (shared == null) {
            shared = another();
        }
        return shared;
    }

    /** A peer of its own (another device beside the shared one), ended when the tests end. */
    public static PeerProcess another() throws Exception {
        final PeerProcess peer = new PeerProcess();
        // A shutdown hook asks the peer to quit even when the tests end without calling quit.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                peer.quit();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        return peer;
    }

    /** Starts WhisperPlay, bound to loopback, on the device of this process (if not running). */
    public static WhisperPlayImpl startLocalDevice() throws Exception {
        // Set before initialize(), so it is in place when the device starts.
        System.setProperty(DeviceUtil.INET_ADDRESS_PROPERTY, "127.0.0.1");
        Context context = RuntimeEnvironment.getApplication();
        // The process id makes this device's id differ from that of any other test process.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                "local-test-device-" + ProcessHandle.current().pid());
        WhisperPlayImpl whisperPlay = WhisperPlayImpl.getInstance();
        whisperPlay.initialize(context);
        return whisperPlay;
    }

    private PeerProcess() throws Exception {
        // Under surefire the test classpath comes from surefire.test.class.path, otherwise from
        // java.class.path.
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the same java binary as the tests, and -XX:TieredStopAtLevel=1 keeps JIT to the
        // first tier for a quicker start.
        List<String> command = new ArrayList<String>(Arrays.asList(java, "-Xmx1g", "-XX:TieredStopAtLevel=1",
                "-Drobolectric.usePreinstrumentedJars=false", "-cp", classpath, WhisperLinkPeer.class.getName()));
        if (Boolean.getBoolean("whisperlink.peer.log")) {
            // Inserted at index 1 so it comes before -cp and the main class, where JVM options
            // must go.
            command.add(1, "-Drobolectric.logging=stdout");
        }
        // stderr is merged into stdout so the reader thread drains both and the peer cannot stall
        // on a full pipe.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Autoflush makes each println reach the peer at once.
        commands = new PrintWriter(process.getOutputStream(), true);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line = out.readLine(); line != null; line = out.readLine()) {
                        // Only lines starting with REPLY are queued as replies. The rest are log
                        // output, printed only with whisperlink.peer.log.
                        if (line.startsWith(WhisperLinkPeer.REPLY)) {
                            replies.add(line.substring(WhisperLinkPeer.REPLY.length()));
                        } else if (Boolean.getBoolean("whisperlink.peer.log")) {
                            System.out.println("peer| " + line);
                        }
                    }
                } catch (IOException e) {
                    // the peer ended
                }
            }
        }, "PeerProcess");
        // A daemon thread, so it never keeps the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Blocks until the peer sends "ready <uuid>", and the uuid is the text after that prefix.
        uuid = expect("ready").substring("ready ".length());
    }

    /** Sends a command and waits for the peer's reply to it. */
    public String send(String command, String expectedReply) throws InterruptedException {
        commands.println(command);
        return expect(expectedReply);
    }

    private String expect(String prefix) throws InterruptedException {
        // Waits up to 120 s, and a timeout gives null and throws. Replies are taken in order, so
        // an unexpected one is consumed and fails.
        String reply = replies.poll(120, TimeUnit.SECONDS);
        if (reply == null || !reply.startsWith(prefix)) {
            throw new IllegalStateException("Peer replied " + reply + ", expected " + prefix);
        }
        return reply;
    }

    void quit() throws InterruptedException {
        commands.println("quit");
        // Gives the peer 30 s to exit after quit before killing it.
        if (!process.waitFor(30, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
