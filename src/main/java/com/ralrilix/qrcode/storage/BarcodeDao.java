/*
 * Reads, counts, inserts and updates rows of the barcode_Info table through the SQLiteDatabase
 * handed out by DbHelper.getDatabase, which every instance shares while it stays open. Records
 * cross the boundary as BarCodeRecord objects. readRow maps a cursor row by column position, while
 * insert and update map fields to columns by name through ContentValues. insert writes the new row
 * id back into the passed object, and update later uses that id to find its row.
 */
package com.ralrilix.qrcode.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BarcodeDao {
    // 表格名稱
    public static final String TABLE_NAME = "barcode_Info";

    // 表格欄位名稱
    public static final String KEY_ID = "pid";

    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";

    public static final String KEY_TAG_A = "tag_a";
    public static final String KEY_TAG_B = "tag_b";
    public static final String KEY_TAG_C = "tag_c";
    public static final String KEY_TAG_D = "tag_d";
    public static final String KEY_INSERT_DATE = "insert_date";

    private SQLiteDatabase db;


    // 建構子
    public BarcodeDao(Context context) {
        db = DbHelper.getDatabase(context);
    }

    // 讀取一筆資料
    public BarCodeRecord findById(long id) {
        BarCodeRecord result = null;
        // The id is a long, so the clause is always a plain numeric match such as pid=42.
        String where = KEY_ID + "=" + id;

        // A null projection selects every column in table order, which readRow's fixed indexes
        // depend on.
        Cursor cursor = db.query(
                TABLE_NAME, null, where, null, null, null, null, null);

        // Returns null when no row has that pid. Only the first row is read because pid is the
        // primary key.
        if (cursor.moveToFirst()) {
            result = readRow(cursor);
        }
        cursor.close();
        return result;
    }


    // 取得資料數量
    public int count() {
        int result = 0;
        // COUNT(*) always yields exactly one row, so result becomes the table size and is 0 for an
        // empty table.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    // 把Cursor目前的資料包裝為物件
    public BarCodeRecord readRow(Cursor cursor) {
        BarCodeRecord result = new BarCodeRecord();

        // Indexes follow the CREATE TABLE order in DbHelper: pid 0, title 1, content 2, tag_a to
        // tag_d 3 to 6, insert_date 7. Reordering that table breaks this mapping.
        result.setPid(cursor.getLong(0));
        result.setTitle(cursor.getString(1));
        result.setContent(cursor.getString(2));
        result.setTagA(cursor.getString(3));
        result.setTagB(cursor.getString(4));
        result.setTagC(cursor.getString(5));
        result.setTagD(cursor.getString(6));
        result.setInsertDate(cursor.getLong(7));
        return result;
    }


    // 新增一筆資料並回傳
    public BarCodeRecord insert(BarCodeRecord barcode) {
        // 建立準備新增資料的ContentValues物件
        ContentValues cv = new ContentValues();

        // pid is left out so SQLite assigns the next INTEGER PRIMARY KEY. Every other column is
        // NOT NULL, so a null title, content or tag makes db.insert return -1, and that -1 is
        // stored as the pid.
        cv.put(KEY_TITLE, barcode.getTitle());
        cv.put(KEY_CONTENT, barcode.getContent());


        cv.put(KEY_TAG_A, barcode.getTagA());
        cv.put(KEY_TAG_B, barcode.getTagB());
        cv.put(KEY_TAG_C, barcode.getTagC());
        cv.put(KEY_TAG_D, barcode.getTagD());
        cv.put(KEY_INSERT_DATE, barcode.getInsertDate());

        barcode.setPid(db.insert(TABLE_NAME, null, cv));
        return barcode;
    }

    // 修改參數指定的物件
    public boolean update(BarCodeRecord barcode) {
        // 建立準備修改資料的ContentValues物件
        ContentValues cv = new ContentValues();
        // Every column except pid is overwritten, so the caller must pass a fully populated record
        // and not only the changed fields. A record whose pid is -1 or unknown matches no row, and
        // update then returns false.
        cv.put(KEY_TITLE, barcode.getTitle());
        cv.put(KEY_CONTENT, barcode.getContent());

        cv.put(KEY_TAG_A, barcode.getTagA());
        cv.put(KEY_TAG_B, barcode.getTagB());
        cv.put(KEY_TAG_C, barcode.getTagC());
        cv.put(KEY_TAG_D, barcode.getTagD());
        cv.put(KEY_INSERT_DATE, barcode.getInsertDate());

        // 設定修改資料的條件為pid
        String where = KEY_ID + "=" + barcode.getPid();

        // 執行修改資料並回傳修改的資料數量是否成功
        return db.update(TABLE_NAME, cv, where, null) > 0;
    }

}
