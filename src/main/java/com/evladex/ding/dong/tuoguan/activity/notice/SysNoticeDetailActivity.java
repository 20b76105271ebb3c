/*
 * Shows one system notice from the values passed in the starting Intent and offers a pop-up for
 * deleting it. onCreate reads nid, ntime, ncontent and ntitle from the extras before initView
 * runs, and initView fills the text views from them and hides the image strip and several header
 * parts. initData and resetView form a server path that fetches a notice detail by id and fills
 * the same views, including the image URL list the gallery uses. The delete pop-up sends the
 * request with the notice id and, on success, closes the screen with RESULT_OK, the same result
 * the back button returns.
 */
package com.evladex.ding.dong.tuoguan.activity.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.classgroup.PictrueActivity;
import com.evladex.ding.dong.tuoguan.adapter.MShowAdapter;
import com.evladex.ding.dong.tuoguan.entry.ImageFile;
import com.evladex.ding.dong.tuoguan.entry.NoticeDetail;
import com.evladex.ding.dong.tuoguan.entry.jsondata.NoticeDetailResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.HoriGridView;

import java.util.ArrayList;

public class SysNoticeDetailActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener {

    /**
     * Right-hand header image, hidden in initView. It is distinct from TitleTv, the header
     * caption, and from titleTv, the notice title view.
     */
    @ViewInject(R.id.imgIV)
   private ImageView titleIv;// 右上角图片
    @ViewInject(R.id.textTV)
   private TextView TitleTv;
    @ViewInject(R.id.img2IV)
   private ImageView delNoticeIv;
    /**
     * Header text that triggers the delete pop-up; initView blanks it and makes it invisible.
     */
    @ViewInject(R.id.text2TV)
   private TextView delNoticeTv;

   /**
    * Last detail applied by resetView; stays null unless the server path runs.
    */
   private NoticeDetail detail;
   private HoriGridView horiGird;
   private View imageLayout;
   /**
    * Image URLs given to both the gallery adapter and the picture viewer. It starts as 20
    * single-space placeholders, and resetView replaces it when the detail has files.
    */
   private ArrayList<String> images;
   private MShowAdapter mAdapter;
   private TextView titleTv, fromTv, teacherTv, dateTv, contentTv;

   @ViewInject(R.id.leftIV)
   private ImageView backIv;// 左上角图标

   /**
    * Notice id from the Intent, sent with the detail and delete requests.
    */
   private String nid;

    private String ntime;

    @ViewInject(R.id.middleLayout)
   private View middleLayout;

    private String ncontent;

    private String ntitle;

    /**
     * Each click builds a new pop-up bound to the current nid and shows it centred on the screen.
     */
    @OnClick(R.id.text2TV)
   public void delNotice(View v) {

       NoticePopWindow menu = new NoticePopWindow(context, nid);
       menu.showPopupWindow(v);
   }

    /**
     * Returns RESULT_OK even when nothing changed, so a caller that reloads on OK will reload
     * after every back press.
     */
    @OnClick(R.id.leftIV)
   public void back(View v) {
       setResult(Activity.RESULT_OK);
       finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // The layout must be set before initView, which looks up views from it. The extras are read
       // first because initView copies them into the text views.
       setContentView(R.layout.activity_notice_detail);
       Intent i = getIntent();
       nid = i.getStringExtra("nid");
        ntime = i.getStringExtra("ntime");
        ncontent = i.getStringExtra("ncontent");
        ntitle = i.getStringExtra("ntitle");
       initView();
   }

   private void initData(String nid) {
       // On success the JSON is parsed into a NoticeDetailResult, and its data is shown through
       // resetView. A failure leaves the screen unchanged.
       ApiService.noticeDetail(context, nid, new XHttpResponse(this, "获取通知详情") {

           @Override
           public void onServiceSuccess(String response) {
               NoticeDetailResult result = GsonUtils.fromJson(response, NoticeDetailResult.class);
               detail = result.getData();
               resetView(detail);
           }

           @Override
           public void onServiceFail(String error) {

           }
       });
   }

   protected void resetView(NoticeDetail detail) {
       this.detail = detail;
       // When files are present, each file's URL is collected in order into a new images list,
       // which replaces the adapter's list. When the file list is null or empty, the image strip
       // is hidden.
       if (detail.getFiles() != null && detail.getFiles().size() != 0) {
           images = new ArrayList<String>();
           for (int i = 0; i < detail.getFiles().size(); i++) {
               ImageFile file = detail.getFiles().get(i);
               String path = file.getUrl();
               images.add(path);
               XLog.logd("i=" + i + ",path=" + path);
           }
           if (images.size() <= 0) {
               imageLayout.setVisibility(View.GONE);
           }
           mAdapter.setList(images);
           mAdapter.notifyDataSetChanged();
       } else {
           imageLayout.setVisibility(View.GONE);
       }
       titleTv.setText(detail.getTitle());
       // The department name follows a "来自:" prefix, the same prefix initView uses for the
       // system-notice label.
       fromTv.setText("来自:" + detail.getDepname());
       teacherTv.setText(detail.getTname());
       dateTv.setText(detail.getDate());
       contentTv.setText(detail.getContent());
   }

   /**
    * Everything here depends on the layout set in onCreate and on the extras read before the call.
    */
   private void initView() {
       backIv.setImageResource(R.drawable.back);
       middleLayout.setVisibility(View.GONE);
       TitleTv.setText("通知详情");
       titleIv.setVisibility(View.GONE);
       // The delete caption is blanked and made invisible, so it still takes up its layout space.
       delNoticeTv.setText(" ");
       delNoticeTv.setVisibility(View.INVISIBLE);

       delNoticeIv.setImageResource(R.drawable.del);

       // The gallery adapter starts with 20 placeholder entries until resetView supplies real
       // URLs.
       images = testImage();
       imageLayout = findViewById(R.id.imageLayout);
       horiGird = (HoriGridView) findViewById(R.id.imageGallery);
       mAdapter = new MShowAdapter(context, images, horiGird);
       horiGird.setAdapter(mAdapter);
       horiGird.setOnItemClickListener(this);

       // The two arrows page the horizontal gallery forward and back.
       findViewById(R.id.arrowRight).setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               horiGird.scrollToNext();
           }
       });
       findViewById(R.id.arrowLeft).setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               horiGird.scrollToPre();
           }
       });

       // These lookups must come before the text assignments below, because the fields are null
       // until this point.
       titleTv = (TextView) findViewById(R.id.titleTv);
       fromTv = (TextView) findViewById(R.id.fromTv);
       teacherTv = (TextView) findViewById(R.id.teacherTv);
       dateTv = (TextView) findViewById(R.id.dateTv);
       contentTv = (TextView) findViewById(R.id.contentTv);

        // The image strip starts hidden and the teacher line is empty; the extras carry only the
        // title, time and content.
        imageLayout.setVisibility(View.GONE);
        titleTv.setText(ntitle);
        fromTv.setText("来自:系统通知");
        teacherTv.setText("");
        dateTv.setText(ntime);
        contentTv.setText(ncontent);

        ((ImageView) findViewById(R.id.imageView1)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.imageView2)).setVisibility(View.GONE);
        findViewById(R.id.rightLayout).setVisibility(View.GONE);
   }

  

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the picture viewer with the whole current image list and the tapped position.
        Intent i = new Intent(context, PictrueActivity.class);
        i.putStringArrayListExtra("array", images);
        i.putExtra("position", position);
        startActivity(i);
    }

    /**
     * Builds 20 entries, each a single space, used as the initial gallery contents.
     */
    private ArrayList<String> testImage() {
        ArrayList<String> array = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            array.add(" ");
        }
        return array;
    }

    /**
     * Full-screen pop-up with a translucent mask. Both constructors size it to the display and
     * make it focusable with a transparent background; they differ in their animation and in what
     * their taps do.
     */
    public class NoticePopWindow extends PopupWindow {
        /**
         * Only a tap on the mask dismisses this variant, and it sets no animation style.
         */
        public NoticePopWindow(Activity context) {
            LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View conentView = inflater.inflate(R.layout.view_popup_delete, null);

            // Width and height are the full display size, so the mask layer covers the whole
            // screen.
            int h = context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();
            // 设置SelectPicPopupWindow的View
            this.setContentView(conentView);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(w);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(h);
            // 设置SelectPicPopupWindow弹出窗体可点击
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            // 刷新状态
            this.update();
            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // 设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(dw);

            final View maskView = conentView.findViewById(R.id.flMaskLayer);
            TextView hintTv = (TextView) conentView.findViewById(R.id.hintTv);
            hintTv.setText("删除该通知");
            // The mask is drawn at 65% opacity over the screen beneath it.
            maskView.setAlpha(0.65f);
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.hintTv) {
                    } else if (v.getId() == R.id.llSMS) { // 短信

                    } else if (v.getId() == R.id.flMaskLayer) { // 点击空白区域
                        dismiss();
                    }
                }
            };

            conentView.findViewById(R.id.llCall).setOnClickListener(clickListener);
            maskView.setOnClickListener(clickListener);
            conentView.findViewById(R.id.llSMS).setOnClickListener(clickListener);
            conentView.findViewById(R.id.hintTv).setOnClickListener(clickListener);
            conentView.findViewById(R.id.llAction).setOnClickListener(clickListener);
        }

        /**
         * Variant used by delNotice: it adds an animation style and binds the header row to the
         * delete request for the given id.
         */
        private NoticePopWindow(final Activity context, final String nid) {
            LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View conentView = inflater.inflate(R.layout.view_popup_delete, null);

            int h = context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();
            // 设置SelectPicPopupWindow的View
            this.setContentView(conentView);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(w);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(h);
            // 设置SelectPicPopupWindow弹出窗体可点击
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            // 刷新状态
            this.update();
            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // 设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // 设置SelectPicPopupWindow弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimationPreview);

            final View maskView = conentView.findViewById(R.id.flMaskLayer);
            TextView hintTv = (TextView) conentView.findViewById(R.id.hintTv);
            hintTv.setText("删除该通知");
            maskView.setAlpha(0.65f);
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap sends option "0", the value the school notice list uses for its
                    // first swipe action.
                    String option = "0";
                    if (v.getId() == R.id.llHeader) { // 删除
                        // The pop-up closes before the request is sent, so a failure shows only a
                        // toast and the detail screen stays open.
                        dismiss();
                        ApiService.noticeDelete(context, nid, option, new XHttpResponse(context,
                            "deleteNotice") {
                            @Override
                            public void onServiceSuccess(String response) {
                                XToast.show(context, "操作成功");
                                // On success the activity ends with RESULT_OK, so the caller's
                                // result handling can reload its list.
                                SysNoticeDetailActivity.this.setResult(Activity.RESULT_OK);
                                SysNoticeDetailActivity.this.finish();
                            }

                            @Override
                            public void onServiceFail(String error) {
                                XToast.show(context, error);
                            }
                        });

                    } else if (v.getId() == R.id.flMaskLayer) { // 点击空白区域
                        dismiss();
                    }
                }
            };

            conentView.findViewById(R.id.llHeader).setOnClickListener(clickListener);
            maskView.setOnClickListener(clickListener);
        }

        public void showPopupWindow(View parent) {
            // Toggles: shows the pop-up centred on the screen when it is hidden, and dismisses it
            // otherwise.
            if (!isShowing()) {
                showAtLocation(parent, Gravity.CENTER, 0, 0);
            } else {
                this.dismiss();
            }
        }
    }
}
