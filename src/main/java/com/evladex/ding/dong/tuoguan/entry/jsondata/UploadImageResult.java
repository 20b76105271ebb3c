/*
 * Holds one UploadImage object as the data payload, alongside whatever fields ParentResult
 * contributes to the response.
 */
package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.UploadImage;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class UploadImageResult extends ParentResult {
    private UploadImage data;

    public UploadImage getData() {
        return data;
    }

    public void setData(UploadImage data) {
        this.data = data;
    }
}
