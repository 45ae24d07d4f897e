/*
 * Opens the 黄历 database under the given name at schema version 1; onCreate runs only for a file
 * that has no schema version yet, and onUpgrade leaves everything as it is.
 */
package com.dormenex.ttjz.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormenex.ttjz.huangliDao;

/**
 * 打开从 assets 复制过来的黄历数据库 (version 1), 不删除也不重建其中的数据
 */
public class HuangLiDatabaseOpenHelper extends SQLiteOpenHelper {

    public HuangLiDatabaseOpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 复制失败时只建空表, 查询得不到宜忌
        huangliDao.createTable(db, true);
    }

    /**
     * With the version fixed at 1, a file already at version 1 is opened unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
