/*
 * Holds one scan log row: a row id, the scanned text, the scan date as text, seven free-text tags
 * and a numeric insert date. Rows are built either through the empty constructor and setters, or
 * through the full constructor. The log list reads scanContent and scanDate back to show, copy and
 * delete each entry.
 */
package com.ralrilix.qrcode.storage;

import java.io.Serializable;

//掃描紀錄

public class ScanLog implements Serializable {

    // 編號
    private long pid;
    // 掃描內容
    private String scanContent;
    // 掃描日期
    private String scanDate;
    // 其他tag
    private String tagA;
    private String tagB;
    private String tagC;
    private String tagD;
    private String tagE;
    private String tagF;
    private String tagG;
    // 資料日期
    private long insertDate;

    /**
     * readRow uses this empty constructor and then fills the fields through setters.
     */
    public ScanLog() {
    }

    /**
     * The pid is kept, so the log list can copy and delete a row by it. ScanLogDao.insert leaves it out and stores the new row id instead.
     */
    public ScanLog(long pid, String scanContent, String scanDate, String tagA, String tagB, String tagC, String tagD, String tagE, String tagF, String tagG, long insertDate) {
        this.pid = pid;
        this.scanContent = scanContent;
        this.scanDate = scanDate;
        this.tagA = tagA;
        this.tagB = tagB;
        this.tagC = tagC;
        this.tagD = tagD;
        this.tagE = tagE;
        this.tagF = tagF;
        this.tagG = tagG;
        this.insertDate = insertDate;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    /**
     * Holds only the part that is shown and copied. For an SMSTO code, ScanTest expects just the
     * message body here, without the prefix, the number or any manual suffix.
     */
    public String getScanContent() {
        return scanContent;
    }

    public void setScanContent(String scanContent) {
        this.scanContent = scanContent;
    }

    /**
     * Kept as text rather than as a number. ScanTest expects a four-digit year, then month, day,
     * hour and minute, each two digits, in the form yyyy-MM-dd HH:mm. The list shows the text
     * exactly as stored.
     */
    public String getScanDate() {
        return scanDate;
    }

    public void setScanDate(String scanDate) {
        this.scanDate = scanDate;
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

    public String getTagF() {
        return tagF;
    }

    public void setTagF(String tagF) {
        this.tagF = tagF;
    }

    public String getTagG() {
        return tagG;
    }

    public void setTagG(String tagG) {
        this.tagG = tagG;
    }

    public long getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(long insertDate) {
        this.insertDate = insertDate;
    }
}
