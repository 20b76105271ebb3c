/*
 * Builds a screen with a fixed header and four tabbed pages, held in a ViewPager and labelled by a
 * TabPageIndicator, plus a fold-out panel for picking a child (Parent role) or a class (Teacher
 * role). initView first resolves the current selection through initRoleSelectView. Only then does
 * it give each page its depid and sid, so the pages start with the default child or class. Tapping
 * the header toggles the panel, and tapping an entry updates curSid and curDepId and pushes them
 * to all pages through pageFresh. changeRole reruns that selection setup and refresh, while
 * setPage switches tabs only once the view exists.
 */
package com.evladex.ding.dong.tuoguan.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.page.PageBaseFragment;
import com.evladex.ding.dong.tuoguan.activity.page.PageItemHomeworkFragment;
import com.evladex.ding.dong.tuoguan.activity.page.PageItemLeaveFragment;
import com.evladex.ding.dong.tuoguan.activity.page.PageItemNoticeFragment;
import com.evladex.ding.dong.tuoguan.activity.page.PageItemSystemFragment;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.Role;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.view.CheckButton;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心碎片
 */
public class PageFragment2 extends BaseFragment implements View.OnClickListener {

    private ViewPager pager;
    private FragmentPagerAdapter pageAdapter;
    /**
     * The same page instances are handed to the adapter and walked by refreshFragment, so
     * refreshes reach the pages the pager shows.
     */
    private List<PageBaseFragment> fragmentList;
    /**
     * Its length sets the tab count in getCount, and refreshFragment loops over it while indexing
     * fragmentList, so fragmentList must hold at least TITLE.length pages.
     */
    private static final String[] TITLE = new String[]{"通知", "作业", "请假", "系统"};

    private LinearLayout childredView;
    private ImageView arrowIv;
    private TextView userNameTv;
    private Role role;
    private View itemView;

    /**
     * Only the Parent branch and Children buttons assign this; the Teacher path leaves it as it
     * was (null until set).
     */
    private String curSid;
    /**
     * Set from the default child or class and from panel picks. It stays null if the user has no
     * default and nothing was picked.
     */
    private String curDepId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_page, null);
        initView(v);
        return v;
    }

    /**
     * Order matters here: initRoleSelectView must run before the Bundle is filled, because it sets
     * curDepId and curSid. Later changes to those fields reach the pages only through pageFresh,
     * not through the arguments.
     */
    private void initView(View view) {
        ((TextView) view.findViewById(R.id.textTV)).setText("消息中心");
        view.findViewById(R.id.imgIV).setVisibility(View.INVISIBLE);

        childredView = (LinearLayout) view.findViewById(R.id.middleSelLayout);
        childredView.setVisibility(View.GONE);
        arrowIv = (ImageView) view.findViewById(R.id.imgg1IV);
        arrowIv.setVisibility(View.INVISIBLE);
        userNameTv = (TextView) view.findViewById(R.id.text1TV);
        itemView = view.findViewById(R.id.middleLayout);
        itemView.setOnClickListener(this);

        initRoleSelectView();

        fragmentList = new ArrayList<>();

        PageBaseFragment noticePage = new PageItemNoticeFragment();
        PageBaseFragment homeworkPage = new PageItemHomeworkFragment();
        PageBaseFragment leavePage = new PageItemLeaveFragment();
        PageBaseFragment systemPage = new PageItemSystemFragment();

        // One Bundle object is shared as the arguments of all four pages.
        Bundle bundle = new Bundle();
        bundle.putString("depid", curDepId);
        bundle.putString("sid", curSid);
        noticePage.setArguments(bundle);
        homeworkPage.setArguments(bundle);
        leavePage.setArguments(bundle);
        systemPage.setArguments(bundle);

        fragmentList.add(noticePage);
        fragmentList.add(homeworkPage);
        fragmentList.add(leavePage);
        fragmentList.add(systemPage);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        pageAdapter = new TabPageIndicatorAdapter(getChildFragmentManager(),
                fragmentList);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(pageAdapter);

        XLog.logw("实例化page");

        TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // All three callbacks are empty, so changing tabs triggers no work in this class.
        indicator
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
    }

    /**
     * Before onCreateView has run, pager is null and the call is ignored, so the tab is not
     * remembered for later.
     */
    public void setPage(int index) {
        XLog.logw("使用page");
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    /**
     * Serves the prebuilt pages by position instead of creating new ones in getItem. The count
     * comes from TITLE, not from the list size.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        private List<PageBaseFragment> list;

        public TabPageIndicatorAdapter(FragmentManager fm, List<PageBaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions stay below getCount, which is TITLE.length, so the modulo never changes
            // the index in practice.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.middleLayout:
                showClassChildSelectView();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the arrow in step with the panel: the arrow is visible only while the panel is open.
     */
    private void showClassChildSelectView() {
        if (childredView.getVisibility() == View.VISIBLE) {
            childredView.setVisibility(View.GONE);
            arrowIv.setVisibility(View.INVISIBLE);
        } else {
            childredView.setVisibility(View.VISIBLE);
            arrowIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parent users get a panel of children and Teacher users a panel of classes; any other role
     * leaves the panel, title and ids unchanged. If no default child or class exists, the title
     * and ids keep their earlier values.
     */
    private void initRoleSelectView() {
         role = App.user.getDefaultRole();
         if (App.user.getUserRole()== User.UserRole.Parent) {
             initChildrenView(childredView);

             Children cur = App.user.getDefaultChild();
             if (cur != null) {
                 userNameTv.setText(cur.getSname());
                 curSid = cur.getSid();
                 curDepId = cur.getDepid();
             }
             // The header stays clickable-visible only when there are at least two entries to
             // switch between. With one or none it becomes INVISIBLE, so the panel cannot be
             // opened.
             if (App.user.getChildren()!= null && App.user.getChildren().size() >= 2){
                 itemView.setVisibility(View.VISIBLE);
             } else{
                 itemView.setVisibility(View.INVISIBLE);
             }

         } else  if (App.user.getUserRole()== User.UserRole.Teacher){
             initClassView(childredView);

             com.evladex.ding.dong.tuoguan.entry.Class curClass = App.user.getDefaultClass();
             if (curClass != null) {
                 userNameTv.setText(curClass.getDepname());
                 curDepId = curClass.getDepid();
             }
             if (App.user.getClasses()!= null && App.user.getClasses().size()>= 2){
                 itemView.setVisibility(View.VISIBLE);
             } else{
                 itemView.setVisibility(View.INVISIBLE);
             }
         }

    }

    /**
     * Lays the classes out in rows of four equal columns. Cell 0 is a disabled header label, and
     * every later index divisible by 4 is a hidden "text" placeholder, so each row holds one label
     * or placeholder cell plus up to three classes.
     */
    private void initClassView(LinearLayout view) {
        view.removeAllViews();
        List<com.evladex.ding.dong.tuoguan.entry.Class> classes = App.user.getClasses();

        LinearLayout parent = view;

        int n = classes.size();
        // One leading cell is needed per started group of three classes, so size is n plus n/3
        // rounded up. For n=5 that gives 5 + 7/3 = 7 cells: row one is the header plus classes
        // 0-2, and the partial row is a placeholder plus classes 3-4. For n=0 it gives 0, and
        // nothing is added.
        int size = n + (n + 2) / 3;
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(10, 3, 10, 3);
        int totoalBtns = 0;
        // Counts only real classes, so it lags i by the label and placeholder cells and ends at
        // exactly n.
        int clssIndex = 0;
        ArrayList<Button> childBtns = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String text;
            Object depInfo;
            if (i == 0) {
                text = "切换班级";
                depInfo = text;
            } else if (i % 4 == 0) {
                text = "text";
                depInfo = text;
            } else {
                com.evladex.ding.dong.tuoguan.entry.Class depInfoTemp = classes.get(clssIndex);
                text = depInfoTemp.getDepname();
                depInfo = depInfoTemp;
                clssIndex++;
            }


            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 with width 0 makes the four buttons in a row share its width equally,
            // whatever their labels.
            btnParams.weight = 1f;

            totoalBtns++;
            btnParams.width = 0;
            btnParams.setMargins(20, 5, 20, 5);

            CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);

            childBtn.setCheck(false);
            if (i == 0) {
                childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
                childBtn.setTextColor(Color.WHITE);
                childBtn.setEnabled(false);
                childBtn.setTextSize(15.0f);
            }
            childBtn.setText(text);
            childBtn.setOnClickListener(btnOnClick);
            // The tag carries the Class object, or a String for label and placeholder cells.
            // btnOnClick decides what to do from this tag's type.
            childBtn.setTag(depInfo);
            childBtn.setLayoutParams(btnParams);
            // A row's "text" placeholder keeps its column but is not shown, as in the last row.
            if (i != 0 && i % 4 == 0) {
                childBtn.setVisibility(View.INVISIBLE);
            }
            childBtns.add(childBtn);

            // Each time four buttons have collected, they become one horizontal row and the buffer
            // is cleared. Leftovers wait for the padding step below.
            if (totoalBtns >= 4) {
                LinearLayout rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowParams);

                for (Button cb : childBtns) {
                    rowLayout.addView(cb);
                }
                parent.addView(rowLayout);

                childBtns.clear();

                totoalBtns = 0;
            }
        }

        XLog.logi(String.valueOf(childBtns.size()));
        // A partial last row, such as the three cells left for n=5, is filled up to four with
        // "text" buttons so its columns line up with the full rows above.
        if (!childBtns.isEmpty()) {
            while (childBtns.size() < 4) {
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                btnParams.weight = 1f;
                btnParams.width = 0;
                btnParams.setMargins(20, 5, 20, 5);
                CheckButton b = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
                b.setCheck(false);
                b.setText("text");
                b.setOnClickListener(btnOnClick);
                b.setTag("text");
                b.setLayoutParams(btnParams);
                childBtns.add(b);
            }

            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(rowParams);

            for (int i = 0; i < childBtns.size(); i++) {
                CheckButton cb = (CheckButton) childBtns.get(i);
                rowLayout.addView(cb);
                // Hiding goes by label. Buttons in this last row with the label "text" become
                // INVISIBLE, not GONE, so they keep their column width.
                if (cb.getText().toString().equals("text")) {
                    cb.setVisibility(View.INVISIBLE);
                }
            }

            parent.addView(rowLayout);

            childBtns.clear();
        }
    }

    /**
     * Closes the panel and then acts by tag type. A Children tag updates the title, sid and depid,
     * while a Class tag updates only the title and depid. String tags change nothing, yet every
     * path still calls refreshFragment with the current ids.
     */
    private View.OnClickListener btnOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            childredView.setVisibility(View.GONE);
            arrowIv.setVisibility(View.INVISIBLE);
            // The two checks are separate ifs, but a tag can match only one type, so at most one
            // branch runs.
            if (v.getTag() instanceof Children) {
                Children child = (Children) v.getTag();
                userNameTv.setText(child.getSname());
                curSid = child.getSid();
                curDepId = child.getDepid();
                XLog.logd("children");
            }
            if (v.getTag() instanceof com.evladex.ding.dong.tuoguan.entry.Class){
                XLog.logd("class");
                com.evladex.ding.dong.tuoguan.entry.Class clss = (com.evladex.ding.dong.tuoguan.entry.Class)v.getTag();
                userNameTv.setText(clss.getDepname());
                curDepId = clss.getDepid();
            }

            refreshFragment(curDepId, curSid);
        }
    };

    /**
     * Builds the same four-column grid as initClassView, using the child's sname as the label and
     * the Children object as the tag. The size formula works the same way; for n=2, size is 2 +
     * 4/3 = 3, giving one row of the header, both children and one hidden pad.
     */
    private void initChildrenView(LinearLayout view) {
        view.removeAllViews();
        List<Children> sonList = App.user.getChildren();
        LinearLayout parent = view;

        int n = sonList.size();
        int size = n + (n + 2) / 3;
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(10, 3, 10, 3);
        int totoalBtns = 0;
        int sonIndex = 0;
        ArrayList<Button> childBtns = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String text;
            Object depInfo;
            if (i == 0) {
                text = "切换孩子";
                depInfo = text;
            }else if (i % 4 == 0) {
                text = "text";
                depInfo = text;
            } else {
                // sonIndex advances only on child cells, so it stays within sonList for the
                // computed size.
                Children depInfoTemp = sonList.get(sonIndex);
                text = depInfoTemp.getSname();
                depInfo = depInfoTemp;
                sonIndex++;
            }


            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            btnParams.weight = 1f;

            totoalBtns++;
            btnParams.width = 0;
            btnParams.setMargins(20, 5, 20, 5);

            CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);

            childBtn.setCheck(false);
            if (i == 0) {
                childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
                childBtn.setTextColor(Color.WHITE);
                childBtn.setEnabled(false);
                childBtn.setTextSize(15.0f);
            }
            childBtn.setText(text);
            childBtn.setOnClickListener(btnOnClick);
            childBtn.setTag(depInfo);
            childBtn.setLayoutParams(btnParams);
            // A row's "text" placeholder keeps its column but is not shown, as in the last row.
            if (i != 0 && i % 4 == 0) {
                childBtn.setVisibility(View.INVISIBLE);
            }
            childBtns.add(childBtn);

            if (totoalBtns >= 4) {
                LinearLayout rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowParams);

                for (Button cb : childBtns) {
                    rowLayout.addView(cb);
                }
                parent.addView(rowLayout);

                childBtns.clear();

                totoalBtns = 0;
            }
        }


        // Pads the partial last row to four cells exactly as the class grid does.
        if (!childBtns.isEmpty()) {
            while (childBtns.size() < 4) {
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                btnParams.weight = 1f;
                btnParams.width = 0;
                btnParams.setMargins(20, 5, 20, 5);
                CheckButton b = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
                b.setCheck(false);
                b.setText("text");
                b.setOnClickListener(btnOnClick);
                b.setTag("text");
                b.setLayoutParams(btnParams);
                childBtns.add(b);
            }

            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(rowParams);

            for (int i = 0; i < childBtns.size(); i++) {
                CheckButton cb = (CheckButton) childBtns.get(i);
                rowLayout.addView(cb);
                if (cb.getText().toString().equals("text")) {
                    cb.setVisibility(View.INVISIBLE);
                }
            }

            parent.addView(rowLayout);

            childBtns.clear();
        }
    }

    /**
     * Calls pageFresh on every page held in fragmentList, including ones the pager has not shown
     * yet, since they are built up front in initView.
     */
    private void refreshFragment( String depid, String sid){
        for (int i = 0; i < TITLE.length; i++) {
            PageBaseFragment fragment = fragmentList.get(i);
            XLog.logw("refresh frag hs:" + fragment.hashCode());
            fragment.pageFresh(depid, sid);
        }
    }


    public void resetData(boolean isView) {
        
    }

    /**
     * Rebuilds the panel and title from the user's current role and defaults, then pushes the
     * resulting ids to every page. The pages' original arguments are not updated.
     */
    public void changeRole() {
        XLog.logd("page fragment change role");
        initRoleSelectView();
        refreshFragment(curDepId, curSid);
    }

    /**
     * Reflects the last default or picked child or class; it is null if neither has set it.
     */
    public String getDepid() {
        return curDepId;
    }
}
