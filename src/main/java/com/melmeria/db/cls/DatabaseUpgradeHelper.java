/*
 * Migrates the greenDAO schema by copying rows rather than discarding them. Each table listed in
 * onUpgrade is renamed to a _old copy, then recreated with the current schema and refilled from
 * the named columns, and finally the copy is dropped. If any step throws, all tables are dropped
 * and recreated through onCreate, and the stored data is lost.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

import com.melmeria.db.gens.DaoMaster;
import com.melmeria.db.gens.TitleDataDao;

import androidx.collection.ArrayMap;

/**
 *
 * 数据库版本更新未兼容的数据库/表删除后重新建立
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    private static final String TAG = "DatabaseUpgradeHelper";

    public DatabaseUpgradeHelper(Context context, String name) {
        this(context, name, null);
    }

    public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 添加所有存在的表名和表内字段名。
        String[] exsitTables = new String[] {
                "TITLE_DATA",
        };

        StringBuilder sbdr = new StringBuilder();
        int i = 0;
        try {
            ArrayMap<String, String> tbInfo = new ArrayMap<>();
            // Builds "col1,col2,..." from the generated column names; the same list serves as both
            // the INSERT target and the SELECT source.
            sbdr.append(TitleDataDao.Properties.Id.columnName).append(",")
                    .append(TitleDataDao.Properties.ChsText.columnName).append(",")
                    .append(TitleDataDao.Properties.SrcText.columnName).append(",")
                    .append(TitleDataDao.Properties.Letter.columnName).append(",")
                    .append(TitleDataDao.Properties.PinYin.columnName);
            tbInfo.put("TITLE_DATA", sbdr.toString());

            String tbName;
            for(; i < exsitTables.length; i++) {
                tbName = exsitTables[i];
                sbdr.setLength(0);
                // Dropping a leftover _old table first lets the rename succeed after an earlier
                // run that stopped before its cleanup.
                sbdr.append("DROP TABLE IF EXISTS ").append(tbName).append("_old").append(";");
                db.execSQL(sbdr.toString());
                sbdr.setLength(0);
                sbdr.append("ALTER TABLE ").append(tbName)
                        .append(" RENAME TO ").append(tbName).append("_old").append(";");
                db.execSQL(sbdr.toString());
            }

            // With the old table renamed away, createTable builds TITLE_DATA from the current
            // entity definition; the true argument adds IF NOT EXISTS.
            TitleDataDao.createTable(db, true);
            String fields;
            for(i = 0; i < exsitTables.length; i++) {
                tbName = exsitTables[i];
                fields = tbInfo.getOrDefault(tbName, null);
                sbdr.setLength(0);
                sbdr.append("INSERT INTO ").append(tbName)
                        .append(" (").append(fields).append(")")
                        .append(" SELECT ").append(fields)
                        .append(" FROM ").append(tbName).append("_old").append(";");
                db.execSQL(sbdr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();

            // 清除后重新创建
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        } finally {
            // Runs on both the success and the fallback path, and any error here is ignored.
            try {
                for(i = 0; i < exsitTables.length; i++) {
                    String tbName = exsitTables[i];
                    sbdr.setLength(0);
                    sbdr.append("DROP TABLE IF EXISTS ").append(tbName).append("_old").append(";");
                    db.execSQL(sbdr.toString());
                }
            } catch (Exception e2) {
            }
        }
    }
}
