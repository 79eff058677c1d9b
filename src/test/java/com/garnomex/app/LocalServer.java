package com.garnomex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.account.api.h;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.session.UserSession;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * What the tests of screens that talk to a server share: a server on this machine that the app's network layer
 * reaches (the ttnet.server setting), a signed-in user as the account SDK leaves one, and a wait for what a
 * person would see once the answers are in.
 */
public final class LocalServer implements AutoCloseable {
    /** The answer to a request, by its path and body; null answers {"status":1,"data":null}. */
    public interface Answers {
        String answer(String path, String body) throws IOException;
    }

    private final HttpServer server;
    private static boolean signedIn;
    private static Object signedOut;

    private LocalServer(Answers answers) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = answers.answer(exchange.getRequestURI().getPath(), body);
            byte[] bytes = (answer != null ? answer : "{\"status\":1,\"data\":null}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a server that answers each request as given, and points the app at it. */
    public static LocalServer start(Answers answers) throws IOException {
        return new LocalServer(answers);
    }

    /** Signs in the user with a session, until signOut (or close). */
    public static void signIn(long uid) {
        UserSession session = SessionManager.getInstance().getUserSession();
        if (!signedIn) {
            signedOut = ReflectionHelpers.getField(session, "bdAccount");
            signedIn = true;
        }
        ReflectionHelpers.setField(session, "bdAccount", new h() {
            @Override
            public String c() {
                return "session";
            }

            @Override
            public boolean d() {
                return true;
            }

            @Override
            public long e() {
                return uid;
            }
        });
        session.setBcyUid(String.valueOf(uid));
    }

    /**
     * Runs the main thread's work until the condition holds, at most 20 s: answers, decoded images and layouts inflated
     * off the main thread come from other threads. A condition that reads a view not there yet (NullPointerException)
     * counts as not yet; if it still throws when the time is up, that exception is thrown.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; ; ) {
            boolean last = System.currentTimeMillis() >= end;
            try {
                if (condition.getAsBoolean() || last) {
                    return;
                }
            } catch (NullPointerException notYet) {
                if (last) {
                    throw notYet;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main thread's work 0.4 s more, for what the awaited answer starts in turn. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Puts back the account that signIn found. */
    public static void signOut() {
        if (signedIn) {
            UserSession session = SessionManager.getInstance().getUserSession();
            ReflectionHelpers.setField(session, "bdAccount", signedOut);
            session.setBcyUid("");
            signedIn = false;
        }
    }

    @Override
    public void close() {
        signOut();
        server.stop(0);
        System.clearProperty("ttnet.server");
    }
}
