package com.evladex.ding.dong.tuoguan.activity.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.ImageMultiSelectAdapter;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks several images of one picture folder and returns their paths as the ArrayList<String>
 * extra "multiImagePath". Changing the folder clears the selection.
 */
public class ImageMultiListActivity extends BaseAnnotationActivity {
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.gridView)
    private GridView gridView;
    @ViewInject(R.id.dirTv)
    private TextView dirTv;

    private Map<String, List<String>> dirImages;

    @OnClick(R.id.backLy)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.sureTv)
    public void sure(View v) {
        if (ImageMultiSelectAdapter.mSelectedImage.isEmpty()) {
            XToast.show(context, "请选择图片");
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("multiImagePath", new ArrayList<String>(ImageMultiSelectAdapter.mSelectedImage));
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.dirTv)
    public void chooseDir(View v) {
        final String[] dirs = dirImages.keySet().toArray(new String[0]);
        String[] names = new String[dirs.length];
        for (int i = 0; i < dirs.length; i++) {
            names[i] = new File(dirs[i]).getName() + " (" + dirImages.get(dirs[i]).size() + ")";
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDir(dirs[which]);
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_multi_list);
        titleTv.setText("选择图片");
        dirImages = ImageListActivity.scanImages(this);
        if (dirImages.isEmpty()) {
            XToast.show(context, "没有找到图片");
            dirTv.setVisibility(View.GONE);
        } else {
            showDir(ImageListActivity.fullestDir(dirImages));
        }
    }

    private void showDir(String dir) {
        dirTv.setText(new File(dir).getName());
        gridView.setAdapter(new ImageMultiSelectAdapter(this, dirImages.get(dir), R.layout.item_image_list, dir));
    }
}
