package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

/**
 * 区县. No member is read anywhere.
 */
public class District implements Serializable {
}
