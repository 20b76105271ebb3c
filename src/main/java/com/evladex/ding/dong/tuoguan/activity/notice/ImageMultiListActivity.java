/*
 * Multi-select picker on top of ImageDirActivity: the grid uses ImageMultiSelectAdapter, and the
 * confirm button returns the paths in that adapter's static selection.
 */
package com.evladex.ding.dong.tuoguan.activity.notice;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.adapter.ImageMultiSelectAdapter;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks several images of one picture folder and returns their paths as the ArrayList<String>
 * extra "multiImagePath". Changing the folder clears the selection.
 */
public class ImageMultiListActivity extends ImageDirActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_image_multi_list;
    }

    @Override
    protected ListAdapter dirAdapter(List<String> images, String dir) {
        return new ImageMultiSelectAdapter(this, images, R.layout.item_image_list, dir);
    }

    @OnClick(R.id.sureTv)
    public void sure(View v) {
        // The selection lives in a static field of the adapter, not in this screen; an empty
        // selection keeps the screen open and shows a prompt.
        if (ImageMultiSelectAdapter.mSelectedImage.isEmpty()) {
            XToast.show(context, "请选择图片");
            return;
        }
        Intent intent = new Intent();
        // Copied into a new ArrayList so the result does not share the adapter's collection.
        intent.putStringArrayListExtra("multiImagePath", new ArrayList<String>(ImageMultiSelectAdapter.mSelectedImage));
        setResult(RESULT_OK, intent);
        finish();
    }
}
