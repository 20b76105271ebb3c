// Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (the JPush Android SDK is not on Maven Central).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** code 0 means the alias and tags were set. */
    void gotResult(int code, String alias, Set<String> tags);
}
