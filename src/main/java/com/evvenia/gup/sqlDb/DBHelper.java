/*
 * Defines the one table of saved login accounts and opens it through Android's SQLiteOpenHelper,
 * which runs onCreate for a new file and onUpgrade when DB_VERSION rises above the version stored
 * in it. getInstance builds a single shared helper and fixes the file name at that moment, so a
 * later change of the overseas flag does not switch files.
 */
package com.evvenia.gup.sqlDb;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadania.mobileappsdk.common.ZTGiantTools;

/**
 * 数据逻辑 促使数据的创建，升级删除等操作
 */
public class DBHelper extends SQLiteOpenHelper {

    private static DBHelper mInstance = null;
    public static final int DB_VERSION = 1;

    private static final String accountTableName = "tb_giant_account";

    private static final String giantAccountSQL;
    private static final String ABD_DB_NAME = "adb_giant_account_sdk.db";
    /**
     * Not final because getInstance rewrites it just before the constructor passes it to the
     * superclass.
     */
    private static String DB_NAME = "giant_account_sdk.db";

    static {
        // Built once at class load; IF NOT EXISTS lets onCreate run over an existing table without
        // failing.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS " + accountTableName + " ")
                .append("(_id integer primary key autoincrement, ")
                .append("uid text,")
                .append("viewName text, ")
                .append("mobile text,")
                .append("authCode text, ")
                .append("loginType integer,")
                .append("token text,")
                .append("account text,");
        builder.append("info text,");
        builder.append("nationCode text,");
        builder.append("loginCount integer);");

        giantAccountSQL = builder.toString();
    }

    private DBHelper(Context paramContext) {
        super(paramContext, DB_NAME, null, DB_VERSION);
    }

    public static String getAccountTableName() {
        return accountTableName;
    }

    /**
     * Double-checked under the class lock; the Context of the first call is kept and later ones
     * are ignored.
     */
    public static DBHelper getInstance(Context mContext) {
        if (mInstance == null) {
            synchronized (DBHelper.class) {
                if (mInstance == null) {
                    try {
                        // Any Throwable from the overseas check, not only an Exception, falls back
                        // to the default name.
                        DB_NAME = ZTGiantTools.isOverseas() ? ABD_DB_NAME : "giant_account_sdk.db";
                    } catch (Throwable e) {
                        DB_NAME = "giant_account_sdk.db";
                    }
                    mInstance = new DBHelper(mContext);
                }
            }

        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        paramSQLiteDatabase.execSQL(giantAccountSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int newVersion) {
        if (newVersion < oldVersion) {
            return;
        }
        try {
            paramSQLiteDatabase.beginTransaction();
            // An upgrade drops the table with every saved account and recreates it empty; if a
            // SQLException occurs, the success mark is skipped and endTransaction rolls both steps
            // back.
            paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + accountTableName);
            onCreate(paramSQLiteDatabase);
            paramSQLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            paramSQLiteDatabase.endTransaction();
        }
    }
}
