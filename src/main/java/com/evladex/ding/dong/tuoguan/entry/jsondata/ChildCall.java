/*
 * Wrapper holding one list of Call records under talk; the list is null until setTalk runs.
 */
package com.evladex.ding.dong.tuoguan.entry.jsondata;

import com.evladex.ding.dong.tuoguan.entry.Call;

import java.util.List;

public class ChildCall {

    private List<Call> talk;//通话记录

    public List<Call> getTalk() {
        return talk;
    }

    public void setTalk(List<Call> talk) {
        this.talk = talk;
    }
}
