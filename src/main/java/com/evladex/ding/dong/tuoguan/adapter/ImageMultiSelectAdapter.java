/*
 * Shows the images of one directory in a grid, building each path as dirPath + "/" + file name.
 * Tapping an image toggles that full path in the static mSelectedImage list, swaps the check icon
 * and darkens the image. The selection list is shared by all instances and cleared whenever a new
 * adapter is built.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.ImageViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ImageMultiSelectAdapter extends CommonAdapter<String> {
    //用户选择的图片路径
    public static ArrayList<String> mSelectedImage = new ArrayList<String>();

    private String mDirPath;

    public ImageMultiSelectAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
        //清空已选择的图片
        mSelectedImage.clear();
    }

    @Override
    public void convert(ImageViewHolder helper, final String item) {
        // Placeholder and unselected icon are set first because cells are recycled; the check at
        // the end restores the selected look.
        helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
        helper.setImageByLocalPath(R.id.id_item_image, mDirPath + "/" + item);

        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);

        //设置显示状态
        mSelect.setVisibility(View.VISIBLE);
        // Clears any dark overlay left on a recycled cell by an earlier selected image.
        mImageView.setColorFilter(null);

        //设置ImageView点击监听事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已被选择
                if (mSelectedImage.contains(mDirPath + "/" + item)) {
                	// 删除选择
                    mSelectedImage.remove(mDirPath + "/" + item);
                    // Deselecting restores the unselected icon and removes the overlay, mirroring
                    // the add branch.
                    mSelect.setImageResource(R.drawable.picture_unselected);
                    mImageView.setColorFilter(null);

                }

                //尚未被选择
                else {
                    // The stored key is the full path, so the same file name in two directories
                    // counts as two selections.
                    mSelectedImage.add(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.pictures_selected);
                    mImageView.setColorFilter(Color.parseColor("#77000000"));
                }
            }
        });

        //已选择的图片设置
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            // Reapplies the selected state for paths already chosen, such as when a selected cell
            // scrolls back into view.
            mSelect.setImageResource(R.drawable.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
    }

}
