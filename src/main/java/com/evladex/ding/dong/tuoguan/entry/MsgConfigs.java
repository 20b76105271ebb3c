/*
 * Response type extending ParentResult whose data field holds one PushMsgData with its six int
 * settings.
 */
package com.evladex.ding.dong.tuoguan.entry;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class MsgConfigs extends ParentResult{

    private PushMsgData data;

    public PushMsgData getData() {
        return data;
    }

    public void setData(PushMsgData data) {
        this.data = data;
    }
}
