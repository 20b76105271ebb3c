package com.evladex.ding.dong.tuoguan.utils.general;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {

    /** Longest side of a compressed image, in pixels */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Writes a smaller JPEG copy of the image at srcPath into the app's cache folder and returns
     * its path. If the file cannot be decoded or written, srcPath itself is returned.
     */
    public static String compress(String srcPath, Context context) {
        Bitmap bitmap = XBitmapUtils.decodeFitting(srcPath, MAX_SIDE);
        if (bitmap == null) {
            XLog.logw("compress: cannot decode " + srcPath);
            return srcPath;
        }
        File dir = new File(context.getCacheDir(), "compress");
        dir.mkdirs();
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File out = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.flush();
            return out.getAbsolutePath();
        } catch (IOException e) {
            XLog.loge("compress: " + e.getMessage());
            return srcPath;
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
