/*
 * Holds the location of one uploaded image.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class UploadImage {

    private String ori;//原图地址

    public String getOri() {
        return ori;
    }

    public void setOri(String ori) {
        this.ori = ori;
    }
}
