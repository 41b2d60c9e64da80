/*
 * Tests the second ads screen, the enter-app screen, and the banner widgets on their own.
 * bannerScreenOf puts device 1 with the given store on the server, saves id 1 and starts the
 * screen directly, with no bind step; page reads the pager inside the screen's MZBannerView. The
 * ads list holds two beans, one with the image address and one with the video address, which the
 * adapter tests reuse; the widget tests host their views in an enter-app activity and drive them
 * with idle and scrolls.
 */
package cn.belriza.tvads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adsserver.AdsServer;
import cn.belriza.tvads.adapter.BannerPageAdapter;
import cn.belriza.tvads.adapter.MainBannerAdapter;
import cn.belriza.tvads.adapter.UnicoRecyListEmptyAdapter;
import cn.belriza.tvads.adapter.UnicoViewsHolder;
import cn.belriza.tvads.bean.MainBannerBean;
import cn.belriza.tvads.ui.bind.BindCodeActivity;
import cn.belriza.tvads.ui.index.EnterAppActivity;
import cn.belriza.tvads.ui.main.BannerJActivity;
import cn.belriza.tvads.utils.GzSpUtil;
import cn.belriza.tvads.widget.banner.BannerLayout;
import cn.belriza.tvads.widget.banner.layoutmanager.CenterScrollListener;
import cn.belriza.tvads.widget.banner.layoutmanager.OverFlyingLayoutManager;
import cn.belriza.tvads.widget.jzvideo.AdsVideoPlayer;
import tvhost.TvDevice;

/** The second ads screen, the enter-app screen and the banner components. */
public class BannerTest extends TvHarness {
    private static final String IMAGE = "http://ads-server.example/media/a.jpg";
    private static final String VIDEO = "http://ads-server.example/media/b.mp4";
    private final List<MainBannerBean> ads = Arrays.asList(new MainBannerBean(3000, 0, IMAGE, "", 0),
            new MainBannerBean(0, 4000, VIDEO, "", 1));

    private BannerJActivity bannerScreenOf(String storeCode) {
        // The device goes onto the server directly, so no bind request is made.
        AdsServer.Device device = new AdsServer.Device();
        device.mac = "tv";
        device.storeCode = storeCode;
        server.devices.put("1", device);
        // Id 1 matches the device just put, so the screen finds a bound TV.
        GzSpUtil.instance().setEquipId("1");
        return Robolectric.buildActivity(BannerJActivity.class, new Intent(app, BannerJActivity.class)).setup().get();
    }

    private int page(Activity screen) {
        View banner = screen.findViewById(R.id.ab_banner);
        return ((cn.belriza.tvads.widget.banner.mz.MZBannerView<?>) banner).getViewPager().getCurrentItem();
    }

    private int plays(String advertiseId) {
        return server.plays.getOrDefault("1/" + advertiseId, 0);
    }

    @Test
    public void secondAdsScreenTurnsPagesAfterEachAdsTime() throws Exception {
        BannerJActivity screen = bannerScreenOf("SZ001");
        // Waits for both the online report and the first play count, since the screen's loads
        // answer on other threads.
        waitUntil(() -> server.devices.get("1").online && plays("1001") == 1);
        assertEquals("TV广告 V1.0.0", text(screen, R.id.layout_banner_place_holder_tv_ver));
        // The first ad's page turns between 2500 and 3100 ms.
        idle(2500);
        assertEquals(0, page(screen));
        idle(600);
        assertEquals(1, page(screen));
        waitUntil(() -> plays("1002") == 1);
        // Here the video page turns after the ad's time, not at media end: still page 1 at 3500
        // ms, turned by 4100 ms.
        idle(3500);
        assertEquals(1, page(screen)); // the video's 4000 ms
        idle(600);
        assertEquals(2, page(screen));
        idle(2500);
        assertEquals(0, page(screen));
        // After the wrap, 1001 counts 2 and the third ad counts 1.
        waitUntil(() -> plays("1001") == 2 && plays("1003") == 1);
    }

    @Test
    public void secondAdsScreenKeysBroadcastsAndUnboundStatus() throws Exception {
        BannerJActivity screen = bannerScreenOf("GZ002");
        waitUntil(() -> plays("2001") == 1);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 5, one up gives 6, one down returns to 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        key(screen, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The refresh action reloads, seen as a second play of 2001.
        app.sendBroadcast(new Intent("belriza.tvads.action_refresh"));
        waitUntil(() -> plays("2001") == 2);
        // Back, then the right button, confirms exit; finishing reports the device offline.
        key(screen, KeyEvent.KEYCODE_BACK);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_nor_btn_right).performClick();
        assertTrue(screen.isFinishing());
        waitUntil(() -> !server.devices.get("1").online);

        // A second screen on the same store checks logout: from another package nothing changes,
        // from the app the id is cleared and the bind screen starts.
        BannerJActivity again = bannerScreenOf("GZ002");
        waitUntil(() -> server.devices.get("1").online);
        otherApp().sendBroadcast(new Intent("belriza.tvads.action_logout"));
        idle(0);
        assertEquals("1", equipId());
        app.sendBroadcast(new Intent("belriza.tvads.action_logout"));
        waitUntil(() -> !server.devices.get("1").online);
        assertEquals("", equipId());
        next(BindCodeActivity.class);

        // An id the server doesn't know gives the unbound toast and finishes the screen.
        GzSpUtil.instance().setEquipId("99");
        Activity unbound = Robolectric.buildActivity(BannerJActivity.class).setup().get();
        waitUntil(unbound::isFinishing);
        assertEquals("设备未绑定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterAppScreenOpensWithItsLayout() {
        // The screen's layout is the only child of the content frame.
        Activity screen = Robolectric.buildActivity(EnterAppActivity.class).setup().get();
        FrameLayout content = screen.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void pageAdapterLoadsImagesAndReportsAFinishedVideo() {
        Activity host = Robolectric.buildActivity(EnterAppActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        host.setContentView(pager);
        BannerPageAdapter adapter = new BannerPageAdapter(host, ads);
        // The provider gives the video a duration of TvDevice.MEDIA_DURATION_MS, so completion
        // falls at a known time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> DataSource.toDataSource(VIDEO).equals(source)
                ? new ShadowMediaPlayer.MediaInfo(TvDevice.MEDIA_DURATION_MS, 0) : null); // the video's own address only
        List<Integer> messages = new ArrayList<>();
        // Each message the adapter sends is recorded by its what code.
        adapter.attachHandler(new Handler(Looper.getMainLooper(), m -> messages.add(m.what)));
        pager.setAdapter(adapter);
        idle(20);
        // getViewsList holds one view per bean in list order: an ImageView for the image and an
        // AdsVideoPlayer for the video.
        ImageView image = (ImageView) adapter.getViewsList().get(0);
        waitUntil(() -> image.getDrawable() != null);

        AdsVideoPlayer video = (AdsVideoPlayer) adapter.getViewsList().get(1);
        video.startPlayLogic();
        // Finishing the video sends exactly one message, code 111.
        idle(TvDevice.MEDIA_DURATION_MS + 10);
        assertEquals(Arrays.asList(111), messages);
        assertTrue(video.isPlaying()); // its start button was clicked: it plays again
    }

    @Test
    public void recyclerBannerAutoPlaysAfterAVideoAndCentresTheNearestItem() {
        Activity host = Robolectric.buildActivity(EnterAppActivity.class).setup().get();
        BannerLayout banner = new BannerLayout(host);
        RecyclerView list = new RecyclerView(host);
        OverFlyingLayoutManager layout = new OverFlyingLayoutManager(host, LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layout);
        MainBannerAdapter adapter = new MainBannerAdapter(host, Arrays.asList(ads.get(1), ads.get(0), ads.get(0)));
        // The adapter gets the banner so that it can switch auto-play; the list must be a direct
        // child of the banner for findRecyclerView to find it.
        adapter.attachBannerLayout(banner);
        list.setAdapter(adapter);
        banner.addView(list);
        host.setContentView(banner);
        idle(20);
        // The video bean gives view type 1 and the image bean 0, whatever their place in the list.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));

        AdsVideoPlayer video = (AdsVideoPlayer) layout.findViewByPosition(0);
        video.startPlayLogic();
        // After its end the video stays stopped, and 4100 ms later one 4000 ms auto-play step has
        // moved the list to item 1.
        idle(TvDevice.MEDIA_DURATION_MS + 10);
        assertFalse(video.isPlaying());
        idle(4100);
        assertEquals(1, layout.findFirstCompletelyVisibleItemPosition());

        List<String> reported = new ArrayList<>();
        layout.onPageChangeListener = new OverFlyingLayoutManager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) { reported.add("state " + state); }
            public void onPageSelected(int position) { reported.add("page " + position); }
        };
        // CenterScrollListener snaps to the nearest item when the scroll stops; auto-play is off
        // so only this scroll moves the list.
        list.addOnScrollListener(new CenterScrollListener());
        banner.setAutoPlaying(false);
        // A scroll of a third of the width leaves item 1 nearest, so it snaps back: offset 0,
        // position 1, last report page 1, with a settling state on the way.
        list.smoothScrollBy(list.getWidth() / 3, 0);
        idle(1000);
        assertEquals(0, layout.getOffsetToCenter());
        assertEquals(1, layout.getCurrentPosition());
        assertEquals("page 1", reported.get(reported.size() - 1));
        assertTrue(reported.contains("state " + RecyclerView.SCROLL_STATE_SETTLING));

        // Auto-play is on, then the banner is detached for 8100 ms; detaching cancels the run, and
        // re-attaching restarts it from the stored flag, so within 5000 ms one step goes from 1 to
        // (1 + 1) % 3 = 2.
        banner.setAutoPlaying(true);
        host.setContentView(new FrameLayout(host)); // off the screen, the auto-play waits
        idle(8100);
        host.setContentView(banner);
        idle(5000);
        assertEquals(2, layout.getCurrentPosition());
    }

    @Test
    public void listAdapterShowsEmptyItemsAndReportsClicks() {
        Activity host = Robolectric.buildActivity(EnterAppActivity.class).setup().get();
        List<Object> clicked = new ArrayList<>();
        // Null items get view type -1, which the checks below show ends in the empty view; other
        // items get their text and position bound.
        UnicoRecyListEmptyAdapter<String> adapter = new UnicoRecyListEmptyAdapter<String>(host,
                Arrays.asList("SZ001", null), R.layout.layout_dialog_alert_normal) {
            protected int itemViewType(int position) { return list.get(position) == null ? -1 : 0; }
            protected void convert(UnicoViewsHolder holder, String s, int position, List payloads) {
                holder.setTvTxt(R.id.layout_dialog_nor_tv_message, s).setTvTxt(R.id.layout_dialog_nor_btn_left, position);
            }
            protected FrameLayout emptyView(Context context) { return new FrameLayout(context); }
            protected void itemClickObtain(View view, String o, int position) { clicked.add(o + "@" + position); }
        };
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        idle(20);
        View item = list.getLayoutManager().findViewByPosition(0);
        assertEquals("SZ001", ((TextView) item.findViewById(R.id.layout_dialog_nor_tv_message)).getText().toString());
        assertEquals("0", ((TextView) item.findViewById(R.id.layout_dialog_nor_btn_left)).getText().toString());
        // The null item's holder is not a UnicoViewsHolder, and its empty FrameLayout has no
        // children.
        RecyclerView.ViewHolder empty = list.getChildViewHolder(list.getLayoutManager().findViewByPosition(1));
        assertFalse(empty instanceof UnicoViewsHolder);
        assertEquals(0, ((FrameLayout) empty.itemView).getChildCount());
        // A click reports the item and its position, here "SZ001@0".
        item.performClick();
        assertEquals(Arrays.asList("SZ001@0"), clicked);
    }
}
