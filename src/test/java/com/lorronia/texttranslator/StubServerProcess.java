package com.lorronia.texttranslator;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stub server (stubs/server/StubServer.java) for tests that reach the app's backend or
 * the outside hosts, unless one already answers (e.g. started by .ci/run). It runs as its own JVM
 * process: started inside the Robolectric sandbox it resets connections. Its output goes to
 * target/stub-server.log; it is stopped when the test JVM exits.
 */
public final class StubServerProcess {

    private static final int TIMEOUT_MS = 30000;

    private static Process process;

    private StubServerProcess() {
    }

    public static synchronized void ensureStarted() {
        if (answers()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Surefire hands the forked JVM a manifest-only jar; the real class path is in this property.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        File log = new File("target", "stub-server.log");
        try {
            process = new ProcessBuilder(java, "-cp", classPath, "server.StubServer")
                    .redirectErrorStream(true)
                    .redirectOutput(log)
                    .start();
            Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
            long deadline = System.currentTimeMillis() + TIMEOUT_MS;
            // The server binds 443 and 3000 before 8081, so 8081 answering means all are up.
            while (!answers()) {
                if (!started.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("stub server did not start, see " + log.getAbsolutePath());
                }
                Thread.sleep(100);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting the stub server", e);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8081), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
