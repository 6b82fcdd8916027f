/*
 * Stores user_Info rows through DbHelper's shared database. findById, count, readRow and insert
 * follow the same pattern as the other DAOs. updateTagA and updateTagB each change one tag plus
 * insert_date on the row whose pid is 1. They only take effect once such a row exists; SQLite
 * gives the first insert into an empty table pid 1.
 */
package com.ralrilix.qrcode.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public class UserInfoDao {


    // 表格名稱
    public static final String TABLE_NAME = "user_Info";

    // 表格欄位名稱
    // 編號
    public static final String KEY_ID = "pid";

    //私有參數
    public static final String KEY_DEVICE_ID = "device_id";

    //自定義參數
    public static final String KEY_TAG_A = "tag_a";
    public static final String KEY_TAG_B = "tag_b";
    public static final String KEY_TAG_C = "tag_c";
    public static final String KEY_TAG_D = "tag_d";
    public static final String KEY_TAG_E = "tag_e";

    //資料異動日期
    public static final String KEY_INSERT_DATE = "insert_date";

    private SQLiteDatabase db;

    // 建構子
    public UserInfoDao(Context context) {
        db = DbHelper.getDatabase(context);
    }

    // 讀取一筆資料
    public UserInfo findById(long id) {
        UserInfo result = null;
        String where = KEY_ID + "=" + id;

        Cursor cursor = db.query(
                TABLE_NAME, null, where, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            result = readRow(cursor);
        }

        cursor.close();
        return result;
    }


    // 取得資料數量
    public int count() {
        int result = 0;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);

        // Returns 0 for an empty table; in that case updateTagA and updateTagB change nothing.
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }

        cursor.close();
        return result;
    }

    // 把Cursor目前的資料包裝為物件
    public UserInfo readRow(Cursor cursor) {
        UserInfo result = new UserInfo();

        // The id at index 0 is read but dropped, since UserInfo keeps no pid. Indexes 1 to 7
        // follow DbHelper's column order.
        result.setPid(cursor.getLong(0));
        result.setDeviceId(cursor.getString(1));

        result.setTagA(cursor.getString(2));
        result.setTagB(cursor.getString(3));
        result.setTagC(cursor.getString(4));
        result.setTagD(cursor.getString(5));
        result.setTagE(cursor.getString(6));

        result.setInsertDate(cursor.getLong(7));
        return result;
    }

    // 新增參數指定的物件
    public UserInfo insert(UserInfo userInfo) {
        // 建立準備新增資料的ContentValues物件
        ContentValues cv = new ContentValues();

        // Every column is NOT NULL, so each getter must return non-null or db.insert returns -1.
        cv.put(KEY_DEVICE_ID, userInfo.getDeviceId());

        cv.put(KEY_TAG_A, userInfo.getTagA());
        cv.put(KEY_TAG_B, userInfo.getTagB());
        cv.put(KEY_TAG_C, userInfo.getTagC());
        cv.put(KEY_TAG_D, userInfo.getTagD());
        cv.put(KEY_TAG_E, userInfo.getTagE());
        cv.put(KEY_INSERT_DATE, userInfo.getInsertDate());

        // 新增一筆資料並取得編號
        // 再把編號放回原來的物件中
        userInfo.setPid(db.insert(TABLE_NAME, null, cv));
        // The argument itself is returned, and its pid stays unset because UserInfo has no id
        // field.
        return userInfo;
    }


    // 更新tag時會同時更新日期
    public boolean updateTagA(String tagAValue) {
        // 建立準備修改資料的ContentValues物件
        ContentValues cv = new ContentValues();

        // 加入ContentValues物件包裝的新增資料
        // 第一個參數是欄位名稱， 第二個參數是欄位的資料
        cv.put(KEY_TAG_A, tagAValue);
        // Only tag_a and insert_date go into the ContentValues, so the other columns keep their
        // values. insert_date becomes the current time in milliseconds.
        cv.put(KEY_INSERT_DATE, new Date().getTime());

        // 設定修改資料的條件為編號
        // 格式為「欄位名稱＝資料」
        String where = KEY_ID + "=" + 1;

        // 執行修改資料並回傳修改的資料數量是否成功
        return db.update(TABLE_NAME, cv, where, null) > 0;
    }


    /**
     * Works like updateTagA but on tag_b. It targets pid 1 only and returns false when that row is
     * absent.
     */
    public boolean updateTagB(String tagBValue) {
        // 建立準備修改資料的ContentValues物件
        ContentValues cv = new ContentValues();

        // 加入ContentValues物件包裝的新增資料
        // 第一個參數是欄位名稱， 第二個參數是欄位的資料
        cv.put(KEY_TAG_B, tagBValue);
        cv.put(KEY_INSERT_DATE, new Date().getTime());

        // 設定修改資料的條件為編號
        // 格式為「欄位名稱＝資料」
        String where = KEY_ID + "=" + 1;

        // 執行修改資料並回傳修改的資料數量是否成功
        return db.update(TABLE_NAME, cv, where, null) > 0;
    }

}
