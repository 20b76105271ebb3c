// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not on Maven Central). Nothing to set up:
// OnekeyShare hands the content to Android's own share chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
