package com.galnotra.sdk.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * The accounts database of old SDK versions, read once to move its last account to auto login.
 */
public class AccountSQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "lilith_sdk_account.db";
    private static final String TABLE = "account";
    private static volatile AccountSQLiteHelper sInstance;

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
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (app_uid INTEGER PRIMARY KEY, app_token TEXT, login_type INTEGER, sub_type INTEGER, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public User queryAccountByAppUID(long appUid) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "app_uid = ?",
                new String[]{String.valueOf(appUid)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            User user = new User();
            user.setAppUid(appUid);
            user.setAppToken(cursor.getString(cursor.getColumnIndexOrThrow("app_token")));
            user.setLoginType(LoginType.parseValue(cursor.getInt(cursor.getColumnIndexOrThrow("login_type")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("sub_type"))));
            user.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            return user;
        }
    }

    public void deleteAccountByAppUID(long appUid) {
        getWritableDatabase().delete(TABLE, "app_uid = ?", new String[]{String.valueOf(appUid)});
    }
}
