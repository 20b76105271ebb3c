package com.evladex.ding.dong.tuoguan.entry;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * View holder of adapter.CommonAdapter: one per row view, kept in the row's tag, caching the
 * child views looked up by id.
 */
public class ImageViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ImageViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /** The holder of convertView, or a new one with a freshly inflated layoutId row. */
    public static ImageViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ImageViewHolder(context, parent, layoutId);
        }
        return (ImageViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
    }

    /** Loads a local image file through ImageLoader ("file://" URI). */
    public void setImageByLocalPath(int viewId, String path) {
        ImageView view = getView(viewId);
        ImageLoader.getInstance().displayImage("file://" + path, view);
    }
}
