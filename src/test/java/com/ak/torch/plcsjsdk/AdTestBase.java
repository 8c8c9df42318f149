/*
 * A shared base for the adapter tests: before each test, resetHost puts every static host setting
 * and Core setting back to a known state and builds a fresh Activity. Requests answer through
 * listener(), and app listeners made by recorder() write into the same events list, so one ordered
 * list holds the whole exchange. await and idle run the main looper by hand. logs searches the log
 * messages, and inventory points the "csj.ads" property at a JSON file. ads keeps the last
 * successful answer, which each test casts to its adapter's type.
 */
package com.ak.torch.plcsjsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ak.base.app.AppHelper;
import com.ak.torch.base.config.GlobalConfig;
import com.ak.torch.base.config.TorchSdkConfig;
import com.ak.torch.core.Core;
import com.ak.torch.core.request.RequestListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The host's part for each test: a fresh host state, an Activity, a request listener and
 * listeners that record their calls, and the main looper run by hand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    /**
     * Synchronized because callbacks may arrive from worker threads; tests assert on the exact
     * order of the entries.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<>());
    protected Application app;
    protected Activity activity;
    /**
     * Typed Object because every adapter answers with its own data type.
     */
    protected Object ads;

    @Before
    public void resetHost() {
        app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        // Clearing this makes the next request initialize the SDK again, so the count of "init
        // appId=" log messages starts fresh in each test.
        CSJConfig.isCSJInit = false;
        TorchSdkConfig.debug = false;
        TorchSdkConfig.allowShowNotify = false;
        TorchSdkConfig.screenLockMode = 0;
        Core.getInstance().setDirectDownloadNetworkTypes(null);
        Core.getInstance().setCustomUI(null);
        // A null module leaves no ApkListener registered for id 101 until a test registers a
        // recorder.
        Core.registerModule(101, null);
        GlobalConfig.fileUriProvider = null;
        // A test that did not call inventory sees no "csj.ads" property, whatever an earlier test
        // set.
        System.clearProperty("csj.ads");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Records "success" with the ads, or "failed CODE MESSAGE". */
    protected <T> RequestListener<T> listener() {
        return new RequestListener<T>() {
            @Override
            public void onSuccess(Result<T> result) {
                ads = result.data;
                events.add("success");
            }

            @Override
            public void onFailed(int code, String message) {
                events.add("failed " + code + " " + message);
            }
        };
    }

    /** Runs the main looper until the request has answered; its answer. */
    protected String await() {
        // Waits at most ten seconds of wall-clock time and returns the first event, or "no
        // answer"; a list that already holds events returns at once, so callers clear events first
        // when more than one request runs.
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return events.isEmpty() ? "no answer" : events.get(0);
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A listener that records each call as "method args". */
    protected <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // equals and hashCode are answered by identity and are never recorded.
                return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
            }
            // A record is the method name plus Arrays.toString of its arguments, for example
            // "onApkDownloadProgress [[k], 25]" when the first argument is a list holding the key
            // k.
            events.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        }));
    }

    /** The logged messages that contain the text. */
    protected static List<String> logs(String text) {
        // The result keeps only the message text, not the tag or level, of every log entry that
        // contains the text.
        return ShadowLog.getLogs().stream().map(log -> log.msg).filter(msg -> msg.contains(text)).collect(Collectors.toList());
    }

    /** Serves the given inventory. */
    protected static void inventory(String json) throws IOException {
        File file = File.createTempFile("csj-ads", ".json");
        file.deleteOnExit();
        // Single quotes become double quotes, so tests can write JSON inside Java strings without
        // escapes; the file is removed when the JVM exits.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty("csj.ads", file.getPath());
    }
}
