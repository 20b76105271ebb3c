package com.evladex.ding.dong.tuoguan.entry;

/**
 * 请假留言. No member is read anywhere.
 */
public class LeaveMessage {
}
