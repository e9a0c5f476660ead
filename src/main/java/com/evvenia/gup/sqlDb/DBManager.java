/*
 * Keeps the saved login accounts in the table that DBHelper creates, encrypting viewName, mobile,
 * authCode and account with AESUtils when writing and decrypting them when reading, while uid,
 * token, loginType, loginCount and nationCode are stored as given. One shared instance holds a
 * Context; openDb lazily fetches the DBHelper singleton and one writable SQLiteDatabase, cached
 * until closeDB drops it, and every operation goes through that connection. Each write, and each
 * query except excuteSQL, runs in its own begin, mark-successful, end transaction. insertOrUpdate
 * and insertOrUpdateToStart replace an account's existing row and carry its login count forward.
 */
package com.evvenia.gup.sqlDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpBean.PairBean;
import com.evvenia.gup.utils.AESUtils;
import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    /**
     * Cached writable connection: null before openDb first succeeds and again after closeDB, which
     * makes the next openDb reopen it.
     */
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    private Context mContext;
    private static DBManager mInstance;
    private static final String TAG = "DBManager";
    /**
     * Read at each call, so setTable_name redirects every later query and write of the shared
     * instance.
     */
    private String table_name = DBHelper.getAccountTableName();


    private DBManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the row id from insert, which Android reports as -1 when the row is rejected, or 0
     * when no database could be opened; each openDb call hands back the same cached connection, so
     * begin, insert and end act on one database.
     */
    private long add(ContentValues contentValues) {
        if (null == openDb()) {
            Log.e(TAG, "add: opendb null ");
            return 0;
        }
        openDb().beginTransaction();
        long result = openDb().insert(table_name, null, contentValues);
        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        return result;
    }

    /**
     * The first call fixes the Context for good: a null one falls back to the context from
     * IZTLibBase, and the argument of every later call is ignored.
     */
    public static DBManager getInstance(Context paramContext) {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    if (paramContext == null) {
                        mInstance = new DBManager(IZTLibBase.getInstance().getContext());
                    } else {
                        mInstance = new DBManager(paramContext);
                    }
                }
            }
        }

        return mInstance;
    }

    /**
     * Synchronized so concurrent first calls open a single connection. A failure is logged, not
     * thrown, and the cached field is returned as it stands, which is null if no open ever worked,
     * so callers test for null.
     */
    private synchronized SQLiteDatabase openDb() {
        try {
            Log.i(TAG, "openDb: ");
            if (dbHelper == null) {
                dbHelper = DBHelper.getInstance(mContext);
            }
            if (dbHelper == null) {
                return null;
            }
            if (database == null) {
                database = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "openDb:  " + e.getMessage());
        }
        return database;
    }

    /**
     * @param paramList
     * @return void
     * @Description: 添加方法
     * @method void addList
     */
    public void addList(List<AccountBean> paramList) {
        // All rows go in one transaction: if any insert or encryption throws, the finally ends it
        // without the success mark, so no row of the list is kept.
        openDb().beginTransaction();
        try {
            for (AccountBean accountBean : paramList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("uid", accountBean.getUid());
                contentValues.put("viewName", AESUtils.encrypt(accountBean.getView_name()));
                contentValues.put("mobile", AESUtils.encrypt(accountBean.getMobile()));
                contentValues.put("authCode", AESUtils.encrypt(accountBean.getAuthCode()));
                contentValues.put("loginType", accountBean.getType());
                contentValues.put("token", accountBean.getToken());
                contentValues.put("account", AESUtils.encrypt(accountBean.getAccount()));
                // A login count of 0 is saved as 1 (a count of 5 stays 5), and a null nation code
                // is saved as the string 86.
                contentValues.put("loginCount", accountBean.getLoginCount() == 0 ? 1 : accountBean.getLoginCount());
                contentValues.put("nationCode", accountBean.getNationcode() == null ? "86" : accountBean.getNationcode());
                contentValues.put("info", "");
                openDb().insert(table_name, null, contentValues);
            }
            openDb().setTransactionSuccessful();
        } finally {
            openDb().endTransaction();
        }

    }

    /**
     * @return void
     * @Description: 关闭数据库
     * @method void closeDB
     */
    public synchronized void closeDB() {

        // Nulling the field after closing makes the next openDb open a fresh connection rather
        // than hand out a closed one.
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
            GLog.d("close db ......");
        }
    }

    /**
     * @return int
     * @Description: 清空表中数据
     * @method int deleteAll
     */
    public int deleteAll() {
        // A null where clause removes every row; the result is the number of rows deleted.
        openDb().beginTransaction();
        int result = openDb().delete(table_name, null, null);
        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        return result;
    }

    /**
     * @param uid
     * @return boolean
     * @Description: 根据uid删除用户数据
     * @method boolean deleteByUID
     */

    public boolean deleteByUID(String uid) {
        openDb().beginTransaction();
        // Removes every row with that uid, not just one, and yields true only if at least one
        // matched.
        boolean result = openDb().delete(table_name, "uid = ?", new String[]{uid}) > 0;
        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        return result;
    }

    public void deleteDB() {
    }

    /**
     * @param paramString
     * @return Cursor
     * @Description: 执行SQL
     * @method Cursor excuteSQL
     */
    public Cursor excuteSQL(String paramString) {
        // The raw query runs outside any transaction and returns stored values, so the four
        // protected columns come back encrypted; the cursor already sits on its first row, so the
        // caller should read before moving and must close it.
        Cursor result = openDb().rawQuery(paramString, null);
        if (result != null)
            result.moveToFirst();
        return result;
    }

    /**
     * Expects plain values in contentValues and encrypts the four protected columns in place, so
     * the caller's object is changed even when nothing is written; the uid searched for is taken
     * from accountBean, not from contentValues.
     */
    public int insertOrUpdate(ContentValues contentValues, AccountBean accountBean) {

        //加密之后放入数据库
        contentValues.put("viewName", AESUtils.encrypt(contentValues.getAsString("viewName")));
        contentValues.put("mobile", AESUtils.encrypt(contentValues.getAsString("mobile")));
        contentValues.put("authCode", AESUtils.encrypt(contentValues.getAsString("authCode")));
        contentValues.put("account", AESUtils.encrypt(contentValues.getAsString("account")));

        PairBean pairBean = queryCount(accountBean.getUid());
        int status = pairBean.getNum();

        // Traced by the number of rows for the uid: none gives loginCount 1 and an insert; one row
        // with loginCount 3 is deleted and re-added with 4; two or more writes nothing and only
        // logs. All three cases return 1.
        switch (status) {
            case 0:
                contentValues.put("loginCount", 1);
                break;
            case 1:
                contentValues.put("loginCount", pairBean.getCount() + 1);
                // Deleting and then adding, rather than updating in place, gives the account a new
                // _id larger than any row already stored.
                deleteByUID(accountBean.getUid());
                break;
            default:
                GLog.e("数据库存在多个相同uid用户");
                return 1;

        }
        add(contentValues);

        return 1;
    }

    /**
     * Plain values in contentValues are encrypted in place first, as in insertOrUpdate, and then
     * the whole table is rebuilt with this account's row written before all others.
     */
    public int insertOrUpdateToStart(ContentValues contentValues, AccountBean accountBean, Context context) {

        List<AccountBean> listTemp = null;
        //加密之后放入数据库
        contentValues.put("viewName", AESUtils.encrypt(contentValues.getAsString("viewName")));
        contentValues.put("mobile", AESUtils.encrypt(contentValues.getAsString("mobile")));
        contentValues.put("authCode", AESUtils.encrypt(contentValues.getAsString("authCode")));
        contentValues.put("account", AESUtils.encrypt(contentValues.getAsString("account")));
        try {
            //从用户表中取出数据，到临时表，再删除用户表，最后数据从临时表移动到用户表
            listTemp = getInstance(context).queryAllNODecrypt();
            // queryAllNODecrypt keeps the copies encrypted, so writing them back does not encrypt
            // them a second time; getInstance(context) returns this same instance, since one
            // already exists. Each step commits on its own, so a throw after deleteAll leaves only
            // the rows written so far, and the catch below just logs it before 1 is returned.
            deleteAll();

            contentValues.put("loginCount", 1);
            add(contentValues);

            for (int i = 0; i < listTemp.size(); i++) {
                ContentValues contentValued = new ContentValues();
                contentValued.put("loginType", listTemp.get(i).type);
                contentValued.put("mobile", listTemp.get(i).mobile);
                contentValued.put("account", listTemp.get(i).account);
                contentValued.put("uid", listTemp.get(i).uid);
                contentValued.put("viewName", listTemp.get(i).view_name);
                contentValued.put("loginCount", listTemp.get(i).loginCount);
                contentValued.put("authCode", listTemp.get(i).authCode);
                contentValued.put("token", listTemp.get(i).token);
                contentValued.put("nationCode", listTemp.get(i).nationcode);
                // If the account already existed, the count-1 row inserted above is updated so
                // its count is the old count plus one, e.g. 3 becomes 4. That row stays first.
                if (TextUtils.equals(accountBean.uid, listTemp.get(i).uid)) {
                    contentValues.put("loginCount", listTemp.get(i).loginCount + 1);
                    // contentValues still holds the values encrypted above, so the update rewrites
                    // them unchanged and only loginCount moves; the old copy for this uid is
                    // dropped by not being re-added.
                    updateByUid(contentValues, accountBean.getUid());
                } else {
                    // The nation code is copied across, so re-added rows keep their stored
                    // nation code.
                    add(contentValued);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 1;
    }

    /**
     * @param paramString
     * @return AccountBean
     * @Description: 根据授权码查询帐号
     * @method AccountBean queryAccountByAuth
     */
    public synchronized AccountBean queryAccountByAuth(String paramString) {
        // Finds the account by encrypting the given code and comparing it with the stored authCode
        // column, so a match needs AESUtils.encrypt to produce the stored text again for the same
        // code. If several rows match, the loop overwrites the bean and the last one read is
        // returned; none gives null. authCode and token are left out of the result.
        if (openDb() == null) {
            Log.d("DB", "opendb null ");
            return null;
        }

        openDb().beginTransaction();
        AccountBean accountBean = null;
        Cursor result = null;
        try {
            result = openDb().query(true, table_name, null, "authCode = ?", new String[]{AESUtils.encrypt(paramString)},
                    null, null, null, null);
            if ((result != null) && (result.getCount() > 0)) {
                while (result.moveToNext()) {
                    accountBean = new AccountBean();
                    accountBean.type = result.getInt(result.getColumnIndex("loginType"));
                    accountBean.mobile = AESUtils.decrypt(result.getString(result.getColumnIndex("mobile")));
                    accountBean.account = AESUtils.decrypt(result.getString(result.getColumnIndex("account")));
                    accountBean.uid = result.getString(result.getColumnIndex("uid"));
                    accountBean.view_name = AESUtils.decrypt(result.getString(result.getColumnIndex("viewName")));
                    accountBean.loginCount = result.getInt(result.getColumnIndex("loginCount"));
                    accountBean.nationcode = result.getString(result.getColumnIndex("nationCode"));
                }
                result.close();
            }
            // The close above runs only when rows were found; this check closes the cursor in the
            // empty case.
            if (!result.isClosed()) {
                result.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction is marked successful even after an exception; the method only reads,
            // so nothing is committed by it.
            if ((openDb() != null)) {
                openDb().setTransactionSuccessful();
                openDb().endTransaction();
            }
        }

        return accountBean;
    }

    /**
     * @param paramString
     * @return String
     * @Description: 根据SDK指定登录方式查授权码
     * @method String queryAccountByType
     */
    public synchronized String queryAccountByType(String paramString) {
        // The login type arrives as a string for the query argument; the result is the decrypted
        // authCode of the first matching row in cursor order, or null when nothing matches or the
        // database cannot be opened.
        if (openDb() == null) {
            Log.d("DB", "opendb null ");
            return null;
        }
        String result = null;

        openDb().beginTransaction();
        Cursor cursor = null;
        try {
            cursor = openDb().query(true, table_name, null, "loginType = ?", new String[]{paramString}, null, null, null, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                if (cursor.moveToNext()) {
                    result = AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("authCode")));
                }
                cursor.close();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ((openDb() != null)) {
                openDb().setTransactionSuccessful();
                openDb().endTransaction();
            }
        }

        return result;
    }

    /**
     * @return List<AccountBean>
     * @Description: 查询全部数据
     * @method List<AccountBean> queryAll
     */
    public synchronized List<AccountBean> queryAll() {
        // Uses the UI invocation, so the beans carry the decrypted authCode and the token.
        return queryAll(GiantInvocation.UI);
    }

    /**
     * @param context
     * @return List<AccountBean>
     * @Description: 查询全部数据，UI 调用时带上授权码
     * @method List<AccountBean> queryAll
     */
    public synchronized List<AccountBean> queryAll(GiantInvocation context) {
        // Returns an empty list, never null, when the database cannot be opened; any exception
        // while reading is logged and the rows read so far are returned.
        if (openDb() == null) {
            Log.e("DB", "opendb null ");
            return new ArrayList<AccountBean>();
        }
        openDb().beginTransaction();
        List<AccountBean> result = new ArrayList<AccountBean>();
        Cursor cursor = null;
        try {
            // Distinct over all columns includes the unique _id, so no rows are merged; no order
            // is given, so results come in the order SQLite returns them.
            cursor = openDb().query(true, table_name, null, null, null, null, null, null, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    AccountBean accountBean = new AccountBean();
                    accountBean.type = cursor.getInt(cursor.getColumnIndex("loginType"));
                    accountBean.mobile = AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("mobile")));
                    accountBean.account = AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("account")));
                    accountBean.uid = cursor.getString(cursor.getColumnIndex("uid"));
                    accountBean.view_name = AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("viewName")));
                    accountBean.loginCount = cursor.getInt(cursor.getColumnIndex("loginCount"));
                    accountBean.nationcode = cursor.getString(cursor.getColumnIndex("nationCode"));
                    // Only the UI invocation fills authCode and token; for any other value this
                    // method leaves those fields unset.
                    if (context.equals(GiantInvocation.UI)) {
                        accountBean.authCode = AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("authCode")));
                        accountBean.token = cursor.getString(cursor.getColumnIndex("token"));
                    }
                    result.add(accountBean);
                }
                cursor.close();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openDb().setTransactionSuccessful();
            openDb().endTransaction();
        }

        return result;
    }

    /**
     * @return List<AccountBean>
     * @Description: 查询全部数据，不解密
     * @method List<AccountBean> queryAllNODecrypt
     */
    public synchronized List<AccountBean> queryAllNODecrypt() {
        // Returns every column exactly as stored, so viewName, mobile, account and authCode stay
        // encrypted; insertOrUpdateToStart relies on this to write rows back without changing
        // them.
        if (openDb() == null) {
            Log.e("DB", "opendb null ");
            return new ArrayList<AccountBean>();
        }

        openDb().beginTransaction();
        List<AccountBean> result = new ArrayList<AccountBean>();
        Cursor cursor = null;
        try {
            cursor = openDb().query(true, table_name, null, null, null, null, null, null, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    AccountBean accountBean = new AccountBean();
                    accountBean.type =
                            cursor.getInt(cursor.getColumnIndex("loginType"));
                    accountBean.mobile =
                            cursor.getString(cursor.getColumnIndex("mobile"));
                    accountBean.account =
                            cursor.getString(cursor.getColumnIndex("account"));
                    accountBean.uid =
                            cursor.getString(cursor.getColumnIndex("uid"));
                    accountBean.view_name =
                            cursor.getString(cursor.getColumnIndex("viewName"));
                    accountBean.loginCount =
                            cursor.getInt(cursor.getColumnIndex("loginCount"));
                    accountBean.nationcode =
                            cursor.getString(cursor.getColumnIndex("nationCode"));
                    accountBean.authCode =
                            cursor.getString(cursor.getColumnIndex("authCode"));
                    accountBean.token =
                            cursor.getString(cursor.getColumnIndex("token"));
                    result.add(accountBean);
                }
                cursor.close();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openDb().setTransactionSuccessful();
            openDb().endTransaction();
        }

        return result;
    }

    /**
     * @param uid
     * @return String
     * @Description: 根据 uid 查询授权码
     * @method String queryAuthCode
     */
    public synchronized String queryAuthCode(String uid) {
        // Reads authCode from the first row with this uid; with no match the value stays null, and
        // that null is what is handed to AESUtils.decrypt.
        String result = null;

        openDb().beginTransaction();

        Cursor cursor = openDb().query(true, table_name, null, "uid = ?", new String[]{uid}, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex("authCode"));
        }
        if (cursor != null) {
            cursor.close();
        }

        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        return AESUtils.decrypt(result);
    }

    /**
     * num is set to the number of rows with the uid, and count to that row's loginCount only when
     * exactly one exists; two rows give num 2 with count untouched, and no rows call neither
     * setter.
     */
    public PairBean queryCount(String uid) {

        openDb().beginTransaction();
        PairBean result = new PairBean();

        Cursor cursor = openDb().query(true, table_name, null, "uid = ?", new String[]{uid}, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            int count = cursor.getCount();
            result.setNum(count);
            if (count == 1) {
                cursor.moveToFirst();
                result.setCount(cursor.getInt(cursor.getColumnIndex("loginCount")));
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        return result;
    }

    /**
     * Affects all later calls on the shared instance; DBHelper creates only its own account table,
     * so any other name must point to a table that already has the same columns.
     */
    public void setTable_name(String tableName) {
        table_name = tableName;
    }

    /**
     * @param paramContentValues
     * @param uid
     * @return boolean
     * @Description: 根据uid更新
     * @method boolean updateByUid
     */
    public boolean updateByUid(ContentValues paramContentValues, String uid) {
        // Updates every row with the uid using only the columns present in the values, and writes
        // them as given with no encryption here; true means at least one row changed.
        openDb().beginTransaction();
        boolean result = openDb().update(table_name, paramContentValues, "uid = ?", new String[]{uid}) > 0;
        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        return result;
    }
}
