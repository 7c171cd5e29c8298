/*
 * Helpers shared by the Robolectric tests. resetProcess clears static singletons and flags between
 * tests, and startGame with the view helpers reaches the game activity and its WebView. idleUntil
 * pumps the main looper while background work finishes, and server runs a loopback HTTP endpoint.
 * exitsRefused intercepts System.exit. ChannelPlugin, namePlugin and loadChannelPlugin install a
 * plug-in for a chosen type that records every call made to it.
 */
package com.brinodex.dntg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.HuosdkManager;
import com.game.sdk.SdkConstant;
import com.mirimex.framework.CustomData;
import com.mirimex.framework.IPlugin;
import com.mirimex.framework.MiriMex;
import com.mirimex.framework.PluginFactory;
import com.mirimex.framework.SDKTools;
import com.mirimex.plugin.DxDefault;
import com.mirimex.plugin.DxPay;
import com.mirimex.plugin.DxTrack;
import com.mirimex.plugin.DxUser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helpers: a fresh process between tests, the game as the launcher opens it, a loopback server.
 */
public class AppTestSupport {

    /** Like a new process: the singletons start again when the next test's application is created. */
    public static void resetProcess() throws Exception {
        // Each listed class must declare a static field named instance. Otherwise getDeclaredField
        // throws NoSuchFieldException and the teardown fails.
        for (Class<?> cls : new Class<?>[] {MiriMex.class, PluginFactory.class, DxDefault.class, DxUser.class,
                DxPay.class, DxTrack.class, HuosdkManager.class, HuosdkInnerManager.class}) {
            Field field = cls.getDeclaredField("instance");
            field.setAccessible(true);
            // A null target sets the static field, so the next getInstance builds a new object.
            field.set(null, null);
        }
        // Static flags outlive a test like the instances do, so they are put back to their
        // starting values here.
        SdkConstant.SDK_QUICK_LOGIN = "";
        SdkConstant.SDK_DIRECT_LOGIN = "";
        SdkConstant.SDK_PAY_SWITCH = false;
        // calls is static, so entries from one test would otherwise still be there in the next.
        ChannelPlugin.calls.clear();
    }

    public static MainActivity startGame() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs everything posted to the main looper during setup before the activity is handed
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    public static WebView webView(Activity game) {
        // Looks the id up by name at runtime, so the helper doesn't depend on the app's generated
        // R class.
        return game.findViewById(game.getResources().getIdentifier("webview", "id", game.getPackageName()));
    }

    /** The object the page reaches as androidApp. */
    public static MainActivity bridge(Activity game) {
        // The cast fails if the object registered as androidApp is not the MainActivity.
        return (MainActivity) shadowOf(webView(game)).getJavascriptInterface("androidApp");
    }

    public static String lastUrl(Activity game) {
        return shadowOf(webView(game)).getLastLoadedUrl();
    }

    /** Runs the main looper until work from other threads (HTTP answers, AsyncTask results) has landed. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times, sleeping 10 ms each round, about five seconds in all. Each round
        // idles the looper, so results posted from other threads are delivered.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last check after the loop also catches work that completed during the final round.
        if (!done.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** A loopback HTTP server whose answers the test gives; answer(request) sees the query or form body. */
    public interface Answer {
        String answer(String path, String request) throws Exception;
    }

    public static HttpServer server(final Answer answer) throws IOException {
        // Port 0 lets the system pick a free port; url() reads the port that was actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            try {
                String query = exchange.getRequestURI().getRawQuery();
                // A GET's query, or the request body when there is no query, is URL-decoded, so
                // for "data=a+b" the answer sees "data=a b".
                String request = URLDecoder.decode(query != null ? query : SDKTools.readText(exchange.getRequestBody()), "UTF-8");
                byte[] body = answer.answer(exchange.getRequestURI().getPath(), request).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception e) {
                // Any exception, including a null answer (getBytes on null), gives status 500 with
                // no body, and HttpUtils then returns null.
                exchange.sendResponseHeaders(500, -1);
            }
            // Closing on both paths ends the exchange so the client is not left waiting.
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs the step with System.exit refused; gives how many exits were refused. */
    public static int exitsRefused(Runnable step) {
        // An array lets the anonymous SecurityManager raise the count, since captured locals must
        // be effectively final.
        final int[] exits = {0};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exits[0]++;
                // System.exit throws this back to its caller instead of ending the JVM, so the
                // test keeps running.
                throw new SecurityException("exit refused by the test");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            step.run();
        } finally {
            // Removed in finally, so later tests run without the manager even if the step throws.
            System.setSecurityManager(null);
        }
        return exits[0];
    }

    /** A channel plug-in as a channel package would name in dx_plugin_config.xml; it records each call. */
    public static class ChannelPlugin implements IPlugin {
        public static final List<Object[]> calls = new ArrayList<>();

        @Override
        public boolean isSupportMethod(String methodName) {
            // Claims every method, so callers that check support always go on to invokeMethod.
            return true;
        }

        @Override
        public Object invokeMethod(String methodName, CustomData customData) {
            // Keeps the very CustomData object passed in, so the test also sees any change made to
            // it after the call.
            calls.add(new Object[] {methodName, customData});
            return null;
        }
    }

    /** Names a plug-in class for a type, as dx_plugin_config.xml would; it is created when the type loads. */
    @SuppressWarnings("unchecked")
    public static void namePlugin(int type, String className) throws Exception {
        // Reaches PluginFactory's private map by reflection. The type's list is replaced with just
        // this class name. The map's generic type is assumed, hence the unchecked cast.
        Field field = PluginFactory.class.getDeclaredField("supportedPlugins");
        field.setAccessible(true);
        ArrayList<String> names = new ArrayList<>();
        names.add(className);
        ((Map<Integer, ArrayList<String>>) field.get(PluginFactory.getInstance())).put(type, names);
    }

    /** Loads ChannelPlugin as the given plug-in type. */
    public static void loadChannelPlugin(int type) throws Exception {
        namePlugin(type, ChannelPlugin.class.getName());
        // The name has to be registered first, because initPlugin creates the plug-in from the
        // names listed for the type.
        PluginFactory.getInstance().initPlugin(type);
    }
}
