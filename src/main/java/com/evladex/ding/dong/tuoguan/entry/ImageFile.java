/*
 * An image's name, pixel size and address. The empty constructor leaves both sizes 0 and both
 * Strings null until setters run, while the four-argument constructor fills them all at once.
 * Width and height are ints with no check, so any value, negative included, is stored as given.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class ImageFile {

    private String name;//名称
    private int width;//宽
    private int height;//高
    private String url;//图片地址

    public ImageFile() {
    }

    public ImageFile(String name, int width, int height, String url) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
