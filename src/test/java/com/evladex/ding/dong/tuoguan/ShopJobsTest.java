/*
 * Robolectric tests for the nearby-shops area: shops found from a simulated GPS position, sorting
 * and type filtering, goods search, a shop's goods and info tabs, and a good's detail page with
 * comments. location() and here() drive the shadow LocationManager so that InterestMainActivity
 * can get a position, and openShops() reaches that screen through the home UI. The other tests
 * start screens directly with hand-built Shop extras. Some tests stop the server or delete rows
 * from its db to reach the empty and failure paths. The list positions clicked are one above the
 * row index, as the traces below show.
 */
package com.evladex.ding.dong.tuoguan;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.interest.GoodlActivity;
import com.evladex.ding.dong.tuoguan.activity.interest.InterestMainActivity;
import com.evladex.ding.dong.tuoguan.activity.interest.OrderSureActivity;
import com.evladex.ding.dong.tuoguan.activity.interest.SearchResultActivity;
import com.evladex.ding.dong.tuoguan.activity.interest.ShopActivity;
import com.evladex.ding.dong.tuoguan.entry.interest.GoodDetail;
import com.evladex.ding.dong.tuoguan.entry.interest.Shop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby shops, goods search, a shop's page, a good's details and comments. */
public class ShopJobsTest extends AppTest {

    /**
     * Returns the shadow of the system location service. Settings made on it are what the app's
     * LocationManager reports.
     */
    private ShadowLocationManager location() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /** The phone stands at shop 1 (小画家美术馆). */
    private static Location here() {
        // A GPS fix at longitude 120.13, latitude 30.28, stamped with the current clock.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(120.13);
        l.setLatitude(30.28);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private InterestMainActivity openShops() throws Exception {
        // A parent account. The second bottom tab holds storyView, which opens the shops screen.
        MainActivity main = loginAs("13800000001", "123456");
        click(main, R.id.tab_mingpian2);
        // settle lets the tab switch finish before storyView is tapped.
        settle();
        click(main, R.id.storyView);
        return next(main, InterestMainActivity.class);
    }

    @Test
    public void browseNearbyShops() throws Exception {
        // The GPS provider is enabled before the screen opens, so the screen can listen for it.
        location().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        InterestMainActivity shops = openShops();
        ListView list = shops.findViewById(R.id.listview);
        settle();
        // No fix has arrived yet, so the list has no rows.
        assertEquals(0, rows(list));
        // The simulated fix triggers the load. The four shops arrive in the order asserted next.
        location().simulateLocation(here());
        waitFor(() -> rows(list, R.id.textView1).size() == 4);
        assertEquals("[小画家美术馆, 阳光午托中心, 快乐音符琴行, 小飞侠轮滑俱乐部]", rows(list, R.id.textView1).toString());

        // After the distance sort, the shop listed last before is first.
        click(shops, R.id.distanceLy);
        waitFor(() -> rows(list, R.id.textView1).get(0).equals("小飞侠轮滑俱乐部"));

        // The type panel opens on tap and offers a "全部" entry alongside the types.
        click(shops, R.id.shopTypeLy);
        settle();
        View panel = shops.findViewById(R.id.shopTypeLayoutView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(withText(panel, "全部"));
        // Choosing "音乐" leaves one shop and hides the panel again.
        clickText(panel, "音乐");
        waitFor(() -> rows(list, R.id.textView1).size() == 1);
        assertEquals("快乐音符琴行", rows(list, R.id.textView1).get(0));
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // Position 1 opens the only row, 快乐音符琴行, whose shopid is "2". So list positions run one
        // above the row index.
        list.performItemClick(null, 1, 0);
        ShopActivity shop = next(shops, ShopActivity.class);
        assertEquals("2", ((Shop) shop.getIntent().getSerializableExtra("shop")).getShopid());
        assertEquals("快乐音符琴行", text(shop, R.id.titleTv));
    }

    @Test
    public void shopsNeedPositionAndShowEmptyType() throws Exception {
        // With location off, opening the screen only shows the "turn on location" toast. That
        // first screen is finished before the second start.
        location().setLocationEnabled(false);
        InterestMainActivity shops = openShops();
        assertEquals("无法获取位置，请打开定位服务", toast());
        shops.finish();

        location().setLocationEnabled(true);
        location().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A last known fix lets the new screen load without a simulated update.
        location().setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
        // Deleting the shop with tid 3 leaves three shops, and the 体育 filter below then finds
        // none.
        server.db.remove("shops", server.db.find("shops", "tid", "3"));
        shops = start(InterestMainActivity.class);
        ListView list = shops.findViewById(R.id.listview);
        waitFor(() -> rows(list, R.id.textView1).size() == 3);
        settle();
        click(shops, R.id.shopTypeLy);
        clickText(shops.findViewById(R.id.shopTypeLayoutView), "体育");
        waitToast("当前没有任何商家信息");
        // An empty filter result keeps the three rows already shown instead of clearing the list.
        assertEquals(3, rows(list, R.id.textView1).size());
    }

    @Test
    public void shopTypesNotLoadedOpenNoPanel() throws Exception {
        loginAs("13800000001", "123456");
        // With the server stopped the shop types never load, so tapping shopTypeLy leaves the
        // panel invisible.
        server.stop();
        InterestMainActivity shops = start(InterestMainActivity.class);
        settle();
        click(shops, R.id.shopTypeLy);
        assertEquals(View.INVISIBLE, shops.findViewById(R.id.shopTypeLayoutView).getVisibility());
    }

    @Test
    public void searchGoods() throws Exception {
        loginAs("13800000001", "123456");
        InterestMainActivity shops = start(InterestMainActivity.class);
        // The keyword typed here reaches SearchResultActivity as the "key" extra.
        type(shops, R.id.searchEt, "课");
        click(shops, R.id.searchLy);
        SearchResultActivity search = next(shops, SearchResultActivity.class);
        assertEquals("课", search.getIntent().getStringExtra("key"));
        ListView list = search.findViewById(R.id.listview);
        waitFor(() -> rows(list, R.id.titleTv).size() == 3);

        // The price sort puts 钢琴启蒙课(20课时) first and 素描入门体验课 last.
        click(search, R.id.priceView);
        waitFor(() -> rows(list, R.id.titleTv).get(0).equals("钢琴启蒙课(20课时)"));
        assertEquals("素描入门体验课", rows(list, R.id.titleTv).get(2));
        // The sales sort puts 素描入门体验课 first and 少儿创意美术课(10课时) last.
        click(search, R.id.saleCountView);
        waitFor(() -> rows(list, R.id.titleTv).get(0).equals("素描入门体验课"));
        assertEquals("少儿创意美术课(10课时)", rows(list, R.id.titleTv).get(2));

        // Position 3 is row index 2, which after the sales sort is 少儿创意美术课(10课时), and that has
        // goodid "1".
        list.performItemClick(null, 3, 0);
        GoodlActivity good = next(search, GoodlActivity.class);
        assertEquals("1", good.getIntent().getStringExtra("goodid"));
        assertNotNull(good.getIntent().getSerializableExtra("good"));

        // a new search that finds nothing leaves no rows of the last one
        type(search, R.id.searchEt, "钢琴课外没有的词");
        click(search, R.id.searchBtn);
        waitToast("未搜索到商品");
        // The failed search must clear the previous three rows, not keep them.
        assertEquals(0, rows(list));
    }

    @Test
    public void searchNeedsKeywordAndSaysNoResult() throws Exception {
        loginAs("13800000001", "123456");
        // Started without a "key" extra, the screen asks for a keyword.
        SearchResultActivity search = start(SearchResultActivity.class);
        assertEquals("请输入搜索关键字", toast());
        type(search, R.id.searchEt, "钢琴课外没有的词");
        click(search, R.id.searchBtn);
        waitToast("未搜索到商品");
    }

    @Test
    public void viewShop() throws Exception {
        loginAs("13800000001", "123456");
        // Only id, title and phone are set. The title feeds the page and the phone feeds the dial
        // button.
        Shop s = new Shop();
        s.setShopid("1");
        s.setTitle("小画家美术馆");
        s.setPhone("0571-86660001");
        ShopActivity shop = start(ShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("shop", s));
        ListView list = shop.findViewById(R.id.listview);
        waitFor(() -> rows(list, R.id.titleTv).size() == 2);
        // Each tap on the price sort reverses the order, so two taps give opposite lists.
        click(shop, R.id.priceSortView);
        assertEquals("[素描入门体验课, 少儿创意美术课(10课时)]", rows(list, R.id.titleTv).toString());
        click(shop, R.id.priceSortView);
        assertEquals("[少儿创意美术课(10课时), 素描入门体验课]", rows(list, R.id.titleTv).toString());

        // The info tab fetches the shop from the server. Waiting on the address makes sure that
        // fetch has been applied.
        click(shop, R.id.infoTv);
        waitFor(() -> text(shop, R.id.rolename).equals("地址:杭州市西湖区文三路120号"));
        assertEquals("店铺名称:小画家美术馆", text(shop, R.id.textView1));
        click(shop, R.id.linkShop);
        Intent call = nextIntent(shop);
        assertEquals(Intent.ACTION_DIAL, call.getAction()); // CALL_PHONE not granted
        assertEquals("tel:0571-86660001", call.getDataString());

        // Switching back to the goods tab makes the list click below open a good. Position 1 is
        // row 0, 少儿创意美术课, goodid "1".
        click(shop, R.id.goodTv);
        list.performItemClick(null, 1, 0);
        GoodlActivity good = next(shop, GoodlActivity.class);
        assertEquals("1", good.getIntent().getStringExtra("goodid"));
        assertEquals("1", ((Shop) good.getIntent().getSerializableExtra("shop")).getShopid());
    }

    @Test
    public void goodDetailsAndComments() throws Exception {
        loginAs("13800000001", "123456");
        // The good page gets only the shop id and phone. The phone is dialled by askShopLy below.
        Shop s = new Shop();
        s.setShopid("1");
        s.setPhone("0571-86660001");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GoodlActivity.class).putExtra("goodid", "1").putExtra("shop", s);
        GoodlActivity good = start(GoodlActivity.class, in);
        WebView web = good.findViewById(R.id.webView);
        // The page first loads a bundled asset. Robolectric's WebView runs no page, so the test
        // calls onPageFinished itself.
        assertEquals("file:///android_asset/good_detail.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // After the page finishes, the good's fields are passed in as string arguments to
        // insertData through a javascript: URL.
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:insertData('少儿创意美术课(10课时)','880.0','1200.0','杭州市西湖区文三路120号',"
                + "'适合5-10岁儿童，每周两次，小班教学。','')", shadowOf(web).getLastLoadedUrl());

        click(good, R.id.commentLy);
        settle();
        ListView comments = good.findViewById(R.id.listview);
        // The comments tab loads one comment from the server.
        waitFor(() -> comments.getCount() == 1);
        assertNotNull(withText(comments.getAdapter().getView(0, null, comments), "老师很耐心，孩子很喜欢。"));

        click(good, R.id.askShopLy);
        Intent call = nextIntent(good);
        assertEquals(Intent.ACTION_DIAL + " tel:0571-86660001", call.getAction() + " " + call.getDataString());
        click(good, R.id.backInterestLy);
        Intent back = nextIntent(good);
        assertEquals(InterestMainActivity.class.getName(), back.getComponent().getClassName());
        // The mask isolates FLAG_ACTIVITY_CLEAR_TOP, so other flags on the Intent do not affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        click(good, R.id.buyLy);
        OrderSureActivity sure = next(good, OrderSureActivity.class);
        assertEquals("1", ((GoodDetail) sure.getIntent().getSerializableExtra("good")).getPid());
    }

    @Test
    public void recreatedShopAndGoodPagesShowOneTabAtATime() throws Exception {
        loginAs("13800000001", "123456");
        Shop s = new Shop();
        s.setShopid("1");
        s.setTitle("小画家美术馆");
        Context app = RuntimeEnvironment.getApplication();
        // setup() takes each screen through create, start and resume. The good page is started
        // without a shop extra.
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class,
                new Intent(app, ShopActivity.class).putExtra("shop", s)).setup();
        ActivityController<GoodlActivity> good = Robolectric.buildActivity(GoodlActivity.class,
                new Intent(app, GoodlActivity.class).putExtra("goodid", "1")).setup();
        settle();
        // Recreating both screens before the tab taps checks that restored fragments are reused.
        // Each must still hold exactly two fragments, with only the second one shown.
        shop.recreate();
        good.recreate();
        settle();
        click(shop.get(), R.id.infoTv);
        click(good.get(), R.id.commentLy);
        settle();
        for (FragmentActivity a : new FragmentActivity[] {shop.get(), good.get()}) {
            List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
            assertEquals(2, tabs.size());
            assertTrue(tabs.get(0).isHidden());
            assertFalse(tabs.get(1).isHidden());
        }
    }
}
