/*
 * Entry menu for the school card screens, with buttons shown according to the user's role.
 * initView hides the unused header parts. It then shows recharge, bind and miss to parents and
 * shows only transfer to other roles. For parents it leaves open as the layout sets it, and it
 * leaves info that way for every role. Each button checks that App.user has children, or classes
 * for transfer, before calling startBActivitySimple; otherwise it shows a toast and stays on this
 * screen.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;

public class SchoolCardMainActivity extends BaseAnnotationActivity
{
    @ViewInject(R.id.leftIV)
    private ImageView backIv;
    @ViewInject(R.id.textTV)
    private TextView titleTv;
    @ViewInject(R.id.imgIV)
    private ImageView hide1Iv;
    @ViewInject(R.id.middleLayout)
    private View hide1View;
    @ViewInject(R.id.rightLayout)
    private View hide2View;

    @ViewInject(R.id.transfer)
    private View transferView;
    @ViewInject(R.id.recharge)
    private View rechargeView;
    @ViewInject(R.id.bind)
    private View bindView;
    @ViewInject(R.id.miss)
    private View missView;
    @ViewInject(R.id.open)
    private View openView;
    @ViewInject(R.id.info)
    private View infoView;

    @OnClick(R.id.leftIV2)
    public void back(View v)
    {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolcard_main);
        initView();
    }

    private void initView()
    {
        titleTv.setText("校园卡管理");
        // The shared header's image, middle section and right section are not used on this screen.
        hide1Iv.setVisibility(View.GONE);
        hide1View.setVisibility(View.GONE);
        hide2View.setVisibility(View.GONE);

        backIv.setImageResource(R.drawable.back);

        // Only the Parent role gets recharge, bind and miss. For other roles open is hidden too,
        // while for parents its visibility comes from the layout.
        if (App.user.getUserRole() == User.UserRole.Parent)
        {
            transferView.setVisibility(View.GONE);
            rechargeView.setVisibility(View.VISIBLE);
            bindView.setVisibility(View.VISIBLE);
            missView.setVisibility(View.VISIBLE);
        }else{
            transferView.setVisibility(View.VISIBLE);
            rechargeView.setVisibility(View.GONE);
            bindView.setVisibility(View.GONE);
            missView.setVisibility(View.GONE);
            openView.setVisibility(View.GONE);
        }

        // Recharge starts RechargeSchoolCardActivity only when App.user has at least one child. A
        // null or empty list shows a toast instead.
        rechargeView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (App.user.getChildren() == null || App.user.getChildren().size() == 0)
                {
                    XToast.show(context, "当前用户角色无孩子信息，请确认信息");
                    return;
                }else{
                    startBActivitySimple(RechargeSchoolCardActivity.class);
                }
            }
        });
        transferView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Transfer depends on the user's classes rather than children, because it is the
                // button shown to non-parent roles.
                if (App.user.getClasses() == null || App.user.getClasses().size() == 0)
                {
                    XToast.show(context, "当前用户角色无班级信息，请确认信息");
                    return;
                }else{
                    startBActivitySimple(TransferSchoolCardActivity.class);
                }
            }
        });
        bindView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (App.user.getChildren() == null || App.user.getChildren().size() == 0)
                {
                    XToast.show(context, "当前用户角色无孩子信息，请确认信息");
                    return;
                }else{
                    startBActivitySimple(BindSchoolCardActivity.class);
                }
            }
        });
        missView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (App.user.getChildren() == null || App.user.getChildren().size() == 0)
                {
                    XToast.show(context, "当前用户角色无孩子信息，请确认信息");
                    return;
                }else{
                    startBActivitySimple(MissAlertSchoolCardActivity.class);
                }
            }
        });
        // Open is hidden only for non-parent roles, so in practice this check runs for parents.
        openView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (App.user.getChildren() == null || App.user.getChildren().size() == 0)
                {
                    XToast.show(context, "当前用户角色无孩子信息，请确认信息");
                    return;
                }else{
                    startBActivitySimple(OpenSchoolCardActivity.class);
                }
            }
        });
        // Info is never hidden in initView, so any role can reach this check. A user without
        // children gets the toast instead of InfoSchoolCardActivity.
        infoView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (App.user.getChildren() == null || App.user.getChildren().size() == 0)
                {
                    XToast.show(context, "当前用户角色无孩子信息，请确认信息");
                    return;
                }else{
                    startBActivitySimple(InfoSchoolCardActivity.class);
                }
            }
        });
    }
}
