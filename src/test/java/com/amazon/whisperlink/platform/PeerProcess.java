package com.amazon.whisperlink.platform;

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
 * With -Dwhisperlink.peer.log=true the peer's log is shown with the test output.
 */
class PeerProcess {
    private final Process process;
    private final PrintWriter commands;
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
    final String uuid;

    PeerProcess() throws Exception {
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<String>(Arrays.asList(java, "-Xmx1g", "-XX:TieredStopAtLevel=1",
                "-Drobolectric.usePreinstrumentedJars=false", "-cp", classpath, WhisperLinkPeer.class.getName()));
        if (Boolean.getBoolean("whisperlink.peer.log")) {
            command.add(1, "-Drobolectric.logging=stdout");
        }
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        commands = new PrintWriter(process.getOutputStream(), true);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line = out.readLine(); line != null; line = out.readLine()) {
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
        reader.setDaemon(true);
        reader.start();
        uuid = expect("ready").substring("ready ".length());
    }

    /** Sends a command and waits for the peer's reply to it. */
    String send(String command, String expectedReply) throws InterruptedException {
        commands.println(command);
        return expect(expectedReply);
    }

    private String expect(String prefix) throws InterruptedException {
        String reply = replies.poll(120, TimeUnit.SECONDS);
        if (reply == null || !reply.startsWith(prefix)) {
            throw new IllegalStateException("Peer replied " + reply + ", expected " + prefix);
        }
        return reply;
    }

    void quit() throws InterruptedException {
        commands.println("quit");
        if (!process.waitFor(30, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
