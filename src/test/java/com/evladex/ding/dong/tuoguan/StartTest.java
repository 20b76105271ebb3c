package com.evladex.ding.dong.tuoguan;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.WelcomeActivity;
import com.evladex.ding.dong.tuoguan.activity.fragment.HomeFragment;
import com.evladex.ding.dong.tuoguan.activity.user.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start from its launcher screen. */
public class StartTest extends AppTest {

    @Test
    public void withNothingStoredOpensLogin() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        idleFor(1900);
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        idleFor(100);
        LoginActivity login = next(welcome, LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("isLogout", false));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withStoredLoginOpensHomeTab() throws Exception {
        MainActivity main = loginAs("13800000002", "654321");
        assertEquals("13800000002", App.user.getPhone());
        assertEquals(1, server.db.where("tokens", "userid", App.user.getUserid()).size());
        android.support.v4.app.Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible());
    }
}
