/*
 * Reads, lists, inserts and deletes scan_logs rows through the shared database from
 * DbHelper.getDatabase, converting between rows and ScanLog objects. readRow maps columns by
 * position, so it depends on the CREATE TABLE order in DbHelper and on each query selecting every
 * column. insert maps fields by name and writes the generated pid back into the object. findAll
 * returns rows with the highest pid first.
 */
package com.ralrilix.qrcode.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ScanLogDao {


    // 表格名称
    public static final String TABLE_NAME = "scan_logs";

    // 表格欄位名稱
    //主要
    public static final String KEY_ID = "pid";
    public static final String KEY_CONTENT = "scan_content";
    public static final String KEY_DATE = "scan_date";

    public static final String KEY_TAG_A = "tag_a";
    public static final String KEY_TAG_B = "tag_b";
    public static final String KEY_TAG_C = "tag_c";
    public static final String KEY_TAG_D = "tag_d";
    public static final String KEY_TAG_E = "tag_e";
    public static final String KEY_TAG_F = "tag_f";
    public static final String KEY_TAG_G = "tag_g";
    public static final String KEY_INSERT_DATE = "insert_date";

    private SQLiteDatabase db;


    // 建構子
    public ScanLogDao(Context context) {
        db = DbHelper.getDatabase(context);
    }

    // 讀取一筆資料
    public ScanLog findById(long id) {
        ScanLog result = null;
        // The long id yields a numeric match such as pid=7. A missing row makes the method return
        // null.
        String where = KEY_ID + "=" + id;

        Cursor cursor = db.query(
                TABLE_NAME, null, where, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            result = readRow(cursor);
        }

        cursor.close();
        return result;
    }

    // 讀取所有資料
    public List<ScanLog> findAll() {
        List<ScanLog> result = new ArrayList<>();

        // Sorting by pid DESC puts ids 12, 11, 10 in that order; the extra space is harmless to
        // SQL.
        String orderBy = KEY_ID + "  DESC";
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, orderBy, null);

        // Starting from the before-first position, moveToNext visits each row once. An empty table
        // yields an empty list, never null.
        while (cursor.moveToNext()) {
            result.add(readRow(cursor));
        }

        cursor.close();
        return result;
    }

    // 刪除參數指定編號的資料
    public boolean deleteById(long id) {
        String where = KEY_ID + "=" + id;
        // delete returns the number of rows removed, which is 0 or 1 for a primary key, so false
        // means no row had that pid.
        return db.delete(TABLE_NAME, where, null) > 0;
    }

    // 把Cursor目前的資料包裝為物件
    public ScanLog readRow(Cursor cursor) {
        ScanLog result = new ScanLog();

        // Index map: pid 0, scan_content 1, scan_date 2, tag_a to tag_g 3 to 9, insert_date 10.
        result.setPid(cursor.getLong(0));
        result.setScanContent(cursor.getString(1));
        result.setScanDate(cursor.getString(2));

        result.setTagA(cursor.getString(3));
        result.setTagB(cursor.getString(4));
        result.setTagC(cursor.getString(5));
        result.setTagD(cursor.getString(6));
        result.setTagE(cursor.getString(7));
        result.setTagF(cursor.getString(8));
        result.setTagG(cursor.getString(9));

        result.setInsertDate(cursor.getLong(10));

        return result;
    }

    // 新增一筆資料並回傳
    public ScanLog insert(ScanLog scanLog) {
        // 建立準備新增資料的ContentValues物件
        ContentValues cv = new ContentValues();

        //日誌
        cv.put(KEY_CONTENT, scanLog.getScanContent());
        // scan_date is a TEXT column and is stored exactly as the caller formatted it, unlike
        // insert_date, which is a long.
        cv.put(KEY_DATE, scanLog.getScanDate());

        cv.put(KEY_TAG_A, scanLog.getTagA());
        cv.put(KEY_TAG_B, scanLog.getTagB());
        cv.put(KEY_TAG_C, scanLog.getTagC());
        cv.put(KEY_TAG_D, scanLog.getTagD());
        cv.put(KEY_TAG_E, scanLog.getTagE());
        cv.put(KEY_TAG_F, scanLog.getTagF());
        cv.put(KEY_TAG_G, scanLog.getTagG());
        // Every column is NOT NULL, so a null from any getter makes db.insert return -1, and that
        // -1 becomes the pid.
        cv.put(KEY_INSERT_DATE, scanLog.getInsertDate());

        // 新增一筆資料並取得編號
        scanLog.setPid(db.insert(TABLE_NAME, null, cv));

        // The same object is returned, now holding the new row id or -1.
        return scanLog;
    }

}
