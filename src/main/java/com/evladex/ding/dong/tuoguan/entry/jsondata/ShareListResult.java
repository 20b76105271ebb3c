/*
 * Carries a list of ShareFile entries as the data of a ParentResult response; the list reference
 * is kept and handed back as given, without copying.
 */
package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.ShareFile;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

import java.util.List;

public class ShareListResult extends ParentResult {
    private List<ShareFile> data;

    public List<ShareFile> getData() {
        return this.data;
    }

    public void setData(List<ShareFile> data) {
        this.data = data;
    }
}
