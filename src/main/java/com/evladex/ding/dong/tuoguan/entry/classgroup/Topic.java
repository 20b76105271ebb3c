/*
 * Holds one forum topic as a list entry: ids, title, content, poster name and avatar, post time, a
 * list of image locations and a comment count. Getters return each value as set.
 */
package com.evladex.ding.dong.tuoguan.entry.classgroup;

import java.util.List;

public class Topic {

    /**
     * The topic id that a detail lookup can key on; TopicDetail has no such field, so keep it from
     * this entry.
     */
    private String fid;//帖子id
    private String title;//标题
    private String content;//内容
    private String userid;//发帖人id
    private String nickname;//发帖人
    private String avatar;//头像
    private String addtime;//发帖时间
    /**
     * Returned by reference, not copied, and null when never set. A topic without images may give
     * null rather than an empty list.
     */
    private List<String> attachs;//图片地址
    /**
     * An int that reads as 0 when unset, so a missing count looks the same as no comments.
     */
    private int commentnum;//评论数

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public List<String> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<String> attachs) {
        this.attachs = attachs;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }
}
