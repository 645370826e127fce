package com.garrivex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests: starts the backend stand-in (stubs/backend/server.py) once on a free
 * loopback port, points the app's api.base.url at it and resets its state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    private static String baseUrl;

    @Before
    public void startBackend() throws Exception {
        synchronized (BackendTest.class) {
            if (baseUrl == null) {
                int port;
                try (ServerSocket socket = new ServerSocket(0)) {
                    port = socket.getLocalPort();
                }
                final Process server = new ProcessBuilder("python3", "stubs/backend/server.py", String.valueOf(port))
                        .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
                String line;
                while ((line = out.readLine()) != null && !line.contains("listening")) {
                    System.out.println(line);
                }
                if (line == null) throw new IllegalStateException("backend stand-in did not start");
                baseUrl = "http://127.0.0.1:" + port + "/";
            }
        }
        System.setProperty("api.base.url", baseUrl);
        resetBackend("{}");
    }

    /** Reloads the stand-in's seed data, replacing its top-level keys with those of the given JSON. */
    protected static void resetBackend(String seedOverrides) throws Exception {
        HttpURLConnection reset = (HttpURLConnection) new URL(baseUrl + "reset").openConnection();
        reset.setRequestMethod("POST");
        reset.setDoOutput(true);
        reset.getOutputStream().write(seedOverrides.getBytes("UTF-8"));
        if (reset.getResponseCode() != 200) throw new IllegalStateException("reset failed");
        reset.disconnect();
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive from the backend. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
