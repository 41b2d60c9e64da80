/*
 * Stand-in for the TV that hosts the app (the host's part: device, remote, user and push
 * service), under Robolectric. It starts the ads server stand-in, points the JVM's HTTP proxy at
 * it, boots the app from its manifest (TvApp, then the launcher activity), then reads lines from
 * standard input and after each one prints what the screen shows:
 *   type <text> | key <LEFT|RIGHT|UP|DOWN|CENTER|ENTER|BACK> | click <view id name> | allow | deny
 *   push <type> [alias] | broadcast <action> | wait <ms>
 * It drives the app only through Android's entry points (intents, key events, clicks, broadcasts).
 */
package tvhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;

import adsserver.AdsServer;

public class TvHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1); // Bugly leaves threads running
    }

    /** The ads server stand-in on a free loopback port, reached as the JVM's HTTP proxy. */
    public static AdsServer startServer() throws IOException {
        AdsServer server = AdsServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** The user's answer to the permission that the activity asked for last. */
    public static void answerPermission(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (allow) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
    }

    /** A press of a remote key, as the screen receives it. */
    public static void key(Activity activity, int keyCode) {
        // On a device, keys go to the focused window, so to a dialog while one shows; here every
        // press goes to the activity, even with a dialog on screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** A pass-through push message, as the push service delivers it. */
    public static void push(Context context, String type, String alias) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("type", type);
        context.sendBroadcast(new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("extra", extra).putExtra("alias", alias));
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private final Application app = RuntimeEnvironment.getApplication();
        private ActivityController<? extends Activity> screen;
        private int toasts;

        @Test
        public void run() throws Exception {
            AdsServer server = startServer();
            System.out.println("ads server on 127.0.0.1:" + server.port());
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            settle();
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) continue;
                System.out.println("> " + line);
                String[] w = line.trim().split("\\s+", 2);
                String arg = w.length > 1 ? w[1] : "";
                Activity activity = screen == null ? null : screen.get();
                switch (w[0]) {
                    // On a device, text comes through an input method at the cursor; here it is
                    // appended straight to the end of the focused TextView, so it always lands
                    // after any text already there.
                    case "type": ((TextView) first(activity.getWindow().getDecorView(), View::isFocused)).append(arg); break;
                    case "key": key(activity, KeyEvent.keyCodeFromString("KEYCODE_" + (arg.matches("UP|DOWN|LEFT|RIGHT|CENTER") ? "DPAD_" + arg : arg))); break;
                    case "click": find(activity, arg).performClick(); break;
                    case "allow": case "deny": answerPermission(activity, w[0].equals("allow")); break;
                    case "push": String[] p = arg.split("\\s+"); push(app, p[0], p.length > 1 ? p[1] : null); break;
                    case "broadcast": app.sendBroadcast(new Intent(arg)); break;
                    case "wait": run(Long.parseLong(arg)); break;
                    default: System.out.println("unknown: " + line);
                }
                settle();
                print();
            }
            server.stop();
        }

        private void start(Intent intent) throws ClassNotFoundException {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, intent).setup();
        }

        /** A view by its id name, in the dialog that shows, else in the screen. */
        private View find(Activity activity, String idName) {
            int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
            }
            return activity.findViewById(id);
        }

        /** Lets real time and the device's clock run on together, for timers and playback. */
        private void run(long ms) throws ClassNotFoundException {
            for (long t = 0; t < ms; t += 20) {
                LockSupport.parkNanos(20_000_000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                follow();
            }
        }

        /** Lets answers from the network arrive, without moving the device's clock. */
        private void settle() throws ClassNotFoundException {
            for (int i = 0; i < 25; i++) {
                LockSupport.parkNanos(20_000_000);
                shadowOf(Looper.getMainLooper()).idle();
                follow();
            }
        }

        /** Starts the activity the app asked for and ends the one that finished, as Android does. */
        private void follow() throws ClassNotFoundException {
            Intent next = shadowOf(app).getNextStartedActivity();
            // On a device the system's dialog would come up as an activity of its own and pause
            // the screen below it; here it is only announced, the old screen stays resumed, and
            // the request waits until an allow or deny line answers it through answerPermission.
            if (next != null && next.getComponent() == null) { // the system's permission dialog
                System.out.println("   the system asks for " + String.join(", ",
                        next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + ": allow or deny");
                next = null;
            }
            ActivityController<? extends Activity> old = screen;
            if (next != null) {
                if (old != null) old.pause();
                start(next);
                if (old != null) old.stop();
            }
            if (old != null && old.get().isFinishing()) {
                if (next == null) old.pause().stop();
                old.destroy();
                // Android would bring back the activity below the finished one in the back stack;
                // here only the latest activity is kept, so a finished screen with nothing new
                // started leaves no screen at all.
                if (next == null) screen = null;
            }
        }

        private void print() {
            if (screen == null) {
                System.out.println("== no screen: the app has ended");
                return;
            }
            Activity activity = screen.get();
            System.out.println("== " + activity.getClass().getSimpleName());
            List<String> texts = new ArrayList<>();
            texts(activity.getWindow().getDecorView(), texts);
            System.out.println("   texts: " + texts);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!dialog.isShowing()) continue;
                List<String> dialogTexts = new ArrayList<>();
                texts(dialog.getWindow().getDecorView(), dialogTexts);
                System.out.println("   dialog: " + dialogTexts);
            }
            if (ShadowToast.shownToastCount() > toasts) System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            toasts = ShadowToast.shownToastCount();
            ViewPager pager = (ViewPager) first(activity.getWindow().getDecorView(), v -> v instanceof ViewPager);
            if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
                System.out.println("   ad page " + (pager.getCurrentItem() + 1) + "/" + pager.getAdapter().getCount()
                        + (first(pager, v -> v instanceof GSYVideoPlayer && ((GSYVideoPlayer) v).isPlaying()) != null
                        ? ", a video plays" : ", no video plays"));
            }
        }

        private static void texts(View view, List<String> out) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString().replace("\n", "\\n"));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
            }
        }

        private static View first(View view, Predicate<View> test) {
            if (test.test(view)) return view;
            if (!(view instanceof ViewGroup)) return null;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
            return null;
        }
    }
}
