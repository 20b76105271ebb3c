/*
 * Holds the full view of one topic: title, content, poster name, post time, avatar and image
 * locations. Unlike Topic, it has no id and no comment count.
 */
package com.evladex.ding.dong.tuoguan.entry.classgroup;

import java.util.List;

public class TopicDetail {

    private String title;//标题
    private String content;//内容
    private String nickname;//发帖人
    private String addtime;//发帖时间
    private String avatar;//头像
    /**
     * Returned by reference and null until set, so check for null before showing the images.
     */
    private List<String> attachs;//图片地址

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<String> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<String> attachs) {
        this.attachs = attachs;
    }
}
