package cn.belriza.tvads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import adsserver.AdsServer;
import cn.belriza.tvads.ui.main.MainActivity;
import cn.belriza.tvads.utils.GzSpUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import tvhost.TvHost;

/** Boots the app as Android does, against the ads server stand-in reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class TvHarness {
    protected AdsServer server;
    protected Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Every test gets its own server, started empty.
        server = TvHost.startServer();
        // Rx timers run on the main looper's clock, as idle(ms) moves it
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        // IO work runs at once on the thread that subscribes.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        server.stop();
        // Resetting keeps this test's scheduler hooks out of the next test.
        RxJavaPlugins.reset();
        // the sandbox outlives the test; the app's preference singleton must not
        Field singleton = GzSpUtil.class.getDeclaredField("gzSpUtil");
        singleton.setAccessible(true);
        // With the field null, the next instance() call builds a fresh singleton.
        singleton.set(null, null);
    }

    /** The activity of the launcher intent, as the launcher starts it. */
    protected Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** The activity that the app started last, brought up; the finished ones end, as Android ends them. */
    protected <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The started intent is taken off the queue and must be for the expected class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        for (ActivityController<?> screen : screens) {
            // Finished screens are ended before the next one starts, so their pause, stop and
            // destroy steps run first.
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        return type.cast(start(intent));
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() brings the activity through create, start and resume; the controller is kept for
        // next().
        screens.add(Robolectric.buildActivity(type, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** The user allows the storage permission that the screen asks for. */
    protected void allowStorage(Activity activity) {
        TvHost.answerPermission(activity, true);
        idle(0);
    }

    /** Binds the TV to a store from the bind screen; the ads screen comes up. */
    protected MainActivity bind(String storeCode) throws Exception {
        Activity bindScreen = launch();
        type(bindScreen, storeCode);
        click(bindScreen, R.id.abc_btn_next_step);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_nor_btn_right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_nor_btn_right).performClick();
        waitUntil(bindScreen::isFinishing);
        return next(MainActivity.class);
    }

    protected void type(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.abc_et_input_code)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    protected void key(Activity activity, int keyCode) {
        TvHost.key(activity, keyCode);
        idle(0);
    }

    protected String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A hidden view reads as "", so callers can wait for text to appear.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    /** Moves the main looper's clock on by ms, running what falls due. */
    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected void waitUntil(BooleanSupplier condition) {
        // 500 rounds of 10 ms give about 5 s of real time. idle(0) runs what is due without moving
        // the clock.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            idle(0);
        }
        assertTrue("condition not met in 5 s", condition.getAsBoolean());
    }

    /** Another app installed on the TV. */
    protected Context otherApp() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        // The new package is installed so that its context sends broadcasts from another package.
        shadowOf(app.getPackageManager()).installPackage(other);
        return app.createPackageContext(other.packageName, 0);
    }

    protected String equipId() {
        return GzSpUtil.instance().getEquipId();
    }
}
