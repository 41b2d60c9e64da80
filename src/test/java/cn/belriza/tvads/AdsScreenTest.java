/*
 * Exercises the main ads screen end to end: binding a store, then checking page turns, the play
 * counts the server records per device and advertise id, video playback, remote keys, pause and
 * resume, and the app's broadcasts. page reads the pager's current item, plays looks up the
 * server's count under "1/<id>" with 0 when absent, and videoPlays scans every pager child for a
 * playing video player.
 */
package cn.belriza.tvads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.belriza.tvads.ui.bind.BindCodeActivity;
import cn.belriza.tvads.ui.main.MainActivity;
import cn.belriza.tvads.utils.GzSpUtil;
import cn.belriza.tvads.widget.jzvideo.AdsVideoPlayer;
import tvhost.TvDevice;

/** The ads screen plays the store's ads; its remote, pause and broadcasts. */
public class AdsScreenTest extends TvHarness {

    private int page(Activity ads) {
        return ((ViewPager) ads.findViewById(R.id.am_banner)).getCurrentItem();
    }

    private int plays(String advertiseId) {
        // The prefix is device id 1, the id the first bind gets, as BindTest checks.
        return server.plays.getOrDefault("1/" + advertiseId, 0);
    }

    private boolean videoPlays(Activity ads) {
        ViewGroup pager = ads.findViewById(R.id.am_banner);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each pager child must contain the player view, or the call on null throws.
            AdsVideoPlayer player = pager.getChildAt(i).findViewById(R.id.item_main_banner_video_player);
            if (player.isPlaying()) return true;
        }
        return false;
    }

    @Test
    public void playsImagesForTheirTimeAndVideosToTheEndThenWraps() throws Exception {
        MainActivity ads = bind("SZ001");
        assertTrue(server.devices.get("1").online);
        // The first play report shows the ads have loaded; the image may still be loading, hence
        // the second wait.
        waitUntil(() -> plays("1001") == 1);
        ImageView image = ((ViewPager) ads.findViewById(R.id.am_banner)).getChildAt(0).findViewById(R.id.item_main_banner_iv);
        waitUntil(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, image.getVisibility());

        // the clock also moves on with each animation frame, so each step leaves some room
        idle(2500);
        // Still on page 0 at 2500 ms and turned by 3100 ms, so the image's time falls between the
        // two.
        assertEquals(0, page(ads));
        idle(600);
        assertEquals(1, page(ads));
        waitUntil(() -> plays("1002") == 1);
        assertTrue(videoPlays(ads));

        // The video holds its page for the player's whole media duration; the extra 100 ms lets
        // completion and the page turn run.
        idle(TvDevice.MEDIA_DURATION_MS + 100);
        assertEquals(2, page(ads));
        waitUntil(() -> plays("1003") == 1);
        // The third ad is an image; after it the pager wraps to 0 and 1001 is reported a second
        // time.
        idle(2500);
        assertEquals(0, page(ads));
        waitUntil(() -> plays("1001") == 2);
    }

    @Test
    public void aSingleVideoLoopsAndAnEmptyStoreShowsTheDefaults() throws Exception {
        MainActivity ads = bind("GZ002");
        // With a single video, completion restarts it on the same page instead of turning.
        waitUntil(() -> videoPlays(ads));
        idle(TvDevice.MEDIA_DURATION_MS + 10);
        assertTrue(videoPlays(ads));
        waitUntil(() -> plays("2001") == 1);

        ads.finish();
        // Clearing the saved id sends the next bind through the bind screen rather than straight
        // to the ads.
        GzSpUtil.instance().setEquipId("");
        MainActivity defaults = bind("BJ003");
        // This store yields no ads of its own, so the adapter shows two default pages.
        waitUntil(() -> ((ViewPager) defaults.findViewById(R.id.am_banner)).getAdapter().getCount() == 2);
        assertEquals(1, server.plays.size()); // the default ads have no advertiseId to count
    }

    @Test
    public void unboundOrUnansweredLoadsAreShown() throws Exception {
        // An id the server doesn't know makes the screen toast, clear the saved id, finish, and
        // start the bind screen.
        GzSpUtil.instance().setEquipId("99");
        Activity ads = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(ads::isFinishing);
        assertEquals("设备未绑定", ShadowToast.getTextOfLatestToast());
        assertEquals("", GzSpUtil.instance().getEquipId());
        next(BindCodeActivity.class);

        GzSpUtil.instance().setEquipId("99");
        // With the server stopped the load fails, and only the failure toast is checked.
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> app.getString(R.string.tv_tips_load_data_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void remoteSetsVolumeBackAsksAndPauseStopsTheVideo() throws Exception {
        MainActivity ads = bind("GZ002");
        waitUntil(() -> videoPlays(ads));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5, so one up and two downs give 6 and then 4, one step per key.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        key(ads, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(ads, KeyEvent.KEYCODE_DPAD_DOWN);
        key(ads, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // bring the screen up through its controller to pause and resume it
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ads.finish();
        waitUntil(() -> videoPlays(controller.get()));
        // Pause must stop the video; after resume a 10 ms idle lets the restart run.
        controller.pause();
        assertFalse(videoPlays(controller.get()));
        controller.resume();
        idle(10);
        assertTrue(videoPlays(controller.get()));

        // Back opens the exit dialog; its right button confirms, the screen finishes and then
        // reports the device offline.
        key(controller.get(), KeyEvent.KEYCODE_BACK);
        assertEquals("是否确认退出", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.layout_dialog_nor_tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_nor_btn_right).performClick();
        assertTrue(controller.get().isFinishing());
        waitUntil(() -> !server.devices.get("1").online);
    }

    @Test
    public void pauseHoldsTheImageUntilResume() throws Exception {
        // Binding and finishing leaves the saved id, so a new screen loads by itself; 1001 counts
        // 2 because both screens loaded.
        bind("SZ001").finish();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> plays("1001") == 2);
        controller.pause();
        // 3600 ms is past the image's time, yet the page holds while paused; after resume it turns
        // within another 3600 ms.
        idle(3600);
        assertEquals(0, page(controller.get()));
        controller.resume();
        idle(3600);
        assertEquals(1, page(controller.get()));
    }

    @Test
    public void broadcastsRefreshReportOfflineAndLogOut() throws Exception {
        MainActivity ads = bind("SZ001");
        waitUntil(() -> plays("1001") == 1);
        // The refresh action reloads the ads, seen as a second play of 1001.
        app.sendBroadcast(new Intent("belriza.tvads.action_refresh"));
        waitUntil(() -> plays("1001") == 2);

        // The update-device action reports the device offline.
        app.sendBroadcast(new Intent("belriza.tvads.action_update_device"));
        waitUntil(() -> !server.devices.get("1").online);

        // Online is reset by hand so the logout's offline report can be told apart.
        server.devices.get("1").online = true;
        // A logout sent from another package is ignored: after idle(0) runs what is due, the id is
        // unchanged.
        otherApp().sendBroadcast(new Intent("belriza.tvads.action_logout"));
        idle(0);
        assertEquals("1", GzSpUtil.instance().getEquipId());
        // The app's own logout reports offline, clears the id, finishes the screen and starts the
        // bind screen.
        app.sendBroadcast(new Intent("belriza.tvads.action_logout"));
        waitUntil(() -> !server.devices.get("1").online);
        assertEquals("", GzSpUtil.instance().getEquipId());
        assertTrue(ads.isFinishing());
        assertNotNull(next(BindCodeActivity.class));
    }
}
