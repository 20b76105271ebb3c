/*
 * A call record: when the call happened, who took part, given both as a relation and as a form of
 * address, and how long it lasted. talktime counts seconds, so 95 means one minute and 35 seconds.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class Call {

    private String calltime;//通话时间
    private String relation;//关系
    private String relationname;//称呼
    private int talktime;//通话时长(秒)

    public String getCalltime() {
        return calltime;
    }

    public void setCalltime(String calltime) {
        this.calltime = calltime;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRelationname() {
        return relationname;
    }

    public void setRelationname(String relationname) {
        this.relationname = relationname;
    }

    public int getTalktime() {
        return talktime;
    }

    public void setTalktime(int talktime) {
        this.talktime = talktime;
    }
}
