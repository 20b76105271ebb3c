package com.evladex.ding.dong.tuoguan.entry;

import java.io.Serializable;

/**
 * 省份. No member is read anywhere.
 */
public class Province implements Serializable {
}
