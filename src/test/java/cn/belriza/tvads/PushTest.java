/*
 * Tests push handling: the register command result, pass-through messages, and the boot, reboot
 * and shutdown broadcasts. registerResult sends a command result with a code and one argument, the
 * regId, to the app's own package, then runs what falls due on the main looper.
 */
package cn.belriza.tvads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import cn.belriza.tvads.ui.bind.BindCodeActivity;
import cn.belriza.tvads.ui.main.MainActivity;
import cn.belriza.tvads.utils.GzSpUtil;
import tvhost.TvHost;

/** Push messages, reboot and shutdown. */
public class PushTest extends TvHarness {

    private void registerResult(long code, String regId) {
        app.sendBroadcast(new Intent(MiPushClient.ACTION_COMMAND_RESULT).setPackage(app.getPackageName())
                .putExtra("resultCode", code)
                .putStringArrayListExtra("commandArguments", new ArrayList<>(Collections.singletonList(regId))));
        idle(0);
    }

    @Test
    public void registerResultsAndPassThroughMessagesReachTheScreens() throws Exception {
        MainActivity ads = bind("SZ001");
        // Code 0 saves the regId and sends it to the server for device 1; a non-zero code keeps
        // the saved one.
        registerResult(0, "reg-1");
        assertEquals("reg-1", GzSpUtil.instance().getRegId());
        waitUntil(() -> "reg-1".equals(server.devices.get("1").regId));
        registerResult(1, "reg-2");
        assertEquals("reg-1", GzSpUtil.instance().getRegId());

        waitUntil(() -> server.plays.getOrDefault("1/1001", 0) == 1);
        // As driven here, message 0 reloads the ads, 3 changes nothing, 1 logs out to the bind
        // screen, and 2 with an id logs in with that id.
        TvHost.push(app, "0", null);
        waitUntil(() -> server.plays.getOrDefault("1/1001", 0) == 2);

        TvHost.push(app, "3", null);
        idle(0);
        assertFalse(ads.isFinishing());
        assertEquals("1", equipId());

        TvHost.push(app, "1", null);
        waitUntil(() -> !server.devices.get("1").online);
        assertTrue(ads.isFinishing());
        next(BindCodeActivity.class);
        assertEquals("", equipId());

        TvHost.push(app, "2", "1");
        idle(0);
        assertEquals("1", equipId());
        next(MainActivity.class);
    }

    @Test
    public void rebootAndShutdownReportTheTvOffline() throws Exception {
        bind("SZ001");
        waitUntil(() -> server.devices.get("1").online);
        // Boot completion leaves the device online; reboot and shutdown each report it offline,
        // with online reset before each.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertTrue(server.devices.get("1").online);

        for (String action : new String[]{Intent.ACTION_REBOOT, Intent.ACTION_SHUTDOWN}) {
            server.devices.get("1").online = true;
            app.sendBroadcast(new Intent(action));
            waitUntil(() -> !server.devices.get("1").online);
        }
    }
}
