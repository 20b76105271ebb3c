/*
 * Shows one leave note fetched by the id in the "mid" intent extra, and lets the user act on it
 * according to their role. onCreate binds the views and sets role visibility in initView, then
 * initData requests the note and resetView fills the screen and stores it in detail. Parents get a
 * read-only reply, call and SMS shortcuts, and a full-screen delete confirmation (LeavePopWindow)
 * that calls leaveDelete. Teachers edit and send a reply through noteReply. Leaving through the
 * back icon also sends one. Every path that closes the screen after a server success sets
 * RESULT_OK first.
 */
package com.evladex.ding.dong.tuoguan.activity.page;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.LeaveDetail;
import com.evladex.ding.dong.tuoguan.entry.LeaveDetailResult;
import com.evladex.ding.dong.tuoguan.entry.User.UserRole;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

public class LeaveDetailActivity extends BaseAnnotationActivity {

    /**
     * Note id read once in onCreate and passed unchanged to noteDetail, noteReply and leaveDelete.
     */
    private String mid;
    @ViewInject(R.id.parentView)
    private View    parentView;
    @ViewInject(R.id.teacherView)
    private View    teacherView;
    @ViewInject(R.id.leftIV)
    private ImageView backIv;

    @ViewInject(R.id.middleLayout)
    private View middleLayout;

    @ViewInject(R.id.textTV)
    private TextView TitleTv;

    @ViewInject(R.id.imgIV)
    private ImageView titleIv;

    @ViewInject(R.id.text2TV)
    private TextView delLeaveTv;
    @ViewInject(R.id.img2IV)
    private ImageView delLeaveIv;

    /**
     * Null until noteDetail succeeds, so message and phone do nothing before then, and back falls
     * back to a one-space reply.
     */
    private LeaveDetail detail;

    private TextView titleTv;

    private TextView toTv;
    private TextView teacherTv;

    private TextView dateTv;

    private TextView rContentTv;
    private EditText rContentEt;

    private TextView leaveChildTv;
    private TextView leaveContentTv;

    private Button sureBtn;

    @OnClick(R.id.text2TV)
    public void delLeave(View v) {
        // Each tap builds a new window bound to the current mid, so showPopupWindow always finds
        // it not showing and opens it.
        LeavePopWindow menu = new LeavePopWindow(context, mid);
        menu.showPopupWindow(v);
    }

    @OnClick(R.id.boxLayout2)
    public void message(View v) {
        if (detail != null) {
            String tphone = detail.getPhone();
            // Returns on a null or zero-length number, so no intent is started with a bare
            // "smsto:" URI.
            if (tphone == null || detail.getPhone().length() == 0) {
                return;
            }
            Uri smsToUri = Uri.parse("smsto:" + tphone);
            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
            // The empty sms_body extra opens the messaging app with a blank draft addressed to the
            // note's phone.
            intent.putExtra("sms_body", "");
            startActivity(intent);
        }

    }

    @OnClick(R.id.boxLayout)
    public void phone(View v) {
        if (detail != null) {
            String tphone = detail.getPhone();
            if (tphone == null || detail.getPhone().length() == 0) {
                return;
            }
            // ACTION_CALL dials at once and needs the CALL_PHONE permission. Without it granted,
            // ACTION_DIAL only opens the dialer.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tphone));
            if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                intent.setAction(Intent.ACTION_DIAL);
            }
            startActivity(intent);
        }
    }

    @OnClick(R.id.sureBtn)
    public void sure(View v) {
        submit();
    }

    private void submit() {
        String content = rContentEt.getText().toString();
        // Only an exactly empty string is rejected. A reply of " " passes this check and is sent.
        if (content.equals("")) {
            XToast.show(context, "回复内容不能为空");
            return;
        }
        ApiService.noteReply(context, mid, content, new XHttpResponse(this, "获取假条详情") {

            @Override
            public void onServiceSuccess(String response) {
                XToast.show(context, "回复成功");
                // The result is set only on success. On failure the screen stays open with the
                // typed text kept in rContentEt.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, "回复失败");
            }
        });
    }

    /**
     * Teachers leave by sending a one-space reply, or the reply the note already has, so leaving
     * marks the note read without overwriting that reply. The empty check in submit() is bypassed
     * because this calls ApiService directly.
     */
    @OnClick(R.id.leftIV)
    public void back(View v) {
        // Set before the role branch so a parent leaving without any request still returns
        // RESULT_OK. A teacher whose reply fails also leaves with it, because onServiceFail only
        // finishes.
        setResult(RESULT_OK);
        // A user who is neither Parent nor Teacher matches no branch, so the back icon leaves the
        // screen open.
        if (App.user.getUserRole() == UserRole.Parent) {
            finish();
        } else if (App.user.getUserRole() == UserRole.Teacher) {
            String reply = detail == null || TextUtils.isEmpty(detail.getRcontent()) ? " " : detail.getRcontent();
            ApiService.noteReply(context, mid, reply, new XHttpResponse(this, "获取假条详情") {

                @Override
                public void onServiceSuccess(String response) {
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onServiceFail(String error) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise find
        // nothing. initView must also run before initData so that resetView finds its fields
        // bound.
        setContentView(R.layout.activity_leave_detail);
        mid = getIntent().getStringExtra("mid");
        initView();
        initData(mid);
    }

    private void initData(String mid) {
        ApiService.noteDetail(context, mid, new XHttpResponse(this, "获取假条详情") {

            @Override
            public void onServiceSuccess(String response) {
                // The response is parsed as a LeaveDetailResult wrapper, and only its data object
                // is shown.
                LeaveDetailResult result = GsonUtils.fromJson(response, LeaveDetailResult.class);
                LeaveDetail data = result.getData();
                XLog.logi(response);
                resetView(data);
            }

            // On failure nothing is shown or stored, so detail stays null and the views keep their
            // layout defaults.
            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    protected void resetView(LeaveDetail detail) {
        // Kept so that message, phone and back can read the phone number and existing reply later.
        this.detail = detail;
        titleTv.setText(detail.getTitle());
        leaveChildTv.setText("请假人:" + detail.getFrom());
        toTv.setText("发送给:");
        teacherTv.setText(detail.getTo() + "  " + detail.getDepname());
        leaveContentTv.setText(detail.getContent());

        // Parents see the reply as plain text. Teachers get it prefilled in the editor, so sending
        // without edits resubmits the same reply.
        if (App.user.getUserRole() == UserRole.Parent) {
            rContentTv.setText(detail.getRcontent());
        } else if (App.user.getUserRole() == UserRole.Teacher) {
            rContentEt.setText(detail.getRcontent());
        }
    }

    private void initView() {
        backIv.setImageResource(R.drawable.back);
        middleLayout.setVisibility(View.GONE);
        TitleTv.setText("请假条");
        titleIv.setVisibility(View.GONE);
        // The right header text is blanked and made invisible. INVISIBLE keeps its space, so the
        // header layout does not shift.
        delLeaveTv.setText(" ");
        delLeaveTv.setVisibility(View.INVISIBLE);
        delLeaveIv.setImageResource(R.drawable.del);
        titleTv = (TextView) findViewById(R.id.leaveTitleTv);
        toTv = (TextView) findViewById(R.id.toTv);
        teacherTv = (TextView) findViewById(R.id.teacherTv);
        dateTv = (TextView) findViewById(R.id.dateTv);
        leaveContentTv = (TextView) findViewById(R.id.leaveContentTv);
        rContentTv = (TextView) findViewById(R.id.rcontentTv);
        rContentEt = (EditText) findViewById(R.id.contentEt);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        leaveChildTv = (TextView) findViewById(R.id.publishDestationTv);

        // The two role branches mirror each other: parents see parentView and the two image views,
        // while teachers see teacherView and the send button. Teachers use INVISIBLE for the
        // images, keeping their space, where GONE would remove it.
        if (App.user.getUserRole() == UserRole.Parent) {
            parentView.setVisibility(View.VISIBLE);
            teacherView.setVisibility(View.GONE);
            sureBtn.setVisibility(View.GONE);
            findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
            findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
        } else if (App.user.getUserRole() == UserRole.Teacher) {
        	parentView.setVisibility(View.GONE);
            teacherView.setVisibility(View.VISIBLE);
            sureBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
            findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Inner, not static, so its delete callback can call the activity's setResult and finish.
     */
    public class LeavePopWindow extends PopupWindow {

        /**
         * Builds the same full-screen confirmation as the constructor that takes mid, but with no
         * note id. Here only a tap on the mask dismisses; taps on the other registered views match
         * no acting branch.
         */
        public LeavePopWindow(Activity context) {
            // 初始化布局
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View conentView = inflater.inflate(R.layout.view_popup_delete, null);

            // Width and height come from the whole display, so the popup covers the screen and the
            // mask layer catches every tap outside the dialog content.
            int h = context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();
            // 设置外部布局
            this.setContentView(conentView);
            // 设置弹出窗体的宽和高
            this.setWidth(w);
            this.setHeight(h);

            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.update();
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);

            View maskView = conentView.findViewById(R.id.flMaskLayer);
            TextView titleTextView = (TextView) conentView.findViewById(R.id.hintTv);
            titleTextView.setText("删除该假条");
            // 0.65 alpha dims the activity behind the popup while keeping it partly visible.
            maskView.setAlpha(0.65f);

            OnClickListener l = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.hintTv) {
                    } else if (v.getId() == R.id.llSMS) {

                    } else if (v.getId() == R.id.flMaskLayer) {
                        dismiss();
                    }
                }
            };
            conentView.findViewById(R.id.llCall).setOnClickListener(l);
            maskView.setOnClickListener(l);
            conentView.findViewById(R.id.llSMS).setOnClickListener(l);
            conentView.findViewById(R.id.hintTv).setOnClickListener(l);
            conentView.findViewById(R.id.llAction).setOnClickListener(l);

        }

        /**
         * Private but still reachable from the enclosing activity because the class is nested. The
         * context and mid parameters shadow the activity's fields of the same names.
         */
        private LeavePopWindow(Activity context, String mid) {
            // 初始化布局
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View conentView = inflater.inflate(R.layout.view_popup_delete, null);

            int h = context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();
            // 设置外部布局
            this.setContentView(conentView);
            // 设置弹出窗体的宽和高
            this.setWidth(w);
            this.setHeight(h);

            this.setFocusable(true);

            this.setOutsideTouchable(true);
            this.update();
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // Sets only the show and hide animation; the public constructor omits it, so its
            // window appears without this style.
            this.setAnimationStyle(R.style.AnimationPreview);
            View maskView = conentView.findViewById(R.id.flMaskLayer);
            TextView titleTextView = (TextView) conentView.findViewById(R.id.hintTv);
            titleTextView.setText("删除该假条");

            maskView.setAlpha(0.65f);

            OnClickListener l = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The llHeader tap is the delete confirmation. The window is dismissed before
                    // the request so it cannot be tapped twice while the call runs.
                    if (v.getId() == R.id.llHeader) {
                        dismiss();
                        ApiService.leaveDelete(context, mid, new XHttpResponse(context, "deleteLeave") {

                            @Override
                            public void onServiceSuccess(String response) {
                                XToast.show(context, "操作成功");
                                setResult(RESULT_OK);
                                // These calls reach the enclosing activity: a successful delete
                                // closes the detail screen with RESULT_OK so its caller can
                                // refresh.
                                finish();
                            }

                            @Override
                            public void onServiceFail(String error) {
                                // The server's error text is shown as is, and the detail screen
                                // stays open.
                                XToast.show(context, error);
                            }
                        });
                    } else if (v.getId() == R.id.flMaskLayer) {
                        dismiss();
                    }
                }
            };
            conentView.findViewById(R.id.llHeader).setOnClickListener(l);
            maskView.setOnClickListener(l);

        }

        /**
         * Toggles visibility: a hidden window opens centred on the parent's window with zero
         * offset, and a showing one is dismissed.
         */
        public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAtLocation(parent, Gravity.CENTER, 0, 0);
            } else {
                this.dismiss();
            }
        }
    }

}
