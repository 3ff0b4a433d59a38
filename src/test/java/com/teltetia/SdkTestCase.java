package com.teltetia;

import android.app.Activity;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import store.StoreBilling;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game activity with PYSdkProxy after initSdk, against the stand-in backend on the port the
 * publish settings name; every callback the game gets is kept in results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected BackendServer backend;
    protected Activity activity;
    protected PYSdkProxy proxy;
    protected final List<String> results = new ArrayList<>();
    protected final ISdkListener listener = results::add;

    @Before
    public void setUp() throws IOException {
        StoreBilling.setPaid(false);
        backend = startBackend(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        proxy = new PYSdkProxy();
        proxy.initSdk(activity, listener);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    protected static BackendServer startBackend(boolean thirdPaymentOpen) throws IOException {
        Properties game = load("riversdk_game.properties");
        String baseUrl = load("riversdk_publish.properties").getProperty("RiverSDK.BaseUrl");
        int port = Integer.parseInt(baseUrl.replaceAll(".*:(\\d+)/.*", "$1"));
        BackendServer server = new BackendServer(port, game.getProperty("SECRETKEY"), thirdPaymentOpen);
        server.start();
        return server;
    }

    private static Properties load(String asset) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/" + asset)) {
            properties.load(in);
        }
        return properties;
    }

    /** Runs the main looper until the condition holds, for 5 s at most. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the game's next callback, and answers it. */
    protected JSONObject nextResult() throws JSONException {
        int count = results.size();
        waitUntil(() -> results.size() > count);
        return new JSONObject(results.get(results.size() - 1));
    }

    /** Whether the backend recorded the event, its key matching the pattern. */
    protected boolean tracked(String eventName, String eventKey) {
        synchronized (backend.events) {
            return backend.events.stream().anyMatch(e -> eventName.equals(e.get("eventName")) && e.get("eventKey").matches(eventKey));
        }
    }

    protected JSONObject login() throws JSONException {
        results.clear();
        proxy.login(listener);
        return nextResult();
    }
}
