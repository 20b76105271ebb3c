/*
 * Holds the title, content and type id of one top message entry, with no logic of its own.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class MesNoticeTop {

    private String title;//标题
    private String content;//内容
    /**
     * An unset value reads as 0, which by the comment counts as a notice, not a leave.
     */
    private int typeId;//1 请假, 其他为通知

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
