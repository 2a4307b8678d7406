/*
 * Keeps one process-wide SQLiteOpenHelper over a local account database with two tables. One table
 * holds a row per app uid for the older account records; the other holds a row per app uid and
 * login type, with third-party ids and tokens. Reads build a User or a ThirdPartyInfo from the
 * first matching row, and a delete removes an old record by uid.
 */
package com.galnotra.sdk.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnotra.sdk.base.model.ThirdPartyInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * The SDK's account database: the accounts of old SDK versions, read once to move them to auto
 * login, and for each player the third-party sign-ins the player used.
 */
public class AccountSQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "lilith_sdk_account.db";
    /**
     * onUpgrade has no body, so raising this number leaves existing tables as they are.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "account";
    private static final String TABLE_THIRD_PARTY = "third_party_info";

    private static volatile AccountSQLiteHelper sInstance;

    /**
     * Double-checked locking on the volatile field gives one instance per process. The application
     * context is stored, so the helper does not hold the caller's activity.
     */
    public static AccountSQLiteHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountSQLiteHelper.class) {
                if (sInstance == null) {
                    sInstance = new AccountSQLiteHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private AccountSQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file whose tables already exist. app_uid is the
        // primary key, so one uid has at most one old record.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (app_uid INTEGER PRIMARY KEY, app_token TEXT, login_type INTEGER, sub_type INTEGER, name TEXT)");
        // The composite key allows one row per uid and login type, so a player may have several
        // third-party entries but only one for each type.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_THIRD_PARTY + " (app_uid INTEGER NOT NULL, login_type INTEGER NOT NULL, "
                + "open_id TEXT, access_token TEXT, PRIMARY KEY (app_uid, login_type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public User queryAccountByAppUID(long appUid) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "app_uid = ?",
                new String[]{String.valueOf(appUid)}, null, null, null)) {
            // A uid with no row yields null, not an empty User.
            if (!cursor.moveToFirst()) {
                return null;
            }
            User user = new User();
            user.setAppUid(appUid);
            user.setAppToken(cursor.getString(cursor.getColumnIndexOrThrow("app_token")));
            // The login type is rebuilt from both the stored type and sub-type columns.
            user.setLoginType(LoginType.parseValue(cursor.getInt(cursor.getColumnIndexOrThrow("login_type")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("sub_type"))));
            user.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            return user;
        }
    }

    public void deleteAccountByAppUID(long appUid) {
        getWritableDatabase().delete(TABLE, "app_uid = ?", new String[]{String.valueOf(appUid)});
    }

    /**
     * The player's sign-in with the third party, or null when there is no player or none is kept.
     */
    public ThirdPartyInfo queryThirdPartyInfo(User user, LoginType type) {
        if (user == null || type == null) {
            return null;
        }
        // Only these two columns are fetched, which is why the row is read by indexes 0 and 1.
        try (Cursor cursor = getReadableDatabase().query(TABLE_THIRD_PARTY, new String[]{"open_id", "access_token"},
                "app_uid = ? AND login_type = ?",
                new String[]{String.valueOf(user.getAppUid()), String.valueOf(type.getLoginType())},
                null, null, null)) {
            return cursor.moveToFirst() ? new ThirdPartyInfo(cursor.getString(0), cursor.getString(1)) : null;
        }
    }
}
