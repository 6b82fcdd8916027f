/*
 * Serializable holder for one user_Info row: a device id, five tag strings and a long timestamp.
 * The class has no id field, so UserInfoDao's readRow and insert call setPid without effect. Those
 * callers must keep the row id themselves.
 */
package com.ralrilix.qrcode.storage;

import java.io.Serializable;

//使用者資訊

public class UserInfo implements Serializable {

    // 表格欄位名稱
    private String deviceId;

    //其他tag
    private String tagA;
    private String tagB;
    private String tagC;
    private String tagD;
    private String tagE;
    /**
     * Holds milliseconds since the epoch when the value is written by UserInfoDao.updateTagA or
     * updateTagB, which use Date.getTime.
     */
    private long insertDate;

    public UserInfo() {
    }

    /**
     * Every column value except the id is copied into a field here.
     */
    public UserInfo(long pid, String deviceId, String tagA, String tagB, String tagC, String tagD, String tagE, long insertDate) {
        this.deviceId = deviceId;
        this.tagA = tagA;
        this.tagB = tagB;
        this.tagC = tagC;
        this.tagD = tagD;
        this.tagE = tagE;
        this.insertDate = insertDate;
    }


    // pid不會被保存
    public void setPid(long pid) {
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    // 資料日期
    public long getInsertDate() {
        return insertDate;
    }


    public void setInsertDate(long insertDate) {
        this.insertDate = insertDate;
    }

    public String getTagA() {
        return tagA;
    }

    public void setTagA(String tagA) {
        this.tagA = tagA;
    }


    public String getTagB() {
        return tagB;
    }

    public void setTagB(String tagB) {
        this.tagB = tagB;
    }


    public String getTagC() {
        return tagC;
    }

    public void setTagC(String tagC) {
        this.tagC = tagC;
    }


    public String getTagD() {
        return tagD;
    }

    public void setTagD(String tagD) {
        this.tagD = tagD;
    }

    public String getTagE() {
        return tagE;
    }

    public void setTagE(String tagE) {
        this.tagE = tagE;
    }


}
