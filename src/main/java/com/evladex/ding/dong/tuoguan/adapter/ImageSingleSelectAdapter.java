/*
 * Binds image file names from one directory into grid cells, loading each from dirPath + "/" +
 * name with a placeholder first.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.ImageViewHolder;

import java.util.List;

public class ImageSingleSelectAdapter extends CommonAdapter<String> {

    private String mDirPath ;

    public ImageSingleSelectAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
    }

    @Override
    public void convert(ImageViewHolder helper, final String item) {
        // Placeholder and unselected icon are set before the local load so a recycled cell does
        // not show its previous image.
        helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
        helper.setImageByLocalPath(R.id.id_item_image,mDirPath+"/"+item);

        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);

        // Clears any color filter a recycled cell might carry.
        mImageView.setColorFilter(null);
        
    }
}
