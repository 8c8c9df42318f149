/*
 * Drives one ad request of the chosen kind from start to end inside Robolectric, playing both the
 * host and the app. main passes the command-line words to the JUnit run, and run applies the host
 * settings, then picks a runXxx method by KIND. Each runXxx builds the matching CSJ request
 * adapter with listener(), blocks in awaitAds until that listener marks the request answered, then
 * binds, shows and clicks the ads. Between steps it idles the main looper so that the SDK's posted
 * and delayed work plays out. The listener and awaitAds share answer and answered. printer proxies
 * act as the app's listeners and print each call they get through say.
 */
package com.ak.torch.plcsjsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ak.base.app.AppHelper;
import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.config.GlobalConfig;
import com.ak.torch.base.config.TorchSdkConfig;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.loader.view.reward.RewardVideoAd;
import com.ak.torch.core.request.RequestListener;
import com.ak.torch.core.view.TorchCustomUI;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.plcsjsdk.CSJConfig;
import com.ak.torch.plcsjsdk.adapter.req.CSJExpressRequestAdapter;
import com.ak.torch.plcsjsdk.adapter.req.CSJNativeRequestAdapter;
import com.ak.torch.plcsjsdk.adapter.req.CSJRenderSplashRequestAdapter;
import com.ak.torch.plcsjsdk.adapter.req.CSJRewardVideoRequestAdapter;
import com.ak.torch.plcsjsdk.adapter.req.CSJSemiNativeRequestAdapter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The start: does the host's and the app's part around one request of the kind given, inside
 * Robolectric. Run as mvn -q test-compile exec:java -Dexec.args="KIND CODE_ID [COUNT] [WIDTH HEIGHT]"
 * with KIND one of native, semi, express, splash, reward.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Set only by a successful answer; awaitAds clears it before waiting, so a failure or a
     * timeout leaves it null and awaitAds returns null.
     */
    private RequestListener.Result<?> answer;
    /**
     * Set by both onSuccess and onFailed, and awaitAds loops until it is true; only runSplash sets
     * it back to false, which lets the second splash request wait for its own answer.
     */
    private boolean answered;
    private Activity activity;

    /**
     * The test runs under RobolectricTestRunner through JUnitCore, so main itself never touches
     * Android classes.
     */
    public static void main(String[] args) {
        // The sandbox has its own class loader: the arguments go over as a system property.
        System.setProperty("example.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(Example.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when the run had no failure; each failure's trace is printed
        // first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // Sends android.util.Log output to standard output, so the SDK's log lines mix in order
        // with the "[app]" lines from say.
        ShadowLog.stream = System.out;
        // Five spaces are appended and the limit is -1 so that trailing empty strings are kept:
        // "express 900003" becomes seven words, "express", "900003" and five empty ones, so
        // args[2] to args[4] always exist and read as empty when COUNT, WIDTH and HEIGHT are left
        // out; with no arguments at all, args[0] is empty and the default branch runs.
        String[] args = (System.getProperty("example.args", "") + "     ").split(" ", -1);
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: its context, its settings, the app's modules and custom UI.
        AppHelper.init(app);
        TorchSdkConfig.debug = true;
        TorchSdkConfig.screenLockMode = 2;
        Core.getInstance().setDirectDownloadNetworkTypes(new int[]{4});
        // Module id 101 gets a printer for ApkListener, so a download ad's progress and install
        // calls show up in the output.
        Core.registerModule(101, printer(ApkListener.class));
        // Every SDK dialog is answered with yes at once and reported as handled by returning true,
        // so a download never waits for a person.
        Core.getInstance().setCustomUI(dialog -> {
            say("dialog \"" + dialog.title + "\": " + dialog.message + " -> yes");
            dialog.listener.onDialogYes();
            return true;
        });
        // Maps a file to a content URI built from the package name and the file's name, which is
        // what the host hands over when the SDK needs a URI for a file.
        GlobalConfig.fileUriProvider = file -> Uri.parse("content://" + app.getPackageName() + ".files/" + file.getName());
        CSJConfig module = new CSJConfig();
        say("module " + module.onModuleVersion() + " type " + module.getModuleType());

        // An empty COUNT becomes 0; a word that is not a number makes parseInt throw, and the run
        // fails.
        int count = args[2].isEmpty() ? 0 : Integer.parseInt(args[2]);
        AdRequestInfo info = new AdRequestInfo("torch-space-1", "5001121", args[1], count);
        // setup() takes the Activity through create, start and resume, so views set as its content
        // are attached to a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        switch (args[0]) {
            case "native":
                runNative(info);
                break;
            case "semi":
                runSemi(info);
                break;
            case "express":
                // WIDTH and HEIGHT default to 300 and 150 when left out.
                runExpress(info.setExpressAdSize(new ExpressAdSize(args[3].isEmpty() ? 300 : Integer.parseInt(args[3]),
                        args[4].isEmpty() ? 150 : Integer.parseInt(args[4]))));
                break;
            case "splash":
                // The splash runs twice on the same request info: the first run lets the time run
                // out, and the second presses the skip view.
                runSplash(info, "time over");
                runSplash(info, "skip");
                break;
            case "reward":
                runReward(info);
                break;
            default:
                say("KIND is one of native, semi, express, splash, reward");
        }
    }

    /**
     * Requests native ads, prints each ad's creative, action type and key, then shows the first ad
     * in a container that has its own click listener and clicks that container.
     */
    private void runNative(AdRequestInfo info) {
        new CSJNativeRequestAdapter(info, listener()).request();
        List<TorchNativeAd> ads = awaitAds();
        if (ads == null) {
            return;
        }
        for (TorchNativeAd ad : ads) {
            say("ad " + ad.getTk().getCreative() + " interaction=" + ad.getTk().getActionType() + " key=" + ad.getTk().getKey());
        }
        TorchNativeAd ad = ads.get(0);
        FrameLayout container = new FrameLayout(activity);
        container.setOnClickListener(v -> say("the app's own click listener"));
        activity.setContentView(container);
        // The ad is shown before the click; the idle that follows lets the show's posted work run
        // first.
        ad.onAdShowed(container);
        idle(100);
        say("click the ad");
        container.performClick();
        say("show mode " + ad.getShowMode() + ", video view " + ad.getNativeAdVideoView(activity));
        // Only when the first ad's action type is 1 is a download followed, using a click on the
        // container as the pause and resume toggle.
        if (ad.getTk().getActionType() == 1) {
            followDownload(container::performClick);
        }
    }

    /**
     * Requests semi-native ads and prints every field the app would lay out. It binds the first ad
     * with its button as the clickable view and clicks it, then handles each ad's video (show mode
     * 13) and download (action type 2), and closes the first ad at the end.
     */
    private void runSemi(AdRequestInfo info) {
        new CSJSemiNativeRequestAdapter(activity, info, listener(), new TorchVideoOption()).request();
        List<TorchSemiNativeAd> ads = awaitAds();
        if (ads == null) {
            return;
        }
        for (TorchSemiNativeAd ad : ads) {
            say("ad " + ad.getTitle() + " | " + ad.getDescription() + " | " + ad.getButtonText() + " | image " + ad.getContentImg()
                    + " " + ad.getImageWidth() + "x" + ad.getImageHeight() + " images " + ad.getImageList() + " | logo " + ad.getAdLogo()
                    + " | " + ad.getAdSourceName() + " " + ad.getAdSourceIcon() + " | action " + ad.getActionType()
                    + " show mode " + ad.getShowMode() + " key " + ad.getTk().getKey());
        }
        TorchSemiNativeAd first = ads.get(0);
        TorchNativeRootView root = bind(first, false);
        say("click the ad");
        root.performClick();
        // Both the root and its first child, the button, are clicked, so the output shows which of
        // the two the binding reacts to.
        root.getChildAt(0).performClick();
        idle(100);
        for (TorchSemiNativeAd ad : ads) {
            // A video ad is bound again, this time with creative views and a media view added
            // under the root. One second of playback passes, then the media view's first child is
            // clicked twice, 500 ms apart, and five more seconds are run.
            if (ad.getShowMode() == 13) {
                TorchNativeRootView videoRoot = bind(ad, true);
                TorchNativeMediaView media = new TorchNativeMediaView(activity);
                ad.bindMediaView(media);
                videoRoot.addView(media);
                idle(1000);
                say("pause and continue the video");
                media.getChildAt(0).performClick();
                idle(500);
                media.getChildAt(0).performClick();
                idle(5000);
            }
            if (ad.getActionType() == 2) {
                say("download of " + ad.getTitle());
                // The first changeDownloadStatus starts the download; followDownload then calls it
                // again to pause and to resume.
                ad.changeDownloadStatus();
                followDownload(ad::changeDownloadStatus);
            }
        }
        first.onAdClosed();
    }

    /** Binds the ad with its button as clickable view, or with the root as clickable and the button as creative view. */
    private TorchNativeRootView bind(TorchSemiNativeAd ad, boolean creativeViews) {
        // Each bind sets three fresh printers, so a second bind of the same ad replaces the
        // listeners set by the first.
        ad.setInteractionListener(printer(TorchSemiNativeAd.InteractionListener.class));
        ad.setDownloadListener(printer(TorchSemiNativeAd.DownloadListener.class));
        ad.setVideoListener(printer(TorchSemiNativeAd.VideoListener.class));
        TorchNativeRootView root = new TorchNativeRootView(activity);
        Button button = new Button(activity);
        button.setText(ad.getButtonText());
        root.addView(button);
        if (creativeViews) {
            ad.bindAdToView(root, Collections.singletonList(root), Collections.singletonList(button));
        } else {
            ad.bindAdToView(root, Collections.singletonList(button));
        }
        // The root is made the Activity's content before the idle, so that any work tied to the
        // view being attached can run during that idle.
        activity.setContentView(root);
        idle(100);
        return root;
    }

    /**
     * Renders every express ad with a printing listener, shows and clicks only the first ad's
     * view, then destroys every ad.
     */
    private void runExpress(AdRequestInfo info) {
        new CSJExpressRequestAdapter(activity, info, listener()).request();
        List<TorchExpressAd> ads = awaitAds();
        if (ads == null) {
            return;
        }
        for (TorchExpressAd ad : ads) {
            @SuppressWarnings("unchecked")
            TorchExpressInteractionListener<TorchExpressAd> listener = printer(TorchExpressInteractionListener.class);
            ad.setAdInteractionListener(listener);
            say("render ad " + ad.getTk().getKey());
            ad.render();
            idle(100);
        }
        // getAdView can return null, for example when rendering failed; then nothing is shown or
        // clicked.
        View view = ads.get(0).getAdView();
        if (view != null) {
            activity.setContentView(view);
            idle(100);
            say("click the ad");
            ((ViewGroup) view).getChildAt(0).performClick();
        }
        ads.forEach(TorchExpressAd::destroy);
    }

    /**
     * Requests a splash into a container that is already the Activity's content, clicks it,
     * presses the view tagged "skip" when asked, and then runs 3.5 s of the main looper's time.
     */
    private void runSplash(AdRequestInfo info, String end) {
        say("splash, to end by " + end);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Must be cleared before the request, because awaitAds returns at once while answered is
        // still true from the earlier splash run.
        answered = false;
        new CSJRenderSplashRequestAdapter(info, activity, container, listener(), printer(TorchAdViewListener.class)).request();
        if (awaitAds() == null) {
            return;
        }
        idle(100);
        say("click the splash");
        container.getChildAt(0).performClick();
        if (end.equals("skip")) {
            say("skip the splash");
            container.findViewWithTag("skip").performClick();
        }
        idle(3500);
    }

    /**
     * Requests a rewarded video and prints isReady three times: right after the answer, after one
     * second of looper time, and after show with ten more seconds run.
     */
    private void runReward(AdRequestInfo info) {
        new CSJRewardVideoRequestAdapter(info, activity, listener()).request();
        RewardVideoAd ad = awaitAds();
        if (ad == null) {
            return;
        }
        say("ready before caching: " + ad.isReady());
        idle(1000);
        say("ready after caching: " + ad.isReady());
        ad.setRewardAdListener(printer(TorchAdRewardListener.class));
        ad.show();
        idle(10000);
        say("ready after the show: " + ad.isReady());
    }

    /** Runs a started download to its install, pausing and resuming it once on the way. */
    private void followDownload(Runnable toggle) {
        idle(600);
        say("pause the download");
        toggle.run();
        idle(1000);
        say("resume the download");
        toggle.run();
        idle(3000);
    }

    /**
     * Both callbacks mark the request answered, and only onSuccess keeps the result, so awaitAds
     * can tell success (answer set) from failure (answer null).
     */
    private <T> RequestListener<T> listener() {
        return new RequestListener<T>() {
            @Override
            public void onSuccess(Result<T> result) {
                say("request succeeded: " + result.data);
                answer = result;
                answered = true;
            }

            @Override
            public void onFailed(int code, String message) {
                say("request failed: " + code + " " + message);
                answered = true;
            }
        };
    }

    /** Runs the main looper until the request has answered; its ads, or null on a failure. */
    @SuppressWarnings("unchecked")
    private <T> T awaitAds() {
        answer = null;
        // The wait is limited to ten seconds of wall-clock time; after that, null is returned just
        // as it is on a failure.
        long end = System.currentTimeMillis() + 10000;
        while (!answered && System.currentTimeMillis() < end) {
            // idle() runs the tasks already posted to the main looper, so answers delivered
            // through it arrive; yield gives the SDK's worker threads time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The cast is unchecked: the caller's declared type decides, and a wrong type shows up
        // only where the caller uses the value.
        return answer == null ? null : (T) answer.data;
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs every task due by then, so
        // SDK delays pass at once in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A listener that prints each call it gets. */
    private static <T> T printer(Class<T> type) {
        // Builds a dynamic proxy that implements the single interface given.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals, hashCode and toString are answered by the proxy itself, by identity and with
            // the interface's simple name, so that storing or printing a listener is never printed
            // as a call.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            say(type.getSimpleName() + "." + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            // null is returned for every method, so each interface passed here must have only void
            // or reference return types; a primitive return type would fail on unboxing.
            return null;
        }));
    }

    private static void say(String line) {
        // The "[app]" prefix marks the app's side of the output apart from the SDK log lines sent
        // to standard output.
        System.out.println("[app] " + line);
    }
}
