/*
 * Hosts four tab panels in the main_content container and shows one at a time: every fragment that
 * exists is hidden, then the chosen one is added or shown, all in one transaction. A launch
 * intent's "module" extra picks the starting tab and page; without it tab 0 opens and the app's
 * version is checked against the server, starting UpdateService when the server's number is
 * higher. The index field holds the current tab and is shared by setTabSelection, onResume and the
 * touch handling, which finds the current fragment by using that index as its tag. Each tab
 * fragment is created on its first selection and reused after that, with resetData told whether
 * its depid no longer matches the user's default child or class.
 */
package com.evladex.ding.dong.tuoguan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.ContactFragment;
import com.evladex.ding.dong.tuoguan.activity.fragment.HomeFragment;
import com.evladex.ding.dong.tuoguan.activity.fragment.InterestFragment;
import com.evladex.ding.dong.tuoguan.activity.fragment.PageFragment;
import com.evladex.ding.dong.tuoguan.entry.AppVersion;
import com.evladex.ding.dong.tuoguan.entry.Role;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.VersionResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XSystemUtils;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.utils.update.UpdateService;

public class MainActivity extends BaseAnnotationActivity implements View.OnClickListener, HomeFragment.RoleListener {

    /**
     * Tab buttons in index order 0 to 3 as declared here; onClick maps each view id to that index
     * for setTabSelection.
     */
    @ViewInject(R.id.tab_chengxin)
    private View tab_chengxin;
    @ViewInject(R.id.tab_mingpian)
    private View tab_mingpian;
    @ViewInject(R.id.tab_chengxin2)
    private View tab_chengxin2;
    @ViewInject(R.id.tab_mingpian2)
    private View tab_mingpian2;

    /**
     * clearSelection gives every icon its _a drawable, and setTabSelection then gives only the
     * chosen tab its _b drawable.
     */
    @ViewInject(R.id.tab_chengxin_img)
    private ImageView tab_chengxin_img;
    @ViewInject(R.id.tab_mingpian_img)
    private ImageView tab_mingpian_img;
    @ViewInject(R.id.tab_chengxin_img2)
    private ImageView tab_chengxin_img2;
    @ViewInject(R.id.tab_mingpian_img2)
    private ImageView tab_mingpian_img2;

    /**
     * Labels go grey (#999999) in clearSelection, and the chosen tab's label turns blue (#00A6F0)
     * in setTabSelection.
     */
    @ViewInject(R.id.tab_chengxin_text)
    private TextView tab_chengxin_text;
    @ViewInject(R.id.tab_mingpian_text)
    private TextView tab_mingpian_text;
    @ViewInject(R.id.tab_chengxin_text2)
    private TextView tab_chengxin_text2;
    @ViewInject(R.id.tab_mingpian_text2)
    private TextView tab_mingpian_text2;

    /**
     * Each fragment stays null until its tab is first selected; hideFragments and onChangeRole
     * skip the null ones.
     */
    private HomeFragment homeFragment;
    private PageFragment pageFragment;
    private ContactFragment contactFragment;
    private InterestFragment interestFragment;
    /**
     * Assigned in onCreate before any setTabSelection call, since every tab switch begins a
     * transaction on it.
     */
    private FragmentManager fragmentManager;
    
    /**
     * Current tab, 0 to 3; the same number, as a string, is the tag the fragment was added under,
     * which hideView and isShouldHideView rely on.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be set before the setTabSelection calls below, or beginTransaction would run on a
        // null manager.
        fragmentManager = getSupportFragmentManager();
        initViewListener();
        // 根据推送消息的模块类型切换到对应页面
        int pushmodule = getIntent().getIntExtra("module", -1);
        // -1 is the default when the intent has no module extra, and only that case opens tab 0
        // and runs the version check.
        if (pushmodule != -1) {
            switch (pushmodule) {
                // Modules 2, 3 and 8 open tab 1 at pages 0, 2 and 1 through notice, leave and
                // homework, and 7 opens page 3 directly; any other non-negative value selects no
                // tab at all.
                case 2:
                            //通知
                    notice();
                    break;
                case 3:
                            //请假
                    leave();
                    break;
                case 7:
                    // setTabSelection has to run first because it creates pageFragment on the
                    // first call, and setPage is called on it right afterwards.
                    setTabSelection(1);
                    pageFragment.setPage(3);
                    break;
                case 8:
                    homework();
                default:

                    break;
            }
        } else {
            // The version check runs only on a launch without a module extra.
            index = 0;
            setTabSelection(index);
            versionCheck();
        }
    }

    /**
     * All four tabs share this activity as their click listener.
     */
    private void initViewListener() {
        tab_chengxin.setOnClickListener(this);
        tab_mingpian.setOnClickListener(this);
        tab_chengxin2.setOnClickListener(this);
        tab_mingpian2.setOnClickListener(this);
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param i 每个tab页对应的下标。0表示首页，1表示资源，2表示通讯录，3表示圈子。
     */
    public void setTabSelection(int i) {
        // 每次选中之前先清除掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        index = i;
        // One transaction hides every existing fragment and then adds or shows the chosen one, so
        // after the commit only the selected tab is visible.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Fragments are added with their index as the tag ("0" to "3"), which is how the touch
        // handling finds the current one later.
        switch (index) {
            case 0:
                // 当点击了首页tab时，改变控件的图片和文字颜色
                tab_chengxin_text.setTextColor(Color.parseColor("#00A6F0"));
                tab_chengxin_img.setImageResource(R.drawable.home_b);
                if (homeFragment == null) {
                    // 如果HomeFragment为空，则创建一个并添加到界面上
                    homeFragment = new HomeFragment();
                    // Only HomeFragment is given this activity as its RoleListener.
                    homeFragment.setRoleListener(this);
                    transaction.add(R.id.main_content, homeFragment, "0");
                } else {

                    // For a reused fragment, resetData gets true only when the fragment's depid
                    // differs from the default child's (parents) or the default class's (other
                    // roles). For example, a fragment depid of 5 and a default depid of 7 gives
                    // resetData(true), and 5 and 5 gives false. With no default child or class
                    // (a parent with no children, a teacher with no classes) it gets false.
                    if (App.user.getUserRole() == User.UserRole.Parent) {
                        homeFragment.resetData(App.user.getDefaultChild() == null || homeFragment.getDepid() == App.user.getDefaultChild()
                                .getDepid() ? false : true);
                    } else {
                        homeFragment.resetData(App.user.getDefaultClass() == null || homeFragment.getDepid() == App.user.getDefaultClass()
                                .getDepid() ? false : true);
                    }
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                // 当点击了资源tab时，改变控件的图片和文字颜色
                tab_mingpian_img.setImageResource(R.drawable.ziyuan_b);
                tab_mingpian_text.setTextColor(Color.parseColor("#00A6F0"));
                // A reused PageFragment gets the same depid comparison as the home tab before
                // being shown.
                if (pageFragment == null) {
                    // 如果PageFragment为空，则创建一个并添加到界面上
                    pageFragment = new PageFragment();
                    transaction.add(R.id.main_content, pageFragment, "1");

                } else {
                    if (App.user.getUserRole() == User.UserRole.Parent) {
                        pageFragment.resetData(App.user.getDefaultChild() == null || pageFragment.getDepid() == App.user.getDefaultChild()
                                .getDepid() ? false : true);
                    } else {
                        pageFragment.resetData(App.user.getDefaultClass() == null || pageFragment.getDepid() == App.user.getDefaultClass()
                                .getDepid() ? false : true);
                    }
                    // 如果PageFragment不为空，则直接将它显示出来
                    transaction.show(pageFragment);

                }
                break;
            case 2:
                // 当点击了通讯录tab时，改变控件的图片和文字颜色
                tab_chengxin_text2.setTextColor(Color.parseColor("#00A6F0"));
                tab_chengxin_img2.setImageResource(R.drawable.tongxun_b);
                if (contactFragment == null) {
                    // 如果ContactFragment为空，则创建一个并添加到界面上
                    contactFragment = new ContactFragment();
                    transaction.add(R.id.main_content, contactFragment, "2");

                } else {
                    // A reused ContactFragment gets the same depid comparison as the home tab
                    // before being shown.
                    if (App.user.getUserRole() == User.UserRole.Parent) {
                        contactFragment.resetData(App.user.getDefaultChild() == null || contactFragment.getDepid() == App.user
                                .getDefaultChild().getDepid() ? false : true);
                    } else {
                        contactFragment.resetData(App.user.getDefaultClass() == null || contactFragment.getDepid() == App.user
                                .getDefaultClass().getDepid() ? false : true);
                    }
                    // 如果ContactFragment不为空，则直接将它显示出来
                    transaction.show(contactFragment);
                }
                break;
            case 3:
                // 当点击了圈子tab时，改变控件的图片和文字颜色
                tab_mingpian_img2.setImageResource(R.drawable.quan_b);
                tab_mingpian_text2.setTextColor(Color.parseColor("#00A6F0"));
                // The interest tab has no resetData step; a reused InterestFragment is shown as it
                // is.
                if (interestFragment == null) {
                    // 如果InterestFragment为空，则创建一个并添加到界面上
                    interestFragment = new InterestFragment();
                    transaction.add(R.id.main_content, interestFragment, "3");
                } else {
                    // 如果InterestFragment不为空，则直接将它显示出来
                    transaction.show(interestFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, but the change is then not part of the saved state if it is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Puts all four tabs back to the unselected icon and grey text, so setTabSelection only
        // has to mark the chosen one.
        tab_chengxin_img.setImageResource(R.drawable.home_a);
        tab_mingpian_img.setImageResource(R.drawable.ziyuan_a);
        tab_chengxin_text.setTextColor(Color.parseColor("#999999"));
        tab_mingpian_text.setTextColor(Color.parseColor("#999999"));
        tab_chengxin_img2.setImageResource(R.drawable.tongxun_a);
        tab_mingpian_img2.setImageResource(R.drawable.quan_a);
        tab_chengxin_text2.setTextColor(Color.parseColor("#999999"));
        tab_mingpian_text2.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments not created yet are skipped, so on the first selection only the fragments
        // already added get hidden.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (pageFragment != null) {
            transaction.hide(pageFragment);
        }
        if (contactFragment != null) {
            transaction.hide(contactFragment);
        }
        if (interestFragment != null) {
            transaction.hide(interestFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on views other than the four tabs are ignored.
        switch (v.getId()) {
            case R.id.tab_chengxin:
                setTabSelection(0);
                break;
            case R.id.tab_mingpian:
                setTabSelection(1);
                break;
            case R.id.tab_chengxin2:
                setTabSelection(2);
                break;
            case R.id.tab_mingpian2:
                setTabSelection(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the resource tab (index 1) is refreshed on resume. pageFragment is non-null here
        // because index becomes 1 only through setTabSelection(1), which creates it.
        switch (index) {
            case 1:
                // 当前班级或孩子变更后刷新资源页
                if (App.user.getUserRole() == User.UserRole.Parent) {
                    pageFragment.resetData(App.user.getDefaultChild() == null || pageFragment.getDepid() == App.user.getDefaultChild()
                            .getDepid() ? false : true);
                } else {
                    pageFragment.resetData(App.user.getDefaultClass() == null || pageFragment.getDepid() == App.user.getDefaultClass()
                            .getDepid() ? false : true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("xin", "main onActivityResult");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void versionCheck() {
        // Called only from onCreate on a launch without a module extra; the fail and token-error
        // callbacks do nothing, so no update prompt appears in those cases.
        ApiService.appVersion(context, new XHttpResponse(context, "获取版本信息") {
            @Override
            public void onServiceSuccess(String response) {
                XLog.logi("update"+response);
                VersionResult result = GsonUtils.fromJson(response, VersionResult.class);
                AppVersion data = result.getData();
                // The server's appVer string is parsed as a float and truncated to an int, so
                // "3.7" becomes 3; that counts as newer only when the number from getVersionNumber
                // is 2 or less.
                int webversion = (int) Float.parseFloat(data.getAppVer());
                int version = XSystemUtils.getVersionNumber(MainActivity.this.context);
                // The check is strictly greater, so an equal version starts no update.
                if (webversion > version) {
                    updateVersion(data.getUrl());
                    XLog.logi("update now"+response);
                }
            }

            @Override
            public void onServiceFail(String error) {
            }

            @Override
            public void onServiceTokenError() {
            }
        });
    }

    /**
     * Builds an UpdateService for the URL the server returned and calls checkUpdate on it.
     */
    protected void updateVersion(String url) {

        new UpdateService(context, url).checkUpdate();
    }

    @Override
    public void onChangeRole(Role role) {
        // Passes a role change on only to the page and contact fragments that already exist; the
        // home and interest fragments are not called here.
        if (pageFragment != null) {
            pageFragment.changeRole();
        }
        if (contactFragment != null) {
            contactFragment.changeRole();
        }
    }

    @Override
    public void notice() {
        // notice, homework and leave each select tab 1 first, which creates pageFragment if
        // needed, and then open pages 0, 1 and 2 in that order; module 7 in onCreate opens page 3.
        setTabSelection(1);
        pageFragment.setPage(0);
    }

    @Override
    public void leave() {
        setTabSelection(1);
        pageFragment.setPage(2);
    }

    @Override
    public void homework() {
        setTabSelection(1);
        pageFragment.setPage(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every ACTION_DOWN before normal dispatch; super.dispatchTouchEvent always runs
        // afterwards, so hiding the views never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // With no focused view, isShouldHideView returns false and nothing is hidden.
            View v = getCurrentFocus();
            if (isShouldHideView(v, ev)) {
                hideView(index);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finds the current tab's fragment by its index tag and sets leftSelLayout, imggIV,
     * middleSelLayout and imgg1IV in its view to GONE; the fragment and all four views must exist.
     */
    private void hideView(int index) {
        fragmentManager.findFragmentByTag(String.valueOf(index)).getView()
                .findViewById(R.id.leftSelLayout).setVisibility(View.GONE);
        fragmentManager.findFragmentByTag(String.valueOf(index)).getView()
                .findViewById(R.id.imggIV).setVisibility(View.GONE);
        fragmentManager.findFragmentByTag(String.valueOf(index)).getView()
                .findViewById(R.id.middleSelLayout).setVisibility(View.GONE);
        fragmentManager.findFragmentByTag(String.valueOf(index)).getView()
                .findViewById(R.id.imgg1IV).setVisibility(View.GONE);
    }

    /**
     * Returns true only when the touch lies outside every guarded area of the current tab's
     * fragment, measured from each view's position in the window.
     */
    private boolean isShouldHideView(View v, MotionEvent event) {
        boolean ishide;
        if (v != null) {
            // getLocationInWindow fills [x, y] of a view's top-left corner; adding its width and
            // height gives the right and bottom edges.
            int[] leftLoc = new int[2];
            int[] leftSelLoc = new int[2];
            int[] middleLoc = new int[2];
            int[] middleSelLoc = new int[2];

            // The home tab guards four areas: the left and middle layouts always, and their
            // selection layouts only while these are not GONE.
            if (index == 0) {
                View leftView = fragmentManager.findFragmentByTag(String.valueOf(index)).getView()
                        .findViewById(R.id.leftLayout);
                View leftSelView = fragmentManager.findFragmentByTag(String.valueOf(index)).getView()
                        .findViewById(R.id.leftSelLayout);
                View middleView = fragmentManager.findFragmentByTag(String.valueOf(index)).getView()
                        .findViewById(R.id.middleLayout);
                View middleSelView = fragmentManager.findFragmentByTag(String.valueOf(index)).getView()
                        .findViewById(R.id.middleSelLayout);

                leftSelView.getLocationInWindow(leftSelLoc);
                leftView.getLocationInWindow(leftLoc);
                middleView.getLocationInWindow(middleLoc);
                middleSelView.getLocationInWindow(middleSelLoc);
                int leftSelLeft = leftSelLoc[0];
                int leftSelTop = leftSelLoc[1];
                int leftSelBottom = leftSelTop + leftSelView.getHeight();
                int leftSelRight = leftSelLeft + leftSelView.getWidth();

                int middleSelLeft = middleSelLoc[0];
                int middleSelTop = middleSelLoc[1];
                int middleSelBottom = middleSelTop + middleSelView.getHeight();
                int middleSelRight = middleSelLeft + middleSelView.getWidth();

                int leftLeft = leftLoc[0];
                int leftTop = leftLoc[1];
                int leftBottom = leftTop + leftView.getHeight();
                int leftRight = leftLeft + leftView.getWidth();

                int middleLeft = middleLoc[0];
                int middleTop = middleLoc[1];
                int middleBottom = middleTop + middleView.getHeight();
                int middleRight = middleLeft + middleView.getWidth();
                // 触点落在这些区域内时不隐藏
                ishide = !(event.getX() > leftSelLeft && event.getX() < leftSelRight
                        && event.getY() > leftSelTop && event.getY() < leftSelBottom && leftSelView
                            .getVisibility() != View.GONE)
                        && !(event.getX() > middleSelLeft && event.getX() < middleSelRight
                        && event.getY() > middleSelTop && event.getY() < middleSelBottom && middleSelView
                            .getVisibility() != View.GONE)
                        && !(event.getX() > leftLeft && event.getX() < leftRight
                        && event.getY() > leftTop && event.getY() < leftBottom)
                        && !(event.getX() > middleLeft && event.getX() < middleRight
                        && event.getY() > middleTop && event.getY() < middleBottom);
            } else {
                // Other tabs guard only the middle layout and its selection layout, and the
                // selection layout counts whether or not it is GONE.
                View middleView = fragmentManager.findFragmentByTag(String.valueOf(index)).getView()
                        .findViewById(R.id.middleLayout);
                View middleSelView = fragmentManager.findFragmentByTag(String.valueOf(index)).getView()
                        .findViewById(R.id.middleSelLayout);
                middleView.getLocationInWindow(middleLoc);
                middleSelView.getLocationInWindow(middleSelLoc);
                int middleSelLeft = middleSelLoc[0];
                int middleSelTop = middleSelLoc[1];
                int middleSelBottom = middleSelTop + middleSelView.getHeight();
                int middleSelRight = middleSelLeft + middleSelView.getWidth();

                int middleLeft = middleLoc[0];
                int middleTop = middleLoc[1];
                int middleBottom = middleTop + middleView.getHeight();
                int middleRight = middleLeft + middleView.getWidth();
                // 触点落在这些区域内时不隐藏
                ishide = !(event.getX() > middleSelLeft && event.getX() < middleSelRight
                        && event.getY() > middleSelTop && event.getY() < middleSelBottom)
                        && !(event.getX() > middleLeft && event.getX() < middleRight
                        && event.getY() > middleTop && event.getY() < middleBottom);
            }
        } else {
            ishide = false;
        }
        return ishide;
    }
}
