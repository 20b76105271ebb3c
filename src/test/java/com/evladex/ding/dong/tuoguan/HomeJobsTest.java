/*
 * Covers the home tab, the push-notification launch and the app-update prompt against the stub
 * server. home and homeText read views inside the home tab. page settles, then returns the
 * message-centre pager's current item, or -1 when the fragment tagged "1" is missing or hidden, so
 * quick links and pushes are checked by the page they land on. Push tests broadcast the
 * notification-opened intent, capture the activity it starts and start that activity themselves.
 * Update tests set the server's appversion row before the screen that checks it starts, then drive
 * the prompt's download.
 */
package com.evladex.ding.dong.tuoguan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.activity.FestivalActiveActivity;
import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.WelcomeActivity;
import com.evladex.ding.dong.tuoguan.activity.fragment.FestivalActive;
import com.evladex.ding.dong.tuoguan.activity.interest.InterestMainActivity;
import com.evladex.ding.dong.tuoguan.activity.record.ChildRecordListActivity;
import com.evladex.ding.dong.tuoguan.view.pageview.CycleViewPager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, the push launch and the update prompt. */
public class HomeJobsTest extends AppTest {

    private static View home(MainActivity main, int id) {
        return home(main).findViewById(id);
    }

    /** The text of TextView id in the home tab. */
    private static String homeText(MainActivity main, int id) {
        return text(home(main, id));
    }

    /** The message-centre page shown now, or -1 when tab 1 is not visible. */
    private int page(MainActivity main) throws Exception {
        // settle first, so fragment switches queued by the preceding click are applied before the
        // tag lookup.
        settle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("1");
        // -1 keeps "message tab not shown" apart from page 0.
        if (f == null || !f.isVisible()) return -1;
        return ((ViewPager) f.getView().findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void parentSeesBannerLatestCheckInAndPicksAndQuickLinks() throws Exception {
        // The festival URL and the education link added here decide which banner entry and which
        // pick card open a page.
        server.db.rows("festivals").get(1).addProperty("url", "http://example.com/winter");
        server.db.rows("educations").get(2).addProperty("link", "http://example.com/ten");
        MainActivity main = loginAs("13800000001", "123456");
        waitFor(() -> homeText(main, R.id.infoDetailTv).startsWith("最后一次签到时间"));
        assertEquals("最后一次签到时间 " + server.db.find("records", "id", "1").get("today").getAsString()
                + " 07:52:10", homeText(main, R.id.infoDetailTv).trim());
        assertEquals("张小明", homeText(main, R.id.infoTitleTv));

        // banner: two entries, the second links to a page
        CycleViewPager banner = (CycleViewPager) main.getSupportFragmentManager().findFragmentByTag("0")
                .getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // The banner's ViewPager is the first child of the CycleViewPager fragment's view, and its
        // adapter appears only after the banner data loads.
        ViewPager pager = (ViewPager) ((ViewGroup) banner.getView()).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        // After jumping to item 2 without animation, the child whose left edge equals the scroll
        // position is the one on screen, and only it is clicked.
        pager.setCurrentItem(2, false);
        settle();
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        Intent fest = nextIntent(main);
        assertEquals(FestivalActiveActivity.class.getName(), fest.getComponent().getClassName());
        // The intent carries the entry as the serializable FestivalActive extra "active", with the
        // URL set above.
        assertEquals("http://example.com/winter", ((FestivalActive) fest.getSerializableExtra("active")).getUrl());
        assertEquals("寒假安全提示", text(start(FestivalActiveActivity.class, fest), R.id.titleTv));

        // education picks: three cards, only the one with a link opens a page
        ViewGroup picks = (ViewGroup) home(main, R.id.educationRecommodLayout);
        assertEquals(3, picks.getChildCount());
        assertEquals("小学生时间管理", text(picks.getChildAt(1), R.id.nameTv));
        // Card 1 has no link, so clicking it starts nothing, while card 2's link opens a page for
        // its entry.
        picks.getChildAt(1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        picks.getChildAt(2).performClick();
        assertEquals("科学育儿十问", ((FestivalActive) nextIntent(main).getSerializableExtra("active")).getTitle());

        home(main, R.id.itemMoreBtn).performClick();
        assertEquals(InterestMainActivity.class.getName(), nextIntent(main).getComponent().getClassName());
        home(main, R.id.bottomRtIv).performClick();
        assertEquals(ChildRecordListActivity.class.getName(), nextIntent(main).getComponent().getClassName());
        home(main, R.id.topIv).performClick();
        // The top tile only shows the not-open toast.
        assertEquals("暂未开放", toast());

        // quick links into the message centre, the first one straight to its page
        home(main, R.id.topRtIv).performClick();
        assertEquals(1, page(main));
        // Each quick link leaves the home tab, so tab_chengxin is clicked to bring it back before
        // the next link.
        main.findViewById(R.id.tab_chengxin).performClick();
        home(main, R.id.bottomLfIv).performClick();
        assertEquals(2, page(main));
        main.findViewById(R.id.tab_chengxin).performClick();
        home(main, R.id.messageinsertBtn).performClick();
        assertEquals(0, page(main));
    }

    @Test
    public void teacherSeesUnsignedCountAndLatestRowsAndRenamesClass() throws Exception {
        MainActivity main = loginAs("13800000003", "123456");
        waitFor(() -> homeText(main, R.id.unrate).startsWith("未签率"));
        assertEquals("1", homeText(main, R.id.middd));
        assertEquals("/共3", homeText(main, R.id.right));
        // One unsigned child out of three gives 1/3, shown as 33.33% with two decimals.
        assertEquals("未签率33.33%", homeText(main, R.id.unrate));
        ViewGroup rows = (ViewGroup) home(main, R.id.messageLatestLayout);
        waitFor(() -> rows.getChildCount() > 0);
        View leave = null;
        // Every latest row must be labelled either leave or notice; the loop keeps the last leave
        // row, and clicking it lands on message page 2.
        for (int i = 0; i < rows.getChildCount(); i++) {
            String label = text(rows.getChildAt(i), R.id.textView1);
            assertTrue(label, label.equals("【请假】") || label.equals("【通知】"));
            if (label.equals("【请假】")) leave = rows.getChildAt(i);
        }
        leave.performClick();
        assertEquals(2, page(main));

        main.findViewById(R.id.tab_chengxin).performClick();
        // centerIv opens the rename dialog filled with the current class name; resetTv sends the
        // edited name.
        home(main, R.id.centerIv).performClick();
        Dialog dialog = dialog();
        TextView name = dialog.findViewById(R.id.nameEt);
        assertEquals("一年级一班", name.getText().toString());
        name.setText("一年级快乐班");
        dialog.findViewById(R.id.resetTv).performClick();
        // Two waits: first the server row changes, then the home header shows the new name; the
        // user's cached class is updated as well.
        waitFor(() -> "一年级快乐班".equals(server.db.find("classes", "depid", "1").get("depname").getAsString()));
        waitFor(() -> homeText(main, R.id.userNameTv).equals("一年级快乐班"));
        assertEquals("一年级快乐班", App.user.getClasses().get(0).getDepname());

        // the server refuses an empty name
        home(main, R.id.centerIv).performClick();
        dialog = dialog();
        ((TextView) dialog.findViewById(R.id.nameEt)).setText(" ");
        dialog.findViewById(R.id.resetTv).performClick();
        waitToast("参数错误: name");
        assertEquals("一年级快乐班", server.db.find("classes", "depid", "1").get("depname").getAsString());
    }

    /** Opens a push notification of the given module, as the push service reports it, and starts the screen it asks for. */
    private Intent opened(int module) throws Exception {
        // The broadcast carries the app's package as its category and a JSON extra whose "module"
        // value selects the target; settle lets the receiver run before the started activity is
        // read from the application's shadow.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory("com.evladex.ding.dong.tuoguan").putExtra("cn.jpush.android.EXTRA", "{\"module\":" + module + "}"));
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private MainActivity push(int module) throws Exception {
        // The push must start MainActivity with FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when starting from a non-activity context; the test then starts that intent itself.
        Intent intent = opened(module);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return start(MainActivity.class, intent);
    }

    @Test
    public void pushOpensItsMessagePage() throws Exception {
        loginAs("13800000002", "654321");
        server.db.rows("appversion").get(0).addProperty("appVer", "9");
        // Modules map to pages 2 to 0, 3 to 2, 8 to 1 and 7 to 3, while module 5 opens
        // MainActivity with no fragments added and no alert dialog shown.
        assertEquals(0, page(push(2)));
        assertEquals(2, page(push(3)));
        assertEquals(1, page(push(8)));
        assertEquals(3, page(push(7)));
        MainActivity other = push(5);
        settle();
        assertTrue(other.getSupportFragmentManager().getFragments().isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        App.user = null; // the process ended since the login
        // Without a loaded user, the push opens WelcomeActivity instead of MainActivity.
        assertEquals(WelcomeActivity.class.getName(), opened(2).getComponent().getClassName());
    }

    @Test
    public void newerVersionPromptsAndDownloads() throws Exception {
        // A 3-byte file in the stub server's files directory is what the prompt will download;
        // appVer 2.5 prompts here, while 1.9 below does not.
        Files.write(server.db.files.resolve("app2.apk"), new byte[]{1, 2, 3});
        JsonObject v = server.db.rows("appversion").get(0);
        v.addProperty("appVer", "2.5");
        v.addProperty("url", server.baseUrl() + "/files/app2.apk");
        MainActivity main = loginAs("13800000002", "654321");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否立即更新？", shadowOf(prompt).getMessage().toString());
        // Accepting the prompt downloads the file and starts ACTION_VIEW with the apk MIME type,
        // whose data path must point at a saved copy exactly 3 bytes long.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = nextIntent(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(3, Files.size(new java.io.File(install.getData().getPath()).toPath()));
    }

    @Test
    public void noPromptWhenNotNewerOrDownloadFails() throws Exception {
        server.db.rows("appversion").get(0).addProperty("appVer", "1.9");
        loginAs("13800000002", "654321");
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Version 3 prompts again, but its URL names a file the server lacks, so accepting leads
        // to the failure toast while the screen stays open.
        server.db.rows("appversion").get(0).addProperty("appVer", "3");
        server.db.rows("appversion").get(0).addProperty("url", server.baseUrl() + "/files/missing.apk");
        // MainActivity is started once more, so the version check runs against the changed row.
        MainActivity main = start(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("下载失败，请检查网络");
        assertFalse(main.isFinishing());
    }
}
