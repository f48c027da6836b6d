/*
 * Creates and migrates the wallet's SQLite message storage. A fresh database gets msg_list and
 * then runs the upgrade path from version 1, so every install ends with message_table. Upgrades
 * step one version at a time through upgradeToNewVersion.
 */
package com.belnodex.wallet.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnodex.wallet.utils.LogUtils;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "wallet_new.db";
    private static final int DATABASE_VERSION = 4;

    /**
     * 消息表
     */
    public static final String TABLENAME_MESSAGE_LIST = "msg_list";

    public static final String MESSAGE_TABLE = "message_table";

    // 表中字段位置
    public static final int INDEX_MESSAGE_ID = 0;

    /**
     * Column positions in message_table as created below: id, msg_id, msg_obj, msg_status,
     * user_name.
     */
    public static final int INDEX_MESSAGE_MSG_ID = 1;

    public static final int INDEX_MESSAGE_MSG = 2;

    public static final int INDEX_MESSAGE_STATUS = 3;

    public static final int INDEX_MESSAGE_USERNAME = 4;

    public DBHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logD("DBHelper onCreate。。。");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME_MESSAGE_LIST
                + " (id INTEGER"
                + ", url TEXT"
                + ", title TEXT"
                + ", img TEXT"
                + ", pub_time TEXT"
                + ", status INTEGER)");
        // With version 4 this runs upgradeToNewVersion for 1, 2 and 3, so the msg_list just
        // created is dropped again.
        onUpgrade(db, 1, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.logD("DBHelper onUpgrade。。。");
        LogUtils.logD("hyh_msg","oldVersion = " + oldVersion);
        LogUtils.logD("hyh_msg","newVersion = " + newVersion);
        // Each step from oldVersion to oldVersion+1 runs once. Repeating the drop and the IF NOT
        // EXISTS create leaves the same tables, so an upgrade from 2 that runs it twice ends in
        // the same state.
        for (; oldVersion < newVersion; oldVersion++) {
            switch (oldVersion) {
                case 1:
                case 2:
                case 3:
                case 4:
                    upgradeToNewVersion(db);
            }
        }

    }

    /**
     * 消息数据升级
     * @param db
     */
    private void upgradeToNewVersion(SQLiteDatabase db){
        // Rows in the old list are discarded, not copied into message_table.
        db.execSQL("drop table IF EXISTS " + TABLENAME_MESSAGE_LIST);

        db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE
                + "(id INTEGER primary key autoincrement"
                + ", msg_id INTEGER"
                + ", msg_obj BLOB"
                + ", msg_status INTEGER"
                + ", user_name TEXT"
                + ", pubTime timestamp)");
    }



}
