/*
 * Holds the logged-in user's profile as plain private fields. Only loginId and url can be read
 * back through getters; every other field has just a setter, so outside this class those values
 * can be written but not read.
 */
package com.dormenex.ttjz.entity;

/**
 * 登录用户信息 (logon 返回的 data)
 */
public class UserInfos {
    /**
     * A long, so ids beyond the int range fit.
     */
    private long customerId;
    private String loginId;
    private String userName;
    private String nickname;
    /**
     * sex and birthday are kept as strings; no format is checked here.
     */
    private String sex;
    private String birthday;
    private String email;
    private String qq;
    private String url;
    /**
     * level and integral stay 0, and the strings stay null, until something sets them.
     */
    private int level;
    private int integral;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String address;

    public String getLoginId() {
        return loginId;
    }

    public String getUrl() {
        return url;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
