/*
 * Hosts two tabs in one container. Tab 0, the children-info button, shows the ClassInfoFragment
 * teacher list, and tab 1, the relatives-info button, shows the ClassChildFragment student pay
 * list. Each fragment is created and added only the first time its tab is chosen, then hidden and
 * shown on later switches, so the data it loaded survives tab changes. Tag "children" holds
 * ClassInfoFragment and tag "relatives" holds ClassChildFragment.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

public class ClassInfoActivity extends BaseAnnotationActivity {

    @ViewInject(R.id.textTV)
    private TextView titleTv;
    @ViewInject(R.id.leftIV)
    private ImageView backIv;
    @ViewInject(R.id.imgIV)
    private ImageView hide1Iv;
    @ViewInject(R.id.middleLayout)
    private View hide1View;
    @ViewInject(R.id.rightLayout)
    private View hide2View;
    @ViewInject(R.id.relativesInfoTv)
    private TextView relativesInfoTv;
    @ViewInject(R.id.childrenInfoTv)
    private TextView childrenInfoTv;
    @ViewInject(R.id.childrenTab)
    private View childrenTab;
    @ViewInject(R.id.relativesTab)
    private View relativesTab;
    private ClassChildFragment studentFragment;
    private FragmentManager fragmentManager;
    private ClassInfoFragment teacherFragment;

    @OnClick(R.id.leftIV)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.childrenInfoTv)
    public void childrenInfo(View view) {
        setTabSelection(0);
    }

    @OnClick(R.id.relativesInfoTv)
    public void relativesInfo(View view) {
        setTabSelection(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_info);
        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager has restored the fragments added before: they are taken up
        // again by their tags, not added a second time.
        teacherFragment = (ClassInfoFragment) fragmentManager.findFragmentByTag("children");
        studentFragment = (ClassChildFragment) fragmentManager.findFragmentByTag("relatives");
        // Opening always lands on tab 0. The tag lookups must come first so that a restored
        // fragment is shown rather than added again.
        setTabSelection(0);
        initView();
    }

    private void initView() {
        hide1Iv.setVisibility(View.GONE);
        hide1View.setVisibility(View.GONE);
        hide2View.setVisibility(View.GONE);
        backIv.setImageResource(R.drawable.back);
        titleTv.setText("班级信息");
    }

    /**
     * Resets both buttons and hides whichever fragments exist, then highlights the chosen tab and
     * adds or shows its fragment, all in one transaction. An index other than 0 or 1 leaves both
     * fragments hidden and neither tab highlighted.
     */
    public void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                childrenInfoTv.setTextColor(Color.parseColor("#ffffff"));
                childrenTab.setVisibility(View.VISIBLE);
                childrenInfoTv.setBackgroundResource(R.drawable.btn_back_blue_select);
                if (teacherFragment == null) {
                    teacherFragment = new ClassInfoFragment();
                    transaction.add(R.id.useinfo_content, teacherFragment, "children");
                } else {
                    transaction.show(teacherFragment);
                }
                break;
            case 1:
                relativesInfoTv.setTextColor(Color.parseColor("#ffffff"));
                relativesTab.setVisibility(View.VISIBLE);
                relativesInfoTv.setBackgroundResource(R.drawable.btn_back_blue_select);
                if (studentFragment == null) {
                    studentFragment = new ClassChildFragment();
                    transaction.add(R.id.useinfo_content, studentFragment, "relatives");
                } else {
                    transaction.show(studentFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state is
        // saved, but that change can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Puts both tab buttons back to their unselected look, so setTabSelection only has to style
     * the chosen one.
     */
    private void clearSelection() {
        childrenInfoTv.setTextColor(Color.parseColor("#00A6F0"));
        relativesInfoTv.setTextColor(Color.parseColor("#00A6F0"));
        childrenTab.setVisibility(View.INVISIBLE);
        relativesTab.setVisibility(View.INVISIBLE);
        childrenInfoTv.setBackgroundResource(R.drawable.btn_back_blue_normal);
        relativesInfoTv.setBackgroundResource(R.drawable.btn_back_blue_normal);
    }

    /**
     * Only fragments already created are hidden; one added later in the same transaction is not
     * affected, because its field was still null here.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (teacherFragment != null) {
            transaction.hide(teacherFragment);
        }
        if (studentFragment != null) {
            transaction.hide(studentFragment);
        }
    }
}
