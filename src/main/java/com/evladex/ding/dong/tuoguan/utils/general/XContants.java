package com.evladex.ding.dong.tuoguan.utils.general;

import android.os.Environment;

import java.io.File;

/**
 * File locations in the app's own folder on external storage
 * (Android/data/&lt;package&gt;/files, writable without a permission).
 */
public class XContants {

    private static final String FILESPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.evladex.ding.dong.tuoguan/files";

    /** 拍照图片的目录 */
    public static String IMAGEPATH = FILESPATH + "/image";

    /** 分享用的应用图标 */
    public static String ICONIMAGE = FILESPATH + "/icon.png";

    static {
        // ICONIMAGE is created with File.createNewFile, which needs the folder.
        new File(FILESPATH).mkdirs();
    }
}
