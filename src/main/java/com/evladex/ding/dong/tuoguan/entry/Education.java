/*
 * One education entry made of a name, an image address and a link, each a String with plain
 * accessors; EducationResult carries a list of these as its data.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class Education {

    private String name;//名称
    private String logo;//图片地址
    private String link;//链接

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
