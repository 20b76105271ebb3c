/*
 * Lets a teacher compose and publish homework: a subject picked from a fixed list becomes the
 * title, the typed text becomes the content, a class from the user's classes is the target, and
 * images can be attached. Images come from the gallery picker or the camera, appear in a
 * horizontal grid, and are compressed and uploaded one at a time as they are added. Each
 * successful upload stores its returned URL in attachList and links it to its local path in
 * attachOfPath, so deleting a thumbnail drops its attachment. Submitting sends the title, content,
 * class id and attachList as JSON, then closes the screen with RESULT_OK.
 */
package com.evladex.ding.dong.tuoguan.activity.page;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.notice.ImageListActivity;
import com.evladex.ding.dong.tuoguan.adapter.MAdapter;
import com.evladex.ding.dong.tuoguan.entry.UploadImage;
import com.evladex.ding.dong.tuoguan.entry.UploadImageEntry;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.UploadImageResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.FileUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XContants;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.ActionSheet;
import com.evladex.ding.dong.tuoguan.view.CheckButton;
import com.evladex.ding.dong.tuoguan.view.HoriGridView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the image grid's item-click listener; onCreate registers it.
 */
public class LeaveReplyActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.leftLayout)
    private RelativeLayout roleView;
    @ViewInject(R.id.middleLayout)
    private View itemView;
    @ViewInject(R.id.middleSelLayout)
    private LinearLayout childredView;

    /**
     * Request codes told apart in onActivityResult: 401 for the gallery picker, 402 for the
     * camera.
     */
    private static final int REQUEST_MULTI_IMAGE = 401;
    private static final int REQUEST_CAMERA_PHOTO = 402;
    private HoriGridView horiGird;
    private MAdapter mAdapter;
    /**
     * File handed to the camera as its output; set in startCamera and read back when the camera
     * result arrives.
     */
    private File cameraImageFile;
    /**
     * Upload counter, raised before each upload and passed to uploadFile; it is never lowered when
     * an image is deleted.
     */
    private int sn;
    @ViewInject(R.id.publishDestationTv)
    private TextView publishDestationTv;
    @ViewInject(R.id.text1TV)
    private TextView userNameTv;
    /**
     * Id of the class the homework goes to; set from the default class or a tapped class button,
     * and left null for non-teachers or when there is no default class.
     */
    private String curDepId;
    @ViewInject(R.id.text2TV)
    private TextView historyHomeworkTv;
    @ViewInject(R.id.textTV)
    private TextView titleTv;
    @ViewInject(R.id.kemuTv)
    private TextView kemuTv;
    @ViewInject(R.id.contentEt)
    private EditText contentEt;


    @ViewInject(R.id.img2IV)
    private ImageView historyHomeworkIv;
    @ViewInject(R.id.imgIV)
    private ImageView titleIv;
    @ViewInject(R.id.leftIV)
    private ImageView backIv;
    @ViewInject(R.id.imgg1IV)
    private ImageView arrow1Iv;


    /**
     * Attachments in the order their uploads finished; submit serializes whatever is here at that
     * moment.
     */
    private List<UploadImageEntry> attachList = new ArrayList<>();
    /** The attachment uploaded for each picked path, dropped when its image is removed. */
    private Map<String, UploadImageEntry> attachOfPath = new HashMap<>();
    /**
     * Subject choices; index 0 is the initial subject, and the picked one starts the title in
     * submit.
     */
    private String[] kemuArray = new String[]{"语文","数学","英语"};


    /**
     * Leaves the screen, the same as the back button.
     */
    @OnClick(R.id.img2IV)
    public void history(View v) {
        finish();
    }
    @OnClick(R.id.leftIV)
    public void back(View v){
        finish();
    }

    @OnClick(R.id.sure)
    public void sure(View v) {
        submit();
    }

    /**
     * Toggles the class panel and its arrow together, so the two always share one visibility.
     */
    @OnClick(R.id.middleLayout)
    public void showClassChildSelectView(View v) {
        if (childredView.getVisibility() == View.VISIBLE) {
            childredView.setVisibility(View.GONE);
            arrow1Iv.setVisibility(View.GONE);
        } else {
            childredView.setVisibility(View.VISIBLE);
            arrow1Iv.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_publish);
        backIv.setImageResource(R.drawable.back);
        titleTv.setText("布置作业");
        titleIv.setVisibility(View.GONE);
        historyHomeworkTv.setText("已布置的");
        historyHomeworkIv.setImageResource(R.drawable.story);
        horiGird = (HoriGridView) findViewById(R.id.imageGallery);
        // The adapter is created with null data; image paths are added later through addData in
        // imageRefresh.
        mAdapter = new MAdapter(this, null, horiGird);
        horiGird.setAdapter(mAdapter);
        horiGird.setOnItemClickListener(this);
        kemuTv.setText(kemuArray[0]);
        // The arrows page the grid forward and back.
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

        // Builds the class buttons first, then hides the panel so it opens only when the class row
        // is tapped.
        initRoleSelectView();
        childredView.setVisibility(View.GONE);
        arrow1Iv.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        Log.i("xin", " onItemClick position=" + position);
        // The adapter's photo cell opens the picker sheet; tapping any other cell asks whether to
        // delete that image.
        if (mAdapter.getPhotoPosition() == position) {
            takePhoto();
        } else {
            showDeleteAlert(position);
        }
    }

    /**
     * Confirmation dialog for one thumbnail; the position is captured when the dialog opens and is
     * used on confirm.
     */
    private void showDeleteAlert(final int position) {
        final Dialog deleteDialog = new Dialog(LeaveReplyActivity.this, R.style.DialogTheme);
        View view = LayoutInflater.from(LeaveReplyActivity.this).inflate(R.layout.dialog_delete_image, null);
        View sureTv = view.findViewById(R.id.sure);
        View cancelTv = view.findViewById(R.id.cancel);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageRefresh(position);
                deleteDialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setContentView(view);
        deleteDialog.show();
    }

    /**
     * Action sheet where button 0 opens the gallery picker and button 1 the camera; cancelling or
     * dismissing does nothing.
     */
    private void takePhoto() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(LeaveReplyActivity.this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("图库", "相机")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (index == 0) {
                            goToMultiImageSelect();
                        } else if (index == 1) {
                            startCamera();
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {


                    }
                }).show();
    }

    /**
     * The picker returns one path in the multiImagePath extra, which onActivityResult reads.
     */
    protected void goToMultiImageSelect() {
        Intent intent = new Intent(this, ImageListActivity.class);
        startActivityForResult(intent, REQUEST_MULTI_IMAGE);
    }

    private void startCamera() {
        Log.i("xinx", "takephoto");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);

        // If the file cannot be created, the camera still starts without EXTRA_OUTPUT, and
        // cameraImageFile keeps its earlier value.
        try {
            cameraImageFile = createImageFile();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
        } catch (IOException e) {
            e.printStackTrace();
        }

        startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
    }

    /**
     * Makes sure the image directory exists, then creates a .jpg there whose name starts with a
     * yyyyMMdd-HHmmss timestamp; createTempFile adds digits, so two shots in the same second get
     * different names.
     */
    private File createImageFile() throws IOException {

        if (!new File(XContants.IMAGEPATH).exists()) {
            new File(XContants.IMAGEPATH).mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        return File.createTempFile(timeStamp, ".jpg", new File(XContants.IMAGEPATH));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both requests.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MULTI_IMAGE:
                    // sn is raised before uploadImage so the upload carries the new number; the
                    // thumbnail is added first so it shows while the upload runs.
                    sn++;
                    String path = data.getStringExtra("multiImagePath");
                    XLog.logd("path=" + path);
                    imageRefresh(path);
                    uploadImage(new File(path));
                    break;
                case REQUEST_CAMERA_PHOTO:
                    Log.i("xin", "cameraImageFile=" + cameraImageFile);
                    // Stops before showing or uploading if no file was set or the file no longer
                    // exists.
                    if (cameraImageFile == null || !cameraImageFile.exists()) {
                        XToast.show(this, "文件不存在");
                        return;
                    }
                    sn++;
                    imageRefresh(cameraImageFile.getAbsolutePath());
                    uploadImage(cameraImageFile);

                    break;

                default:
                    break;
            }
        }
    }

    private void imageRefresh(ArrayList<String> imageList) {
        mAdapter.addData(imageList);
        horiGird.notifyDataSetChanged();
    }

    private void imageRefresh(String path) {
        mAdapter.addData(path);
        horiGird.notifyDataSetChanged();
    }

    /**
     * Removes the thumbnail, and its upload from attachList.
     */
    private void imageRefresh(int position) {
        // Reads the path at position before mAdapter.remove shifts the list; if that image has no
        // finished upload, the map returns null and attachList is left unchanged.
        attachList.remove(attachOfPath.remove(mAdapter.getData().get(position)));
        mAdapter.remove(position);
        horiGird.notifyDataSetChanged();
    }

    private void submit() {
        // The title is the selected subject followed by a fixed suffix.
        String title = kemuTv.getText().toString() + "作业";
        String content = contentEt.getText().toString();

        if (title.length() == 0) {
            XToast.show(context, "请填写标题");
        } else if (content.length() == 0) {
            XToast.show(context, "请填写内容");
        } else {
            Gson gson = new Gson();
            // Only uploads that have already succeeded are in attachList here; uploads still
            // running are not sent.
            String attachJson = gson.toJson(attachList);
            XLog.logd("attachJson=" + attachJson);
            // curDepId is the class chosen last; on success the screen closes with RESULT_OK, and
            // on failure it stays open with the input kept.
            ApiService.publishHomework(context, curDepId, title, content, attachJson, new XHttpResponse(context, "布置作业") {
                @Override
                public void onServiceSuccess(String response) {
                    XToast.show(LeaveReplyActivity.this.context, "布置作业成功");
                    LeaveReplyActivity.this.setResult(RESULT_OK);

                    LeaveReplyActivity.this.finish();
                }

                @Override
                public void onServiceFail(String error) {
                    XToast.show(LeaveReplyActivity.this.context, "布置作业失败");
                }
            });
        }


    }

        /**
         * Compresses the picked file and uploads the compressed copy; the attachment is keyed by
         * the path before compression, not by the copy.
         */
        private void uploadImage(File file) {
        final String path = file.getPath();
        String newPath = FileUtils.compress(file.getAbsolutePath(), LeaveReplyActivity.this);
        file = new File(newPath);
        ApiService.uploadFile(context, file, sn, new XHttpResponse(context, "上传图片") {
            @Override
            public void onServiceSuccess(String response) {
                // Only the ori URL from the response is kept; the entry goes into both attachList
                // and attachOfPath so a later delete can find it.
                UploadImageResult result = GsonUtils.fromJson(response, UploadImageResult.class);
                UploadImage data = result.getData();
                UploadImageEntry entry = new UploadImageEntry();
                entry.setUrl(data.getOri());
                attachList.add(entry);
                attachOfPath.put(path, entry);
                // sn is read when this callback runs, so it shows the current count rather than
                // the number this upload was sent with.
                XLog.logd("上传" + sn + "图成功");
            }

            @Override
            public void onServiceFail(String error) {
                // A failed upload leaves its thumbnail in the grid with no attachment behind it.
                XToast.show(LeaveReplyActivity.this.context, error);
            }
        });
    }

    /**
     * Only teachers get a class picker; for other roles the labels and curDepId stay unset.
     */
    private void initRoleSelectView() {
        if (App.user.getUserRole() == User.UserRole.Teacher) {
            initClassView(childredView);

            com.evladex.ding.dong.tuoguan.entry.Class defaultClass = App.user.getDefaultClass();
            if (defaultClass != null) {
                userNameTv.setText(defaultClass.getDepname());
                publishDestationTv.setText("布置给:" + defaultClass.getDepname());
                curDepId = defaultClass.getDepid();
            }
            // The class row is shown only when there are two or more classes; INVISIBLE keeps its
            // space in the layout.
            if (App.user.getClasses() != null && App.user.getClasses().size() >= 2) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Shared by every class button: any tap closes the panel, but only a tag holding a Class
     * changes the target; the label and placeholders carry String tags and are ignored.
     */
    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            childredView.setVisibility(View.GONE);
            arrow1Iv.setVisibility(View.GONE);

            if (v.getTag() instanceof com.evladex.ding.dong.tuoguan.entry.Class) {
                XLog.logd("class");
                com.evladex.ding.dong.tuoguan.entry.Class clazz = (com.evladex.ding.dong.tuoguan.entry.Class) v.getTag();
                userNameTv.setText(clazz.getDepname());
                publishDestationTv.setText("布置给:" + clazz.getDepname());
                curDepId = clazz.getDepid();
                // Saved on App.user, so this class is preselected the next time initRoleSelectView
                // runs.
                App.user.setDefaultClass(clazz);

            }

        }
    };

    // 按每行4个按钮排列班级,每行第一个位置为"切换:"标签或占位按钮
    private void initClassView(LinearLayout view) {
        // Clears earlier rows so that rebuilding does not duplicate buttons.
        view.removeAllViews();
        List<com.evladex.ding.dong.tuoguan.entry.Class> classList = App.user.getClasses();
        LinearLayout parentLL = view;
        int size = classList == null ? 0 : classList.size();
        int totoalBtns = 0;
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(10, 3, 10, 3);
        ArrayList<Button> childBtns = new ArrayList<>();
        // k walks classList and advances only on class slots.
        int k = 0;
        // Each row holds 4 slots: one leading label/placeholder plus 3 classes. That needs
        // (size+2)/3 rows, so the total is size plus one slot per row. Example: 5 classes give 5 +
        // 7/3 = 7 slots: label, 3 classes, placeholder, 2 classes. With 0 classes, or no class
        // list, the loop does not run.
        for (int i = 0; i < size + (size + 2) / 3; i++) {
            Object object = null;
            String name = "";
            if (i == 0) {
                // The first slot is the row label; its String tag makes btnOnClick ignore it.
                object = name = "切换:";
            } else {
                // Every fourth slot after the first begins a row with a placeholder instead of a
                // class.
                if (i % 4 == 0) {
                    object = name = "text";
                } else {
                    com.evladex.ding.dong.tuoguan.entry.Class clazz = classList.get(k);
                    name = clazz.getDepname();
                    object = clazz;
                    k++;
                }
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            totoalBtns++;
            // Zero width with weight 1 splits each row evenly among its four slots.
            lp.width = 0;

            lp.setMargins(20, 5, 20, 5);
            // Inflated without a parent, so the layout params are set explicitly below.
            CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
            childBtn.setCheck(false);
            if (i == 0) {
                // The label gets its own styling and is disabled so it cannot be tapped.
                childBtn.setBackgroundColor(0xFF00A6F0);
                childBtn.setTextColor(Color.WHITE);
                childBtn.setEnabled(false);
                childBtn.setTextSize(15);
            }
            childBtn.setText(name);
            childBtn.setOnClickListener(btnOnClick);
            childBtn.setTag(object);
            childBtn.setLayoutParams(lp);
            // A row's "text" placeholder keeps its column but is not shown, as in the last row.
            if (i != 0 && i % 4 == 0) {
                childBtn.setVisibility(View.INVISIBLE);
            }
            childBtns.add(childBtn);

            // Once four buttons are collected, they become one horizontal row and the batch starts
            // over.
            if (totoalBtns >= 4) {
                LinearLayout horizLL = new LinearLayout(context);
                horizLL.setOrientation(LinearLayout.HORIZONTAL);
                horizLL.setLayoutParams(rowParams);
                for (Button addBtn :
                        childBtns) {
                    horizLL.addView(addBtn);
                }
                parentLL.addView(horizLL);
                childBtns.clear();
                totoalBtns = 0;
            }
        }
        XLog.logi(String.valueOf(childBtns.size()));
        // Leftover buttons form one more row, padded up to four; for example, 2 classes give 3
        // slots (the label and both classes), so one filler is added.
        if (!childBtns.isEmpty()) {
            while (childBtns.size() < 4) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.width = 0;

                lp.setMargins(20, 5, 20, 5);
                CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
                childBtn.setCheck(false);
                childBtn.setText("text");
                childBtn.setOnClickListener(btnOnClick);
                childBtn.setTag("text");
                childBtn.setLayoutParams(lp);
                childBtns.add(childBtn);
            }
            LinearLayout horizLL = new LinearLayout(context);
            horizLL.setOrientation(LinearLayout.HORIZONTAL);
            horizLL.setLayoutParams(rowParams);
            for (int j = 0; j < childBtns.size(); j++) {
                CheckButton checkButton= (CheckButton)childBtns.get(j);
                horizLL.addView(checkButton);
                // The fillers added to this last row are hidden too.
                if(checkButton.getText().toString().equals("text"))
                    checkButton.setVisibility(View.INVISIBLE);
            }
            parentLL.addView(horizLL);
            childBtns.clear();

        }
    }

    /**
     * The picked subject replaces kemuTv, which submit turns into the title.
     */
    @OnClick(R.id.kemuTv)
    public void showKemuSelectList(View v) {
        final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_role_select, null);
        TextView tv= (TextView)view.findViewById(R.id.titleTv);
        tv.setText("选择科目");
        roleDialog.setContentView(view);
        ListView listview = (ListView) view.findViewById(R.id.roleListView);
        listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, kemuArray));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String kemu = kemuArray[position];
                kemuTv.setText(kemu);
                roleDialog.dismiss();
            }
        });
        roleDialog.show();
    }

    /**
     * super always runs, so the tapped view still receives the touch even when the panel closes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
            View v = getCurrentFocus();      //得到当前页面的焦点
            if (isShouldHideView(v, ev)) {  //判断用户点击的是否是选择栏和下拉框以外的区域
                hideView(); //收起下拉框
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideView() {
        childredView.setVisibility(View.GONE);
        arrow1Iv.setVisibility(View.GONE);
    }

    /**
     * Both boxes use window coordinates, the same frame as the activity-level touch, and their
     * edges are exclusive. A GONE panel has zero size, so only the class row counts then. For
     * example, a row at y 200 with height 100 keeps the panel only for y strictly between 200 and
     * 300.
     */
    private boolean isShouldHideView(View v, MotionEvent event) {
        if (v != null) {
            int[] switchLocation = new int[2];
            int[] panelLocation = new int[2];   //得到选择栏和下拉框在窗口中的位置
            itemView.getLocationInWindow(switchLocation);
            childredView.getLocationInWindow(panelLocation);
            int panelLeft = panelLocation[0];
            int panelTop = panelLocation[1];
            int panelBottom = panelTop + childredView.getHeight();
            int panelRight = panelLeft + childredView.getWidth();
            int switchLeft = switchLocation[0];
            int switchTop = switchLocation[1];
            int switchBottom = switchTop + itemView.getHeight();
            int switchRight = switchLeft + itemView.getWidth();
            if ((event.getX() > panelLeft && event.getX() < panelRight &&   //点击位置在下拉框或选择栏的范围内
                    event.getY() > panelTop && event.getY() < panelBottom)
                    || (event.getX() > switchLeft && event.getX() < switchRight &&
                    event.getY() > switchTop && event.getY() < switchBottom)) {
                return false;   //不隐藏
            } else {
                return true;    //隐藏
            }
        }
        // 没有焦点控件则忽略
        return false;
    }
}
