/*
 * ORMLite helper that owns the app's SQLite database. getInstance hands out one shared helper,
 * onCreate builds the four entity tables, and onUpgrade drops and rebuilds them. The schema
 * version is fixed at 1, so onUpgrade runs only once that number is raised.
 */
package com.sellenex.lfgj.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.dao.OrderStateBean;
import com.sellenex.lfgj.entity.Community;
import com.sellenex.lfgj.entity.Notify;
import com.sellenex.lfgj.entity.Province;

import java.sql.SQLException;

/**
 * 数据库帮助类
 */
public class DbUtils extends OrmLiteSqliteOpenHelper {
    private static DbUtils dbutils;

    /**
     * Synchronized so two threads cannot both see null and build two helpers. The context from the
     * first call is the one kept, and later contexts are ignored.
     */
    public static synchronized DbUtils getInstance(Context context) {
        if (dbutils == null) {
            dbutils = new DbUtils(context);
        }
        return dbutils;
    }

    public DbUtils(Context context) {
        super(context, Command.DBNAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists skips tables already present, so onUpgrade can run this
            // again. A SQLException skips the remaining tables and is only printed.
            TableUtils.createTableIfNotExists(connectionSource, Province.class);
            TableUtils.createTableIfNotExists(connectionSource, Notify.class);
            TableUtils.createTableIfNotExists(connectionSource, Community.class);
            TableUtils.createTableIfNotExists(connectionSource, OrderStateBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // ignoreErrors is true, so a missing table does not abort the drops. Every row in
            // these tables is lost before onCreate rebuilds them.
            TableUtils.dropTable(connectionSource, Province.class, true);
            TableUtils.dropTable(connectionSource, Notify.class, true);
            TableUtils.dropTable(connectionSource, Community.class, true);
            TableUtils.dropTable(connectionSource,OrderStateBean.class,true);
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
