/*
 * Keeps one process-wide writable SQLiteDatabase for the DAOs and defines the user_Info,
 * barcode_Info and scan_logs tables. getDatabase opens that database lazily and opens a new one if
 * the old handle was closed. onCreate, onOpen and onUpgrade all run CREATE TABLE IF NOT EXISTS. As
 * a result, an open or a version bump only adds missing tables and never alters or drops existing
 * ones.
 */
package com.ralrilix.qrcode.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    // 資料庫名稱
    public static final String DATABASE_NAME = "whynot_qrcode.db";
    // 資料庫版本，資料結構改變的時候要更改這個數字
    public static final int VERSION = 15;


    // 共用的資料庫物件
    private static SQLiteDatabase database;


    // 建構子
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // 需要資料庫的時候才取得互動物件，預設為讀寫模式
    public static SQLiteDatabase getDatabase(Context context) {
        // The context is only used when a new helper has to open the database; later calls return
        // the cached handle.
        if (database == null || !database.isOpen()) {
            database = new DbHelper(context, DATABASE_NAME,
                    null, VERSION).getWritableDatabase();
        }
        return database;
    }


    @Override
    // 執行建立資料表格的SQL指令
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the cursor indexes used by each DAO's readRow. NOT NULL on
        // every non-key column means an insert must supply each value.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_Info (pid INTEGER PRIMARY KEY, device_id TEXT NOT NULL, tag_a TEXT NOT NULL, tag_b TEXT NOT NULL, tag_c TEXT NOT NULL, tag_d TEXT NOT NULL, tag_e TEXT NOT NULL, insert_date INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS barcode_Info (pid INTEGER PRIMARY KEY, title TEXT NOT NULL, content TEXT NOT NULL, tag_a TEXT NOT NULL, tag_b TEXT NOT NULL, tag_c TEXT NOT NULL, tag_d TEXT NOT NULL, insert_date INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS scan_logs (pid INTEGER PRIMARY KEY, scan_content TEXT NOT NULL, scan_date TEXT NOT NULL, tag_a TEXT NOT NULL, tag_b TEXT NOT NULL, tag_c TEXT NOT NULL, tag_d TEXT NOT NULL, tag_e TEXT NOT NULL, tag_f TEXT NOT NULL, tag_g TEXT NOT NULL, insert_date INTEGER NOT NULL)");
    }

    @Override
    // 開啟資料庫時確認資料表格都已建立
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // 讀取使用者資料表格的欄位資訊
        Cursor cursor = db.rawQuery("PRAGMA table_info( " + UserInfoDao.TABLE_NAME + " )", null);
        if (cursor.moveToFirst()) {

            do {



            } while (cursor.moveToNext());
        }

        cursor.close();


        // These repeat onCreate's statements, so a table missing from a database already at the
        // current version is still created on every open.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_Info (pid INTEGER PRIMARY KEY, device_id TEXT NOT NULL, tag_a TEXT NOT NULL, tag_b TEXT NOT NULL, tag_c TEXT NOT NULL, tag_d TEXT NOT NULL, tag_e TEXT NOT NULL, insert_date INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS barcode_Info (pid INTEGER PRIMARY KEY, title TEXT NOT NULL, content TEXT NOT NULL, tag_a TEXT NOT NULL, tag_b TEXT NOT NULL, tag_c TEXT NOT NULL, tag_d TEXT NOT NULL, insert_date INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS scan_logs (pid INTEGER PRIMARY KEY, scan_content TEXT NOT NULL, scan_date TEXT NOT NULL, tag_a TEXT NOT NULL, tag_b TEXT NOT NULL, tag_c TEXT NOT NULL, tag_d TEXT NOT NULL, tag_e TEXT NOT NULL, tag_f TEXT NOT NULL, tag_g TEXT NOT NULL, insert_date INTEGER NOT NULL)");


    }

    @Override
    // 呼叫onCreate建立缺少的資料表格
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // oldVersion and newVersion are ignored; the upgrade is just the idempotent create.
        onCreate(db);
    }
}
