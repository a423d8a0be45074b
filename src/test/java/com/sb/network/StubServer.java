/*
 * Starts the server program as a child JVM on a port it picks, and points the app's base URLs at
 * it through system properties. A daemon thread copies the server's output lines into a list.
 * Tests create one in setup and must call stop, which clears the properties and ends the process.
 * The static helpers sign a user in and poll a condition while pumping the Robolectric main
 * looper. Reply turns a manager's completion callback into a value the test can wait for.
 */
package com.sb.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sb.modules.login.managers.user.UserManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The replacement server (stubs/server/ApiServer.java) started as README starts it, on a free
 * port, with the app's settings pointed at it; its log lines are kept (the reset codes are there).
 */
public final class StubServer {
    private final Process process;
    /**
     * Copy-on-write because the reader thread appends while lastLogged iterates.
     */
    public final List<String> log = new CopyOnWriteArrayList<>();

    public StubServer() throws Exception {
        // The class path is the text between "file:" and "!" in Gson's resource path. For example,
        // "file:/libs/gson.jar!/com/google/gson/Gson.class" gives "/libs/gson.jar". This requires
        // Gson to be loaded from a jar, since without a "!" indexOf gives -1 and substring throws.
        URL gson = ClassLoader.getSystemResource("com/google/gson/Gson.class");
        String gsonJar = gson.getPath().substring("file:".length(), gson.getPath().indexOf('!'));
        // Runs the source file with the current JVM's java launcher. Port 0 lets the server pick a
        // free port, and stderr is merged so error output also reaches the log.
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", gsonJar, "stubs/server/ApiServer.java", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        // Reading the first line blocks until the server prints its port. Null means the process
        // ended without printing one.
        String first = out.readLine();
        if (first == null || !first.startsWith("listening on ")) {
            throw new IllegalStateException("server did not start: " + first);
        }
        String url = "http://127.0.0.1:" + first.substring("listening on ".length());
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) log.add(line);
            } catch (Exception ignored) {
            }
        });
        // Daemon, so the reader never keeps the test JVM alive; the loop ends when the process
        // output closes.
        reader.setDaemon(true);
        reader.start();
        // Both URLs name the same server, and they are set only after the port is known, so code
        // that reads them must run after construction.
        System.setProperty("api.base.url", url);
        System.setProperty("wx.api.url", url);
    }

    /** The last log line that starts with the prefix, without it. */
    public String lastLogged(String prefix) {
        String found = null;
        // Scans the whole log and keeps the last match; the result is null when no line matched.
        for (String line : log) if (line.startsWith(prefix)) found = line.substring(prefix.length());
        return found;
    }

    public void stop() {
        // The properties are global to the JVM, so they are cleared here and a later test does not
        // get this server's address.
        System.clearProperty("api.base.url");
        System.clearProperty("wx.api.url");
        process.destroy();
    }

    /** Signs a new user up and in through UserManager. */
    public static void signIn(String email) throws InterruptedException {
        UserManager users = UserManager.Companion.getInstance();
        Reply<Void> signedUp = new Reply<>();
        users.signUp(email, "Ann", "secret1", signedUp.callback());
        // The sign-up result is awaited but not checked; the login assertion is what must pass.
        signedUp.await();
        Reply<Void> loggedIn = new Reply<>();
        users.loginWithEmail(email, "secret1", loggedIn.callback());
        assertTrue(loggedIn.await().ok);
    }

    /** Lets the requests run and their callbacks reach the main thread, until done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times, 25 ms apart, which is about 10 seconds, and idles the main looper
        // each round so posted callbacks run. The final assertion makes a timeout fail the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** What a manager call reports to its completion. */
    public static final class Reply<T> {
        /**
         * Boxed so that null means no reply yet. Volatile because the callback may run on a thread
         * other than the waiter's.
         */
        public volatile Boolean ok;
        public volatile String message;
        public volatile T data;

        public Function2<Boolean, String, Unit> callback() {
            return (ok, message) -> {
                this.message = message;
                // ok is written last, so once await sees it the volatile ordering guarantees that
                // message and data are visible too.
                this.ok = ok;
                return Unit.INSTANCE;
            };
        }

        public Function3<Boolean, String, T, Unit> dataCallback() {
            return (ok, message, data) -> {
                this.message = message;
                this.data = data;
                this.ok = ok;
                return Unit.INSTANCE;
            };
        }

        /**
         * Returns this so a test can write reply.await().ok.
         */
        public Reply<T> await() throws InterruptedException {
            waitFor(() -> ok != null);
            return this;
        }
    }
}
