/*
 * Tests the bind screen: store code checks, the confirm dialog, binding, remote focus and exit,
 * and the relogin broadcast. lookUp launches the app, types a code and presses next step; dialog
 * and dialogText read the latest dialog, which is null before any has been shown. The server's
 * device map stays empty until a bind is confirmed, which is how the tests tell whether one was
 * made.
 */
package cn.belriza.tvads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.belriza.tvads.ui.main.MainActivity;
import cn.belriza.tvads.utils.GzSpUtil;

/** Store lookup, bind, the remote on the bind screen, log in again. */
public class BindTest extends TvHarness {

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private Activity lookUp(String code) throws Exception {
        Activity screen = launch();
        type(screen, code);
        click(screen, R.id.abc_btn_next_step);
        return screen;
    }

    @Test
    public void lookupChecksTheCodeAndAsksToConfirmTheStore() throws Exception {
        // An empty code is rejected on the screen with a toast and no dialog.
        Activity screen = lookUp("");
        assertEquals("门店编码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        // An unknown code comes back as warning text; text returns empty while the warning is
        // hidden, which is what the wait polls.
        type(screen, "NOPE");
        click(screen, R.id.abc_btn_next_step);
        waitUntil(() -> !text(screen, R.id.abc_tv_warning).isEmpty());
        assertEquals("门店编码不存在", text(screen, R.id.abc_tv_warning));

        type(screen, "SZ001");
        click(screen, R.id.abc_btn_next_step);
        // Waits until the dialog shows and its message view is found; asking to confirm binds
        // nothing yet, so the server has no device.
        waitUntil(() -> dialog().findViewById(R.id.layout_dialog_nor_tv_message) != null && dialog().isShowing());
        assertEquals("是否确认将本设备绑定到\n深圳南山旗舰店", dialogText(R.id.layout_dialog_nor_tv_message));
        assertTrue(server.devices.isEmpty());
    }

    @Test
    public void confirmBindsTheTvAndOpensTheAds() throws Exception {
        // A confirmed bind saves id 1, sends the stored device id as the mac, sets the push alias
        // preference to the id, and keeps the ads screen open.
        MainActivity ads = bind("SZ001");
        assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", equipId());
        assertEquals(GzSpUtil.instance().getDeviceId(), server.devices.get("1").mac);
        assertEquals("1", app.getSharedPreferences("mipush", 0).getString("alias", null));
        assertFalse(ads.isFinishing());
    }

    @Test
    public void cancelBindsNothingAndNoAnswerShowsTheLoadFailure() throws Exception {
        Activity screen = lookUp("SZ001");
        waitUntil(() -> dialog().isShowing() && dialog().findViewById(R.id.layout_dialog_nor_btn_left) != null);
        // Left cancels: the dialog closes and no device is bound.
        dialog().findViewById(R.id.layout_dialog_nor_btn_left).performClick();
        assertFalse(dialog().isShowing());
        assertTrue(server.devices.isEmpty());

        // With the server stopped, another lookup shows the load-failure text as the warning, and
        // the id stays empty.
        server.stop();
        click(screen, R.id.abc_btn_next_step);
        waitUntil(() -> !text(screen, R.id.abc_tv_warning).isEmpty());
        assertEquals(app.getString(R.string.tv_tips_load_data_failed), text(screen, R.id.abc_tv_warning));
        assertEquals("", equipId());
    }

    @Test
    public void remoteMovesFocusAndBackAsksBeforeExit() throws Exception {
        Activity screen = launch();
        // Right and left move focus between the next-step button and the code field.
        key(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(screen.findViewById(R.id.abc_btn_next_step).isFocused());
        key(screen, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(screen.findViewById(R.id.abc_et_input_code).isFocused());
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(screen.findViewById(R.id.abc_et_input_code), 0);
        // Enter hides a soft keyboard that is showing.
        key(screen, KeyEvent.KEYCODE_ENTER);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // Back opens the exit dialog with the left button selected; right moves the selection, and
        // back again closes the dialog.
        key(screen, KeyEvent.KEYCODE_BACK);
        assertTrue(dialog().isShowing());
        assertEquals("是否确认退出", dialogText(R.id.layout_dialog_nor_tv_message));
        assertTrue(dialog().findViewById(R.id.layout_dialog_nor_btn_left).isSelected());
        key(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(dialog().findViewById(R.id.layout_dialog_nor_btn_right).isSelected());
        assertFalse(dialog().findViewById(R.id.layout_dialog_nor_btn_left).isSelected());
        key(screen, KeyEvent.KEYCODE_BACK);
        assertFalse(dialog().isShowing());

        // Left cancels the exit and the screen stays; right confirms and finishes it.
        key(screen, KeyEvent.KEYCODE_BACK);
        dialog().findViewById(R.id.layout_dialog_nor_btn_left).performClick();
        assertFalse(screen.isFinishing());
        key(screen, KeyEvent.KEYCODE_BACK);
        dialog().findViewById(R.id.layout_dialog_nor_btn_right).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logInAgainOpensTheAdsOfThatId() throws Exception {
        Activity screen = launch();
        // A relogin from another package is ignored; from the app it saves the given id, finishes
        // the bind screen and opens the ads screen.
        otherApp().sendBroadcast(new Intent("belriza.tvads.action_relogin").putExtra("relogin_equip_id", "66"));
        idle(0);
        assertEquals("", equipId());
        app.sendBroadcast(new Intent("belriza.tvads.action_relogin").putExtra("relogin_equip_id", "42"));
        idle(0);
        assertEquals("42", equipId());
        assertTrue(screen.isFinishing());
        next(MainActivity.class);
    }
}
