/*
 * Holds one saved phone barcode: a row id, a title, the barcode content, four free-text tags and a
 * numeric insert date. Instances are filled either through the empty constructor and the setters,
 * or all at once through the full constructor. Being Serializable, a whole record can be passed
 * wherever Java serialization is used.
 */
package com.ralrilix.qrcode.storage;

import java.io.Serializable;

//手機條碼

public class BarCodeRecord implements Serializable {

    // 編號
    private long pid;
    // 標題
    private String title;
    // 條碼內容
    private String content;
    // 其他tag
    private String tagA;
    private String tagB;
    private String tagC;
    private String tagD;
    // 資料日期
    private long insertDate;

    /**
     * readRow uses this empty constructor and then fills the fields through setters.
     */
    public BarCodeRecord() {
    }

    /**
     * The pid is kept, because BarcodeDao.update selects the row by it.
     */
    public BarCodeRecord(long pid, String title, String content, String tagA, String tagB, String tagC, String tagD, long insertDate) {
        // Every argument is stored exactly as given, with no null or empty check. Empty content is
        // turned away by the generator screen before any record is saved, as GeneratorTest shows
        // with its alert and a count of 0.
        this.pid = pid;
        this.title = title;
        this.content = content;
        this.tagA = tagA;
        this.tagB = tagB;
        this.tagC = tagC;
        this.tagD = tagD;
        this.insertDate = insertDate;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public long getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(long insertDate) {
        this.insertDate = insertDate;
    }
}
