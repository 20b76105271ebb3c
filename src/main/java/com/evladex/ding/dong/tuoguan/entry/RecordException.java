/*
 * Two int counters, the number of captures and the total count, both 0 by default. Nothing here
 * keeps catchCount at or below allCount.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class RecordException {
    private int catchCount;//抓拍次数
    private int allCount;//总的次数

    public int getCatchCount() {
        return catchCount;
    }

    public void setCatchCount(int catchCount) {
        this.catchCount = catchCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }
}
