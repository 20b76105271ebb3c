/*
 * Holds an access token with two long time values and two text times. Each field is set on its
 * own, and nothing here checks whether the token has expired.
 */
package com.evladex.ding.dong.tuoguan.entry;

public class Token {

    private String token;//令牌
    /**
     * validTime and expires_in are independent longs; nothing in this class works one out from the
     * other.
     */
    private long validTime;//到期时间(秒)
    private long expires_in;//有效期(秒)
    /**
     * Both start and stop times are unparsed strings, unlike the long values above.
     */
    private String startTime;//开始时间
    private String stopTime;//结束时间

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }
}
