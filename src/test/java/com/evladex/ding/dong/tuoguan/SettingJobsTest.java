/*
 * Robolectric tests that drive the settings screens and the shared-files screens against the test
 * server. Each settings test logs in and opens SettingActivity through settings(), then moves on
 * to the push switches or the About screen. The push test reads switch state only from the
 * drawable shown, through image(), and checks the server's msgconfigs row after a tap. The About
 * tests compare the intro and update texts with and without a reachable server. The share test
 * starts ShareActivity directly, first as a teacher and then as a parent.
 */
package com.evladex.ding.dong.tuoguan;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evladex.ding.dong.tuoguan.activity.AboutActivity;
import com.evladex.ding.dong.tuoguan.activity.AboutInstrotionActivity;
import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.PushSettingActivity;
import com.evladex.ding.dong.tuoguan.activity.SettingActivity;
import com.evladex.ding.dong.tuoguan.activity.share.ShareActivity;
import com.evladex.ding.dong.tuoguan.activity.share.ShareDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings (push switches, About) and the shared-files screens that nothing opens. */
public class SettingJobsTest extends AppTest {

    /** Opens the settings from the home tab's menu. */
    SettingActivity settings() throws Exception {
        // Every settings test uses this account, and turnsPushSwitchOff reads its push config from
        // the server row with userid "2".
        MainActivity main = loginAs("13800000002", "654321");
        settle();
        SettingActivity st = fromMenu(main, R.id.settingView, SettingActivity.class);
        // Checking the title here makes sure the menu reached the settings screen before any
        // caller taps on it.
        assertEquals("设置", text(st, R.id.titleTv));
        return st;
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, as recorded by
     * Robolectric's shadow. A switch is on or off only by whether handle_on or handle_off is
     * shown.
     */
    static int image(PushSettingActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void turnsPushSwitchOff() throws Exception {
        SettingActivity st = settings();
        click(st, R.id.messageSettingLayout);
        PushSettingActivity ps = next(st, PushSettingActivity.class);
        assertEquals("消息提醒", text(ps, R.id.titleTv));
        // Waiting for handle_on means the config has loaded before the tap. A tap before that
        // would take the unloaded path that the end of this test checks.
        waitFor(() -> image(ps, R.id.msgCB1) == R.drawable.handle_on);
        click(ps, R.id.msgCB1);
        waitFor(() -> image(ps, R.id.msgCB1) == R.drawable.handle_off);
        // After the switch is turned off, the server row for userid 2 holds 0 in notice.
        assertEquals(0, server.db.find("msgconfigs", "userid", "2").get("notice").getAsInt());
        // msgCB5 still shows on, so the tap changed only the switch that was tapped.
        assertEquals(R.drawable.handle_on, image(ps, R.id.msgCB5));

        // With the server stopped, the next toggle request fails. The failure toast appears and
        // msgCB5 keeps its on image.
        server.stop();
        click(ps, R.id.msgCB5);
        waitToast("网络连接失败，请检查网络");
        assertEquals(R.drawable.handle_on, image(ps, R.id.msgCB5));

        // opened again while the server is away: with nothing loaded a tap changes nothing
        click(st, R.id.messageSettingLayout);
        PushSettingActivity unloaded = next(st, PushSettingActivity.class);
        // settle lets the failed config load finish before the tap, so the tap meets a screen with
        // nothing loaded.
        settle();
        click(unloaded, R.id.msgCB1);
        // msgCB1 still shows handle_off after the tap, because with no config the tap has no
        // effect.
        assertEquals(R.drawable.handle_off, image(unloaded, R.id.msgCB1));
    }

    @Test
    public void readsAboutAndCalls() throws Exception {
        SettingActivity st = settings();
        click(st, R.id.aboutLayout);
        AboutActivity about = next(st, AboutActivity.class);
        assertEquals("关于", text(about, R.id.titleTv));
        assertEquals("版本说明(1.0)", text(about, R.id.updateVersionTv));
        // settle lets the About screen's fetch finish before the taps below read its texts.
        settle();
        click(about, R.id.appInfo);
        AboutInstrotionActivity intro = next(about, AboutInstrotionActivity.class);
        assertEquals("简介", text(intro, R.id.titleTv));
        assertTrue(text(intro, R.id.contentTv).startsWith("    叮咚托管为"));
        // The update notes come back as an Intent carrying title and content extras. nextIntent
        // only reads the Intent and creates no activity.
        click(about, R.id.updateInfo);
        Intent notes = nextIntent(about);
        assertEquals("更新说明", notes.getStringExtra("title"));
        assertTrue(notes.getStringExtra("content").startsWith("1.更新专属LOGO及产品界面."));
        click(about, R.id.call);
        Intent call = nextIntent(about);
        assertEquals(Intent.ACTION_DIAL, call.getAction()); // CALL_PHONE not granted
        assertEquals("tel:4001234567", call.getDataString());
    }

    /**
     * The server stops before About opens, yet both taps still deliver texts with the same
     * openings as in readsAboutAndCalls.
     */
    @Test
    public void aboutOpensItsTextsWhenTheFetchFailed() throws Exception {
        SettingActivity st = settings();
        server.stop();
        click(st, R.id.aboutLayout);
        AboutActivity about = next(st, AboutActivity.class);
        settle();
        click(about, R.id.appInfo);
        assertTrue(nextIntent(about).getStringExtra("content").startsWith("    叮咚托管为"));
        click(about, R.id.updateInfo);
        assertTrue(nextIntent(about).getStringExtra("content").startsWith("1.更新专属LOGO及产品界面."));
    }

    /**
     * Reads the current text of the system clipboard through the application context, so both copy
     * buttons below are checked against the same store.
     */
    static String clipboard() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getText().toString();
    }

    /** ShareActivity, which nothing opens, started with no extras, and its detail screen. */
    @Test
    public void shareListsCopiesAndSharesFiles() throws Exception {
        // A teacher account (13800000003). For this account the copy prompt is shown, while the
        // parent account at the end of the test does not see it.
        loginAs("13800000003", "123456");
        ShareActivity sa = start(ShareActivity.class);
        assertEquals("共享文件", text(sa, R.id.titleTv));
        ListView list = (ListView) sa.findViewById(R.id.listview);
        // The test server holds two shared files for this user.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View first = shownRow(list, 0);
        assertEquals("一年级一班", text(first, R.id.nameTv));
        // inTimeTv shows the file name, not a time.
        assertEquals("一年级一班课程表.doc", text(first, R.id.inTimeTv));
        click(sa, R.id.teacherPromptView);
        assertEquals("已经复制到系统剪贴板", toast());
        // Tapping the prompt copies whatever filewebTv shows, so the clipboard must equal that
        // view's text.
        assertEquals(text(sa, R.id.filewebTv), clipboard());

        // Clicking position 0 opens the detail screen for the first file.
        list.performItemClick(first, 0, 0);
        ShareDetailActivity sd = next(sa, ShareDetailActivity.class);
        assertEquals("来自: 一年级一班", text(sd, R.id.fromTv));
        assertEquals("时间: 2024-01-08 10:00:00", text(sd, R.id.timeTv));
        assertEquals("http://files.sample.example/share/1.doc", text(sd, R.id.fileNameTv));
        click(sd, R.id.copyTv);
        assertEquals("http://files.sample.example/share/1.doc", clipboard());
        // Share wraps an ACTION_SEND intent in a chooser. The inner intent is read back from
        // EXTRA_INTENT and carries the file URL as EXTRA_TEXT.
        click(sd, R.id.shareTv);
        Intent chooser = nextIntent(sd);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://files.sample.example/share/1.doc", send.getStringExtra(Intent.EXTRA_TEXT));

        // Logging in again as the parent shows that the prompt is hidden for this role while the
        // same two files still load.
        loginAs("13800000002", "654321");
        ShareActivity parent = start(ShareActivity.class);
        assertEquals(View.INVISIBLE, parent.findViewById(R.id.teacherPromptView).getVisibility());
        ListView files = (ListView) parent.findViewById(R.id.listview);
        waitFor(() -> files.getAdapter().getCount() == 2);
    }
}
