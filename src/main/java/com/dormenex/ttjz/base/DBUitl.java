/*
 * Lazily creates one shared greenDAO session over the ttjz.db SQLite file, which is opened
 * writable on first use.
 */
package com.dormenex.ttjz.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormenex.ttjz.DaoMaster;
import com.dormenex.ttjz.DaoSession;

public class DBUitl {
    private static DBUitl instance;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private DBUitl(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "ttjz.db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static DBUitl getInstance(Context context) {
        // Only the first call's context opens the database. Later calls return the same instance
        // and ignore their argument.
        if (instance == null)
            instance = new DBUitl(context);
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
