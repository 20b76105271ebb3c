/*
 * Shows four fragment tabs in a ViewPager with a TabPageIndicator, opening on the tab given by the
 * page intent extra. Each tab change updates curPage and the title bar text, and the back icon
 * closes the screen.
 */
package com.evladex.ding.dong.tuoguan.activity.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.ding.dong.tuoguan.R;
import com.viewpagerindicator.TabPageIndicator;

public class PageActivity extends FragmentActivity implements View.OnClickListener {

    private TextView titleTv;
    private ViewPager pager;
    private static final String[] TITLE = new String[]{"通知", "生活", "请假", "系统"};

    private int curPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        // Defaults to 0 and must be 0 to 3, because it indexes TITLE in setCurrentPage.
        curPage = getIntent().getIntExtra("page", 0);
        initView();

        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // The listener is set on the indicator, which takes the pager's listener slot in
        // setViewPager and forwards page events.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Toast.makeText(getApplicationContext(), TITLE[position], Toast.LENGTH_SHORT).show();
                curPage = position;
                // The pager is already on this page, so this mainly refreshes the title.
                setCurrentPage(curPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the adapter is attached, so setCurrentItem has pages to move to.
        setCurrentPage(curPage);
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 to 3 map to the four page fragments, and each gets its tab title under the
         * arg key.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0)
                fragment = new PageItemNoticeFragment();
            if (position == 1)
                fragment = new PageItemHomeworkFragment();
            if (position == 2)
                fragment = new PageItemLeaveFragment();
            if (position == 3)
                fragment = new PageItemSystemFragment();
            Bundle args = new Bundle();
            args.putString("arg", TITLE[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.textTV);
        View backIv = findViewById(R.id.leftIV);
        backIv.setOnClickListener(this);
    }

    /**
     * Moves the pager and sets the title from the same index.
     */
    private void setCurrentPage(int curPage) {
        pager.setCurrentItem(curPage);
        titleTv.setText(TITLE[curPage]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftIV:
                finish();
                break;
            default:
                break;
        }
    }

}
