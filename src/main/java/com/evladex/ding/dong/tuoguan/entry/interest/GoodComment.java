/*
 * Holds one review of an item: reviewer name, avatar, score, text and time, all with no logic of
 * their own.
 */
package com.evladex.ding.dong.tuoguan.entry.interest;

public class GoodComment {

    private String nickname;//评论人
    private String avatar;//头像
    /**
     * An int with no range check here; when unset it reads as 0.
     */
    private int score;//评分
    private String content;//内容
    /**
     * The time is kept as unparsed text.
     */
    private String addtime;//时间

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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
