/*
 * Wraps a Context so that greenDAO's open helpers place database files under a "databases"
 * directory inside the root given at construction. getDatabasePath resolves the file there and
 * creates it if needed, and both openOrCreateDatabase overrides open that path directly. When the
 * root is null or empty, or the file cannot be created, the base Context's location is used.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 为GreenDao重定向数据库路径。
 */
public class GreenDBContext extends ContextWrapper {
    private static final String TAG = "GreenDBContext";
    private String dbRootPath;

    public GreenDBContext(Context base, String dbRootPath) {
        super(base);
        // An empty root leaves dbRootPath null, and a directory that cannot be made stores an
        // empty string; in both cases getDatabasePath falls back to the base Context.
        if(TextUtils.isEmpty(dbRootPath)) {; }
        else {
            File file = new File(dbRootPath, "databases");
            boolean flag = true;
            if(!file.exists()) {
                flag = file.mkdirs();
            }

            if(flag) {
                this.dbRootPath = file.getAbsolutePath();
            } else {
                this.dbRootPath = "";
            }
        }
    }

    @Override
    public File getDatabasePath(String name) {
        if(TextUtils.isEmpty(dbRootPath)) {
            return super.getDatabasePath(name);
        } else {
            File parentDir = new File(dbRootPath);
            // Re-creates the directory if it is missing by now, since createNewFile needs the
            // parent to exist.
            if(!parentDir.exists()) { parentDir.mkdirs(); }

            File dbFile = new File(dbRootPath, name);
            boolean flag = dbFile.exists();
            if(!flag) {
                try {
                    flag = dbFile.createNewFile();
                } catch(IOException e) { }
            }

            return flag ? dbFile : super.getDatabasePath(name);
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        File dbPath = getDatabasePath(name);
        return SQLiteDatabase.openOrCreateDatabase(dbPath, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        File dbPath = getDatabasePath(name);
        return SQLiteDatabase.openOrCreateDatabase(dbPath, factory);
    }

    public void release() {
        this.dbRootPath = null;
    }
}
