/*
 * Tests app start and the bind screen's first steps: the stored device id, the font scale, the
 * version text, the storage request that comes before push registration, and the skip to the ads
 * screen when an id is already saved.
 */
package cn.belriza.tvads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.belriza.tvads.ui.bind.BindCodeActivity;
import cn.belriza.tvads.ui.main.MainActivity;
import cn.belriza.tvads.utils.GzSpUtil;
import cn.belriza.tvads.utils.SysUtil;

/** App start and the bind screen. */
public class BootTest extends TvHarness {

    @Test
    public void appStartStoresTheDeviceUuid() {
        assertTrue(app instanceof TvApp);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        // The saved device id equals what SysUtil builds for the app, and is not empty.
        assertEquals(SysUtil.INSTANCE.buildDeviceUUID(app), GzSpUtil.instance().getDeviceId());
        assertFalse(GzSpUtil.instance().getDeviceId().isEmpty());
    }

    @Test
    public void bindScreenAsksStorageThenRegistersPushAndShowsVersion() throws Exception {
        // A font scale of 2 is set before launch, yet the screen reports 1.
        RuntimeEnvironment.setFontScale(2f);
        Activity screen = launch();
        assertEquals(1f, screen.getResources().getConfiguration().fontScale, 0f);
        assertTrue(screen instanceof BindCodeActivity);
        assertEquals("TV广告 V1.0.0", text(screen, R.id.abc_bottom_tv_version));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // No registration id exists until storage is allowed; after that it arrives later, hence
        // the wait.
        assertEquals("", GzSpUtil.instance().getRegId());

        allowStorage(screen);
        waitUntil(() -> !GzSpUtil.instance().getRegId().isEmpty());
    }

    @Test
    public void boundTvGoesStraightToTheAdsScreen() throws Exception {
        // A saved id makes the launcher screen finish and start the ads screen.
        GzSpUtil.instance().setEquipId("7");
        Activity screen = launch();
        assertTrue(screen.isFinishing());
        assertNotNull(next(MainActivity.class));
    }
}
