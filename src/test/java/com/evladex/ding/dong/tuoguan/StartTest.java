/*
 * Robolectric tests of the launch from WelcomeActivity and of a stored login. With nothing stored,
 * the welcome screen starts LoginActivity after 2 seconds of idle looper time, and it starts
 * nothing if it is destroyed first. A login over a stale stored token ends with exactly one server
 * token and the home fragment shown.
 */
package com.evladex.ding.dong.tuoguan;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.WelcomeActivity;
import com.evladex.ding.dong.tuoguan.activity.fragment.HomeFragment;
import com.evladex.ding.dong.tuoguan.activity.user.LoginActivity;
import com.evladex.ding.dong.tuoguan.entry.Token;
import com.evladex.ding.dong.tuoguan.utils.general.SPUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XContants;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start from its launcher screen. */
public class StartTest extends AppTest {

    @Test
    public void withNothingStoredOpensLogin() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // At 1900 ms nothing has started. After 100 ms more, 2000 in total, LoginActivity has
        // started with isLogout true and the welcome screen is finishing.
        idleFor(1900);
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        idleFor(100);
        LoginActivity login = next(welcome, LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("isLogout", false));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void leavingWithinTwoSecondsOpensNothing() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        idleFor(1000);
        // The screen is destroyed at 1000 ms. Idling 2000 ms more reaches past the 2-second mark,
        // and still nothing starts.
        welcome.pause().stop().destroy();
        idleFor(2000);
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }

    @Test
    public void withStoredLoginOpensHomeTab() throws Exception {
        // A stale token is stored first. After the login the server holds one token, and it
        // belongs to the logged-in user.
        SPUtils.saveToken(new Gson().fromJson("{\"token\":\"stale\"}", Token.class), RuntimeEnvironment.getApplication());
        MainActivity main = loginAs("13800000002", "654321");
        assertEquals("13800000002", App.user.getPhone());
        assertEquals(1, server.db.rows("tokens").size());
        assertEquals(1, server.db.where("tokens", "userid", App.user.getUserid()).size());
        // Tag "0" is the home tab's fragment, which must be a visible HomeFragment.
        android.support.v4.app.Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible());
        // The login also leaves a non-empty file at XContants.ICONIMAGE.
        assertTrue(new File(XContants.ICONIMAGE).length() > 0);
    }
}
