/*
 * Exercises the address-book tab of MainActivity against the stub server, checking grouped contact
 * rows, switching child or role, the name filter and the call / SMS pop-up. openContacts clicks
 * the tab, waits for the fragment tagged "2" and then for rows in its contact list, so each caller
 * can read rows at once. The pop-up's buttons are checked through the dial or sendto intents they
 * start. One test swaps a handler in the server's private apis map by reflection so the contacts
 * call fails once with a token error. Others change database rows before the screen reads them, to
 * produce refusals and empty states.
 */
package com.evladex.ding.dong.tuoguan;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.entry.Contact;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.Api;
import stubserver.Fail;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class address book (tab 2), its name filter and the call / SMS pop-up. */
public class ContactJobsTest extends AppTest {

    /**
     * Two waits are needed: first for the fragment to exist, then for its adapter to fill, since
     * the contact list loads asynchronously after the tab switch.
     */
    private ListView openContacts(MainActivity main) throws Exception {
        click(main, R.id.tab_chengxin2);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("2") != null);
        ListView lv = main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.contactLV);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        return lv;
    }

    @Test
    public void parentBrowsesFiltersAndCallsOrTextsAContact() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        ListView lv = openContacts(main);
        assertEquals("Ta的老师|王芳|13800000003,Ta的同学|张小明|13800000001,李小龙|13800000002,体验宝宝|13800000009", shownRows(lv));
        // a state that is no number counts with the teachers
        ((Contact) lv.getAdapter().getItem(0)).setState("teacher");
        assertEquals("Ta的老师", text(row(lv, 0), R.id.catalogTV));

        // the second child: the header switches the list to 张小红's class
        View fv = main.getSupportFragmentManager().findFragmentByTag("2").getView();
        // Clicking the header opens the child picker; choosing the second child reloads the list
        // for her class, awaited through the first row's teacher changing.
        fv.findViewById(R.id.middleLayout).performClick();
        View panel = fv.findViewById(R.id.middleSelLayout);
        assertEquals("切换:|张小明|张小红", texts(panel));
        clickText(panel, "张小红");
        waitFor(() -> shownRows(lv).startsWith("Ta的老师|赵强"));
        assertEquals("Ta的老师|赵强|13800000004,Ta的同学|张小红|13800000001,赵小虎|13800000004", shownRows(lv));
        assertEquals("张小红", text(fv, R.id.text1TV));
        // Switching child also makes it the user's default child, whose depid is now 2.
        assertEquals("2", App.user.getDefaultChild().getDepid());

        ((TextView) fv.findViewById(R.id.filter_edit)).setText("虎");
        assertEquals("Ta的同学|赵小虎|13800000004", shownRows(lv));

        tapShown(lv, 0);
        PopupWindow pop = popup();
        // The pop-up names the tapped contact, and choosing call closes it before the dial intent
        // starts.
        assertEquals("给  赵小虎  (请选择操作)", text(pop.getContentView(), R.id.hintTv));
        pop.getContentView().findViewById(R.id.llCall).performClick();
        assertTrue(!pop.isShowing());
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction()); // CALL_PHONE not granted
        assertEquals("tel:13800000004", call.getDataString());

        ((TextView) fv.findViewById(R.id.filter_edit)).setText("");
        tapShown(lv, 0);
        pop = popup();
        pop.getContentView().findViewById(R.id.llSMS).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000004", sms.getDataString());
    }

    @Test
    public void roleSwitchSetsHeaderAndListAgain() throws Exception {
        // Giving child sid 2 this staff phone and emptying user 4's classes lets the account log
        // in with no class of its own, so before any role switch the list layout is INVISIBLE.
        server.db.find("children", "sid", "2").addProperty("staffphone", "13800000004");
        server.db.find("users", "userid", "4").add("classes", new JsonArray());
        MainActivity main = loginAs("13800000004", "111111");
        click(main, R.id.tab_chengxin2);
        settle();
        View fv = main.getSupportFragmentManager().findFragmentByTag("2").getView();
        assertEquals(View.INVISIBLE, fv.findViewById(R.id.mainLayout).getVisibility());

        // as the parent of two: the list and the child header show
        View home = home(main);
        home.findViewById(R.id.leftLayout).performClick();
        clickText(home.findViewById(R.id.leftSelLayout), "家长");
        // Switching to the parent role shows the list, and the child header too, because this
        // parent has two children.
        waitToast("切换角色成功");
        assertEquals(View.VISIBLE, fv.findViewById(R.id.mainLayout).getVisibility());
        assertEquals(View.VISIBLE, fv.findViewById(R.id.middleLayout).getVisibility());

        // back as the teacher of one class: no header
        server.db.find("users", "userid", "4").add("classes", JsonParser.parseString("['2']"));
        home.findViewById(R.id.leftLayout).performClick();
        clickText(home.findViewById(R.id.leftSelLayout), "老师");
        // settle is used here instead of a toast wait; afterwards the role text reads the teacher
        // label and, with one class, the header stays hidden.
        settle();
        assertEquals("老师", text(home, R.id.textTV));
        assertEquals(View.INVISIBLE, fv.findViewById(R.id.middleLayout).getVisibility());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void contactsAreAskedAgainAfterANewToken() throws Exception {
        MainActivity main = loginAs("13800000002", "654321");
        // Reflection reaches the StubServer's private apis map, so the contacts handler can be
        // replaced for a single call.
        Field f = StubServer.class.getDeclaredField("apis");
        f.setAccessible(true);
        Map<String, Api> apis = (Map<String, Api>) f.get(server);
        Api contacts = apis.get("contactsV2");
        apis.put("contactsV2", r -> { // the token is refused once, and a new one keeps the session
            // The replacement first restores the original handler and installs a getToken
            // returning a copy of user 2's stored token, then throws a TOKEN failure; the list
            // reaching 4 rows shows the app fetched a new token and asked again.
            apis.put("contactsV2", contacts);
            apis.put("getToken", t -> server.db.find("tokens", "userid", "2").deepCopy());
            throw new Fail(Fail.TOKEN, "token无效");
        });
        assertEquals(4, rows(openContacts(main)));
    }

    @Test
    public void contactsWithNoUserLoadedAskToLogIn() throws Exception {
        MainActivity main = start(MainActivity.class); // as the system brings it back without the app's data
        click(main, R.id.tab_chengxin2);
        // The missing-user toast is read directly after the click, with no wait.
        assertEquals("用户数据错误,请重新登录", toast());
    }

    @Test
    public void badNumberRefusalOrNoClass() throws Exception {
        // a teacher of the child's class whose number is a landline: the pop-up closes, nothing starts
        server.db.insert("users", (JsonObject) JsonParser.parseString(
                "{userid:'20',phone:'057188880009',sname:'门卫',rid:2,roles:[2],classes:['1']}"));
        MainActivity main = loginAs("13800000002", "654321");
        ListView lv = openContacts(main);
        assertEquals("Ta的老师|王芳|13800000003,门卫|057188880009,Ta的同学|张小明|13800000001,李小龙|13800000002,"
                + "体验宝宝|13800000009", shownRows(lv));
        // Row 1 is the inserted user with the landline number; choosing call closes the pop-up and
        // starts no activity.
        tapShown(lv, 1);
        PopupWindow pop = popup();
        pop.getContentView().findViewById(R.id.llCall).performClick();
        assertTrue(!pop.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // the server no longer counts the teacher in her class: its refusal is shown
        MainActivity teacher = loginAs("13800000003", "123456");
        // The class is removed on the server after this login, so the app still asks for the list
        // and shows the server's refusal text.
        server.db.find("users", "userid", "3").add("classes", new JsonArray());
        click(teacher, R.id.tab_chengxin2);
        waitToast("无权查看该班级");

        // logged in again with no class: the list is hidden and nothing is asked
        MainActivity again = loginAs("13800000003", "123456");
        click(again, R.id.tab_chengxin2);
        waitToast("通信录数据为空");
        // The empty-data toast is followed by the list layout staying INVISIBLE.
        assertEquals(View.INVISIBLE, again.getSupportFragmentManager().findFragmentByTag("2").getView()
                .findViewById(R.id.mainLayout).getVisibility());
    }
}
