/*
 * Robolectric tests that drive the start-up, login, registration, password, logout and role
 * screens against a StubServer. Each test types into views, clicks, follows the intents an
 * activity starts, and then checks toasts, App.user, the login info and token saved by SPUtils,
 * and rows in the server's db. The helpers here replace one server call with a custom Api, seed a
 * token by hand, and find the visible tab fragment. Passwords are compared as XUtils.md5 hashes,
 * both in the saved login info and in the server's users rows.
 */
package com.evladex.ding.dong.tuoguan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.activity.AdActivity;
import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.WelcomeActivity;
import com.evladex.ding.dong.tuoguan.activity.fragment.HomeFragment;
import com.evladex.ding.dong.tuoguan.activity.fragment.InterestFragment;
import com.evladex.ding.dong.tuoguan.activity.user.AuthorCodeActivity;
import com.evladex.ding.dong.tuoguan.activity.user.CaptureActivity;
import com.evladex.ding.dong.tuoguan.activity.user.ChildRegisterActivity;
import com.evladex.ding.dong.tuoguan.activity.user.LoginActivity;
import com.evladex.ding.dong.tuoguan.activity.user.PasswordActivity;
import com.evladex.ding.dong.tuoguan.activity.user.ProActivity;
import com.evladex.ding.dong.tuoguan.activity.user.ResetPassActivity;
import com.evladex.ding.dong.tuoguan.activity.user.SchoolIDRegisterActivity;
import com.evladex.ding.dong.tuoguan.activity.user.UserCenterActivity;
import com.evladex.ding.dong.tuoguan.activity.usercenter.UserInfoActivty;
import com.evladex.ding.dong.tuoguan.entry.AdInfo;
import com.evladex.ding.dong.tuoguan.entry.LoginInfo;
import com.evladex.ding.dong.tuoguan.entry.School;
import com.evladex.ding.dong.tuoguan.entry.Token;
import com.evladex.ding.dong.tuoguan.utils.general.SPUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.Api;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, account and session. */
public class AccountJobsTest extends AppTest {

    /**
     * Robolectric's application context, used for SPUtils and for the intents the tests build.
     */
    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * smsCodeAndPasswordChecks relies on this returning null for a phone that has no user row.
     */
    private JsonObject user(String phone) {
        return server.db.find("users", "phone", phone);
    }

    /** Makes the server answer the call name with api. */
    @SuppressWarnings("unchecked")
    private void answer(String name, Api api) throws Exception {
        // apis is a private field of StubServer, so it is reached by reflection; put replaces any
        // handler already registered under name, so later calls of that name get api's answer.
        Field f = StubServer.class.getDeclaredField("apis");
        f.setAccessible(true);
        ((Map<String, Api>) f.get(server)).put(name, api);
    }

    /** Makes the server hand out tokens that it does not know, so every call gets a token error. */
    private void breakTokens() throws Exception {
        // Only getToken is replaced. The request r is ignored, and each answer carries the same
        // token string and no validTime property.
        answer("getToken", r -> {
            JsonObject t = new JsonObject();
            t.addProperty("token", "unknown");
            return t;
        });
    }

    private LoginActivity loginScreen() {
        // isLogout true is the flag that expectLogin also requires on a redirect to the login
        // screen.
        return start(LoginActivity.class, new Intent(app(), LoginActivity.class).putExtra("isLogout", true));
    }

    private void expectLogin(Activity a) throws Exception {
        // The next intent of a must be an explicit one to LoginActivity with isLogout set, and a
        // must already be finishing, so no old screen stays under the login.
        Intent i = nextIntent(a);
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("isLogout", false));
        assertTrue(a.isFinishing());
    }

    /** The tab fragment that a shows now. */
    private Fragment shown(FragmentActivity a) {
        // idleFor(0) lets already queued work run first, so a tab switch just clicked is applied;
        // the first visible fragment is returned, or null when none is visible.
        idleFor(0);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    // ---- start-up ----

    @Test
    public void launchFailuresOpenLogin() throws Exception {
        // A saved login with the wrong password hash: the welcome screen's automatic login is
        // refused, and it sends the user to login with the server's message as the toast.
        SPUtils.saveLoginInfo(new LoginInfo("13800000001", XUtils.md5("wrong")), app());
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // The welcome screen gets 2000 ms of looper time before the redirect is checked.
        idleFor(2000);
        expectLogin(welcome);
        assertEquals("手机号或密码错误", toast());

        // Second case: right credentials but a token the server does not know. With the saved
        // token cleared, a new one is fetched from the broken getToken.
        breakTokens();
        SPUtils.saveToken(null, app());
        SPUtils.saveLoginInfo(new LoginInfo("13800000001", XUtils.md5("123456")), app());
        welcome = start(WelcomeActivity.class);
        idleFor(2000);
        expectLogin(welcome);
        // Even with the correct password the session fails, and no user is left set.
        assertNull(App.user);
    }

    // ---- ad mode ----

    @Test
    public void adModeOpensAdShellAndAsksForLogin() throws Exception {
        // An ad is written straight into the tuoguan preferences under adInfo, with an end date
        // far ahead, so the welcome screen opens AdActivity instead of the login.
        app().getSharedPreferences("tuoguan", Context.MODE_PRIVATE).edit()
                .putString("adInfo", new Gson().toJson(new AdInfo("http://ad", "/ad.png", "2024-01-01", "2099-01-01"))).commit();
        SPUtils.saveLoginInfo(new LoginInfo("13800000001", XUtils.md5("123456")), app());
        WelcomeActivity welcome = start(WelcomeActivity.class);
        idleFor(2000);
        AdActivity ad = next(welcome, AdActivity.class);
        assertTrue(welcome.isFinishing());
        // The login behind the ad fails with this toast and AdActivity starts the login screen,
        // yet it stays usable as a shell with no user.
        assertEquals("用户数据错误,请重新登录", toast());
        Intent login = nextIntent(ad);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(App.user);
        // With no user the two ad tabs still switch fragments, while the question entry on the
        // interest tab only answers with a not-logged-in toast.
        click(ad, R.id.tab_mingpian2);
        assertTrue(shown(ad) instanceof InterestFragment);
        click(ad, R.id.questionView);
        assertEquals("用户未登录", toast());
        click(ad, R.id.tab_chengxin2);
        assertTrue(shown(ad) instanceof HomeFragment);
    }

    // ---- login ----

    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        // A good login finishes the login screen, opens MainActivity, saves the md5 of the
        // password and binds a server token to user id 3.
        LoginActivity login = loginScreen();
        type(login, R.id.phoneEt, "13800000003");
        type(login, R.id.passEt, "123456");
        click(login, R.id.loginBtn);
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("13800000003", App.user.getPhone());
        assertEquals(XUtils.md5("123456"), SPUtils.getLoginInfo(app()).getLoginPass());
        assertNotNull(server.db.find("tokens", "userid", "3"));
    }

    @Test
    public void loginChecksAndFailures() throws Exception {
        LoginActivity login = loginScreen();
        // Ten digits fail the 11-digit check, and an empty password fails next; both toasts are
        // read at once, with no wait.
        type(login, R.id.phoneEt, "1380000000");
        type(login, R.id.passEt, "123456");
        click(login, R.id.loginBtn);
        assertEquals("请输入11位手机号码", toast());
        type(login, R.id.phoneEt, "13800000003");
        type(login, R.id.passEt, "");
        click(login, R.id.loginBtn);
        assertEquals("请输入密码", toast());
        // A wrong password is decided by the server, so its toast is awaited.
        type(login, R.id.passEt, "654321");
        click(login, R.id.loginBtn);
        waitToast("手机号或密码错误");
        // With tokens broken the right password ends in the network toast, not a login error, and
        // the screen stays open with no user.
        breakTokens();
        SPUtils.saveToken(null, app());
        type(login, R.id.passEt, "123456");
        click(login, R.id.loginBtn);
        waitToast("请检查网络连接");
        assertNull(App.user);
        assertFalse(login.isFinishing());
    }

    // ---- trying the app as the demo user ----

    @Test
    public void tryLoginLogsInAsDemoUser() throws Exception {
        // enterIV logs in as the demo account, and its phone is then saved as the login name.
        LoginActivity login = loginScreen();
        click(login, R.id.enterIV);
        next(login, MainActivity.class);
        assertEquals("13800000009", App.user.getPhone());
        assertEquals("13800000009", SPUtils.getLoginInfo(app()).getLoginName());

        // With App.user cleared and the try flag removed from the demo row, the demo login is
        // refused with the not-open toast.
        App.user = null;
        user("13800000009").remove("try");
        login = loginScreen();
        click(login, R.id.enterIV);
        waitToast("体验帐号暂时不开放");
        assertNull(App.user);
    }

    /** A demo login whose token the server no longer knows logs in again as the demo user once a new token comes. */
    @Test
    public void tryLoginRetriesAsDemoUserAfterTokenError() throws Exception {
        LoginActivity login = loginScreen();
        // settle() runs before the token is swapped, so pending work on the new screen has run
        // first.
        settle();
        // The server does not know this saved token, but its validTime is now plus 600 seconds, so
        // the app uses it instead of fetching one. The demo login must still end in MainActivity
        // once a new token comes.
        SPUtils.saveToken(new Gson().fromJson("{token: 'gone', validTime: " + (System.currentTimeMillis() / 1000 + 600) + "}", Token.class), app());
        click(login, R.id.enterIV);
        next(login, MainActivity.class);
        assertEquals("13800000009", App.user.getPhone());
    }

    // ---- registering and resetting a password ----

    @Test
    public void registerWithSmsCode() throws Exception {
        // registTv opens the code screen for registration; smsCode gives the code issued for that
        // phone under reg.
        LoginActivity login = loginScreen();
        click(login, R.id.registTv);
        AuthorCodeActivity code = next(login, AuthorCodeActivity.class);
        type(code, R.id.phoneEt, "13900000001");
        click(code, R.id.codeBtn);
        waitToast("短信已发送");
        // Once the code is sent, the button shows a countdown ending in (s) and is not clickable
        // while it shows.
        waitFor(() -> text(code, R.id.codeBtn).endsWith("(s)"));
        assertFalse(code.findViewById(R.id.codeBtn).isClickable());
        type(code, R.id.codeEt, smsCode("13900000001", "reg"));
        click(code, R.id.nextTv);
        PasswordActivity pass = next(code, PasswordActivity.class);
        click(pass, R.id.protocalTv);
        next(pass, ProActivity.class);
        type(pass, R.id.pass1Et, "abc123");
        type(pass, R.id.pass2Et, "abc123");
        click(pass, R.id.submitPassBtn);
        waitToast("注册成功");
        // Results are handed back in order: from the password screen to the code screen, then from
        // the code screen to the login screen.
        handBack(code, pass);
        handBack(login, code);
        // The new parent has no child yet, so the login goes on to the card scan.
        Intent scan = nextIntent(login);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("13900000001", scan.getStringExtra("phone"));
        assertEquals("abc123", scan.getStringExtra("pass"));
        // The server stores the md5 of the new password, while the scan intent carries the
        // password itself.
        assertEquals(XUtils.md5("abc123"), user("13900000001").get("password").getAsString());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.forgetTv);
        AuthorCodeActivity code = next(login, AuthorCodeActivity.class);
        type(code, R.id.phoneEt, "13800000002");
        click(code, R.id.codeBtn);
        waitToast("短信已发送");
        type(code, R.id.codeEt, smsCode("13800000002", "reset"));
        click(code, R.id.nextTv);
        PasswordActivity pass = next(code, PasswordActivity.class);
        // In reset mode the terms row is INVISIBLE, so it is hidden but keeps its space.
        assertEquals(View.INVISIBLE, pass.findViewById(R.id.proView).getVisibility());
        type(pass, R.id.pass1Et, "new222");
        type(pass, R.id.pass2Et, "new222");
        click(pass, R.id.submitPassBtn);
        waitToast("修改成功");
        handBack(code, pass);
        handBack(login, code);
        // After the reset, the login screen logs in on its own with the new password and saves its
        // md5.
        next(login, MainActivity.class);
        assertEquals("13800000002", App.user.getPhone());
        assertEquals(XUtils.md5("new222"), user("13800000002").get("password").getAsString());
        assertEquals(XUtils.md5("new222"), SPUtils.getLoginInfo(app()).getLoginPass());
    }

    @Test
    public void smsCodeAndPasswordChecks() throws Exception {
        // user_type 1 gives the mode in which an already registered phone is refused when a code
        // is requested.
        AuthorCodeActivity code = start(AuthorCodeActivity.class,
                new Intent(app(), AuthorCodeActivity.class).putExtra("user_type", 1));
        type(code, R.id.phoneEt, "1390000");
        click(code, R.id.codeBtn);
        assertEquals("请填入正确的11位手机号码", toast());
        type(code, R.id.phoneEt, "13800000002");
        click(code, R.id.codeBtn);
        waitToast("该手机号已注册");
        type(code, R.id.phoneEt, "");
        click(code, R.id.nextTv);
        assertEquals("请输入手机号", toast());
        type(code, R.id.phoneEt, "13900000001");
        click(code, R.id.nextTv);
        assertEquals("请输入验证码", toast());
        // Six zeros are not the issued code, so the server answers with a code error.
        type(code, R.id.codeEt, "000000");
        click(code, R.id.nextTv);
        waitToast("验证码错误");

        // Started directly with the wrong code, the password screen checks its fields locally
        // first; only the last submit reaches the server, which refuses it, and no user is
        // created.
        PasswordActivity pass = start(PasswordActivity.class, new Intent(app(), PasswordActivity.class)
                .putExtra("user_type", 1).putExtra("phone", "13900000001").putExtra("code", "000000"));
        click(pass, R.id.submitPassBtn);
        assertEquals("请输入密码", toast());
        type(pass, R.id.pass1Et, "abc123");
        type(pass, R.id.pass2Et, "abc124");
        click(pass, R.id.submitPassBtn);
        assertEquals("两次输入的密码不一致", toast());
        type(pass, R.id.pass2Et, "abc123");
        click(pass, R.id.submitPassBtn);
        waitToast("验证码错误");
        assertNull(user("13900000001"));
        assertFalse(pass.isFinishing());
    }

    // ---- binding the first child by card ----

    @Test
    public void firstLoginBindsChildByCard() throws Exception {
        // A MediaStore content provider backed by Media is registered before the card is
        // photographed.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        LoginActivity login = loginScreen();
        type(login, R.id.phoneEt, "13900000002");
        type(login, R.id.passEt, "abc123");
        click(login, R.id.loginBtn);
        // This user has no child yet, so the login goes to the card scan rather than the main
        // screen.
        CaptureActivity capture = next(login, CaptureActivity.class);
        photograph(capture, "9900000009");
        ChildRegisterActivity reg = next(capture, ChildRegisterActivity.class);
        // The class list of the card's school loads asynchronously with the first class
        // preselected; dialog row 1 then picks the second.
        waitFor(() -> "一年级一班".equals(text(reg, R.id.classTv)));
        click(reg, R.id.classLayout);
        tapDialogRow(R.id.roleListView, 1);
        assertEquals("二年级一班", text(reg, R.id.classTv));
        type(reg, R.id.nameEt, "周小雨");
        click(reg, R.id.birthLayout);
        chooseDate(2017, 6, 1);
        assertEquals("2017-06-01", text(reg, R.id.birthTv));
        click(reg, R.id.sexLayout);
        tapDialogRow(R.id.roleListView, 1);
        assertEquals("女", text(reg, R.id.sexTv));
        click(reg, R.id.saveBtn);
        waitToast("孩子信息绑定成功，直接登录");
        handBack(capture, reg);
        handBack(login, capture);
        next(login, MainActivity.class);
        assertEquals("周小雨", App.user.getDefaultChild().getSname());
        // The server's child row holds the chosen class id 2, sex code 2 (from the second sex row)
        // and the chosen birthday.
        JsonObject kid = server.db.find("children", "cardid", "9900000009");
        assertEquals("2", kid.get("depid").getAsString());
        assertEquals("2", kid.get("sex").getAsString());
        assertEquals("2017-06-01", kid.get("birthday").getAsString());
        assertEquals(XUtils.md5("abc123"), user("13900000002").get("password").getAsString());
    }

    /** A token such as the calls before a screen leave behind. */
    private void token() {
        // Each seeded token is named from the current row count, so the first is t0, and its
        // validTime is 600 seconds from now; the inserted row is read through Gson as the saved
        // Token.
        JsonObject t = new JsonObject();
        t.addProperty("token", "t" + server.db.rows("tokens").size());
        t.addProperty("validTime", System.currentTimeMillis() / 1000 + 600);
        SPUtils.saveToken(new Gson().fromJson(server.db.insert("tokens", t), Token.class), app());
    }

    /**
     * Starts the child form as if a scan had returned card, with a token already saved for its
     * lookup.
     */
    private ChildRegisterActivity childRegister(String card) {
        token();
        return start(ChildRegisterActivity.class, new Intent(app(), ChildRegisterActivity.class)
                .putExtra("result", card).putExtra("phone", "13900000002"));
    }

    @Test
    public void childRegisterChecks() throws Exception {
        // A card that is already bound brings up a dialog, and quitting it finishes the form.
        ChildRegisterActivity reg = childRegister("9900000001");
        waitFor(() -> dialog() != null);
        assertEquals("该卡已被使用，请扫描正确的新卡号", text(dialogView(R.id.hintTv)));
        tapDialog(R.id.quitTv);
        assertTrue(reg.isFinishing());

        // A malformed card gives a toast and the same dialog with a rescan hint.
        reg = childRegister("123");
        waitToast("卡号好像不对哦");
        assertEquals("请重新扫描正确的新卡号", text(dialogView(R.id.hintTv)));
        tapDialog(R.id.quitTv);

        // a lookup that finds the card but no class for it
        answer("checkRfid", r -> new Gson().fromJson("{ds: []}", JsonObject.class));
        // An empty ds list from checkRfid also ends in the rescan hint.
        reg = childRegister("9900000009");
        waitFor(() -> dialog().isShowing());
        assertEquals("请重新扫描正确的新卡号", text(dialogView(R.id.hintTv)));
    }

    // ---- changing the password, logging out ----


    @Test
    public void changePasswordFromHomePrompt() throws Exception {
        // Logging in as this user brings up a dialog on the main screen whose resetTv leads to the
        // change screen; changePasswordChecks shows that another user gets no dialog.
        MainActivity main = loginAs("13800000001", "123456");
        tapDialog(R.id.resetTv);
        ResetPassActivity reset = next(main, ResetPassActivity.class);
        type(reset, R.id.pass1Et, "123456");
        type(reset, R.id.pass2Et, "abc888");
        type(reset, R.id.pass3Et, "abc888");
        click(reset, R.id.submitPassBtn);
        waitToast("密码修改成功");
        // Success finishes the screen and updates both the saved hash and the server's.
        assertTrue(reset.isFinishing());
        assertEquals(XUtils.md5("abc888"), SPUtils.getLoginInfo(app()).getLoginPass());
        assertEquals(XUtils.md5("abc888"), user("13800000001").get("password").getAsString());
    }

    @Test
    public void changePasswordChecks() throws Exception {
        MainActivity main = loginAs("13800000002", "654321");
        assertNull(dialog());
        UserInfoActivty center = fromMenu(main, R.id.userCenterView, UserInfoActivty.class);
        click(center, R.id.changepass);
        ResetPassActivity reset = next(center, ResetPassActivity.class);
        // Each row is old, new, confirm and the expected toast, in the order the screen checks its
        // fields, ending with a new password equal to the old one.
        String[][] steps = {{"", "", "", "请输入旧密码"}, {"654321", "", "", "请输入新密码"},
                {"654321", "abc888", "", "请输入确认新密码"}, {"654321", "abc888", "abc889", "新密码输入不一致"},
                {"654321", "654321", "654321", "新密码不能和旧密码一致"}};
        for (String[] step : steps) {
            type(reset, R.id.pass1Et, step[0]);
            type(reset, R.id.pass2Et, step[1]);
            type(reset, R.id.pass3Et, step[2]);
            click(reset, R.id.submitPassBtn);
            assertEquals(step[3], toast());
        }
        // A wrong old password passes every local check but the server refuses it, and the stored
        // hash stays the same.
        type(reset, R.id.pass1Et, "000000");
        type(reset, R.id.pass2Et, "abc888");
        type(reset, R.id.pass3Et, "abc888");
        click(reset, R.id.submitPassBtn);
        waitToast("原密码错误");
        assertFalse(reset.isFinishing());
        assertEquals(XUtils.md5("654321"), user("13800000002").get("password").getAsString());
    }

    @Test
    public void logout() throws Exception {
        MainActivity main = loginAs("13800000002", "654321");
        UserInfoActivty center = fromMenu(main, R.id.userCenterView, UserInfoActivty.class);
        click(center, R.id.quit);
        // In this confirm dialog, resetTv is the confirm button.
        assertEquals("提示:你确定要退出?", text(dialogView(R.id.hintTv)));
        tapDialog(R.id.resetTv);
        expectLogin(center);
        assertEquals("成功", toast());
        assertNull(App.user);
        assertNull(SPUtils.getLoginInfo(app()));
        // Logging out removes the user from the first token row instead of deleting the row.
        assertFalse(server.db.rows("tokens").get(0).has("userid"));
        waitFor(main::isFinishing); // no main screen left under the login screen
    }

    // ---- switching role, child and class ----

    @Test
    public void switchRole() throws Exception {
        MainActivity main = loginAs("13800000004", "111111");
        click(main, R.id.tab_mingpian);
        click(main, R.id.tab_chengxin);
        View home = home(main);
        // This user starts as teacher (rid 2 in roleSwitchRefusals), and picking the parent entry
        // sets rid 1.
        assertEquals("老师", text(home, R.id.textTV));
        home.findViewById(R.id.leftLayout).performClick();
        clickText(home.findViewById(R.id.leftSelLayout), "家长");
        waitToast("切换角色成功");
        assertEquals(1, App.user.getRid());
        assertEquals("家长", text(home, R.id.textTV));
        assertEquals("赵小虎", text(home, R.id.userNameTv));
        // The second tab's fragment, tagged 1, shows the new role's child name as well.
        View page = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        assertEquals("赵小虎", text(page, R.id.text1TV));
        // The server's token row for user id 4 records the new rid.
        assertEquals(1, server.db.find("tokens", "userid", "4").get("rid").getAsInt());
    }

    @Test
    public void roleSwitchRefusals() throws Exception {
        // Adding role 3 to the user makes a principal entry appear. The app refuses it locally
        // with a toast, and after settle the token's rid is still 2.
        user("13800000004").getAsJsonArray("roles").add(3);
        MainActivity main = loginAs("13800000004", "111111");
        View home = home(main);
        home.findViewById(R.id.leftLayout).performClick();
        clickText(home.findViewById(R.id.leftSelLayout), "校长");
        assertEquals("校长角色暂未开放", toast());
        settle();
        assertEquals(2, server.db.find("tokens", "userid", "4").get("rid").getAsInt());

        // JsonArray.remove(int) drops an element by index. The server then answers that the user
        // lacks the parent role, although the menu still offers it.
        user("13800000004").getAsJsonArray("roles").remove(1);
        home.findViewById(R.id.leftLayout).performClick();
        clickText(home.findViewById(R.id.leftSelLayout), "家长");
        waitToast("您没有该角色");
        assertEquals(2, server.db.find("tokens", "userid", "4").get("rid").getAsInt());
    }

    @Test
    public void changeCurrentChildAndClass() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        View home = home(main);
        TextView record = (TextView) home.findViewById(R.id.infoDetailTv);
        // The record line first shows the default child's last check-in; picking another child in
        // the middle drop-down reloads it.
        waitFor(() -> record.getText().toString().startsWith("最后一次签到时间"));
        home.findViewById(R.id.middleLayout).performClick();
        clickText(home.findViewById(R.id.middleSelLayout), "张小红");
        assertEquals("2", App.user.getDefaultChild().getSid());
        assertEquals("张小红", text(home, R.id.userNameTv));
        // The trailing space is part of the text the home screen builds.
        waitFor(() -> record.getText().toString().endsWith("16:31:00 "));

        // The child choice is shared: the second tab shows the child picked on home, and a pick
        // there changes App.user's default child again.
        click(main, R.id.tab_mingpian);
        idleFor(0);
        View page = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        assertEquals("张小红", text(page, R.id.text1TV));
        page.findViewById(R.id.middleLayout).performClick();
        clickText(page.findViewById(R.id.middleSelLayout), "张小明");
        assertEquals("1", App.user.getDefaultChild().getSid());
        assertEquals("张小明", text(page, R.id.text1TV));

        // A second class is added to this teacher's row before login, so the class drop-down has
        // two entries and the count after /共 goes from 3 to 2 when the second class is picked.
        user("13800000003").getAsJsonArray("classes").add("2");
        main = loginAs("13800000003", "123456");
        View home2 = home(main);
        TextView all = (TextView) home2.findViewById(R.id.right);
        waitFor(() -> "/共3".equals(all.getText().toString()));
        home2.findViewById(R.id.middleLayout).performClick();
        clickText(home2.findViewById(R.id.middleSelLayout), "二年级一班");
        assertEquals("2", App.user.getDefaultClass().getDepid());
        waitFor(() -> "/共2".equals(all.getText().toString()));
    }

    // ---- screens that nothing in the tree opens ----

    @Test
    public void schoolIdRegisterBindsScannedDevice() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        School school = new School();
        school.setComname("阳光小学");
        SchoolIDRegisterActivity reg = start(SchoolIDRegisterActivity.class, new Intent(app(), SchoolIDRegisterActivity.class)
                .putExtra("school", school).putExtra("pcd", "浙江省杭州市西湖区").putExtra("phone", "13800000003"));
        // The token is saved after the screen starts but before the scan result comes back.
        token();
        // The confirm button stays hidden until a device id has been scanned.
        assertEquals(View.GONE, reg.findViewById(R.id.sureBtn).getVisibility());
        click(reg, R.id.scanBtn);
        CaptureActivity capture = next(reg, CaptureActivity.class);
        assertEquals("equip", capture.getIntent().getStringExtra("scanType"));
        photograph(capture, "EQ-0001");
        handBack(reg, capture);
        assertEquals("EQ-0001", text(reg, R.id.equipIDTv));
        click(reg, R.id.sureBtn);
        waitToast("恭喜您完成注册！！");
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // On the server, the device row is bound to company id 1.
        assertEquals("1", server.db.find("equips", "equipid", "EQ-0001").get("comid").getAsString());
    }

    @Test
    public void schoolIdRegisterQuitRunsTryLogin() throws Exception {
        SchoolIDRegisterActivity reg = start(SchoolIDRegisterActivity.class, new Intent(app(), SchoolIDRegisterActivity.class)
                .putExtra("school", new School()).putExtra("phone", "13800000003"));
        click(reg, R.id.quitBtn);
        tapDialog(R.id.quitTv);
        // Quitting sets result code 11; fed to the login screen as the result of request 107, it
        // runs the demo login.
        assertEquals(11, shadowOf(reg).getResultCode());
        LoginActivity login = loginScreen();
        shadowOf(login).callOnActivityResult(107, 11, null);
        next(login, MainActivity.class);
        assertEquals("13800000009", App.user.getPhone());
    }

    @Test
    public void oldUserCenterSwitchesRoleAndLogsOut() throws Exception {
        MainActivity main = loginAs("13800000004", "111111");
        UserCenterActivity center = start(UserCenterActivity.class);
        click(center, R.id.optionTV);
        // Row 0 is the current role and is refused locally; row 1 switches to parent, rid 1.
        tapDialogRow(R.id.roleListView, 0);
        assertEquals("选择的角色与当前相同", toast());
        tapDialogRow(R.id.roleListView, 1);
        waitToast("切换角色成功");
        assertEquals(1, App.user.getRid());
        assertEquals(1, server.db.find("tokens", "userid", "4").get("rid").getAsInt());

        // orderBtn followed by sureView logs out: both the main screen and the old center finish,
        // and the saved token's server row loses its userid.
        click(center, R.id.orderBtn);
        tapDialog(R.id.sureView);
        Intent login = nextIntent(center);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(center.isFinishing());
        assertFalse(server.db.find("tokens", "token", SPUtils.getToken(app()).getToken()).has("userid"));
    }
}
