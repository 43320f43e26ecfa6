/*
 * Opens one named SQLite file with greenDAO's DevOpenHelper and keeps a session on its writable
 * connection, which AppDbHolder uses for every query and write. The session made from the readable
 * master is not kept.
 */
package app.cache;

import android.database.sqlite.SQLiteOpenHelper;

import com.h3vod.data.db.DaoMaster;
import com.h3vod.data.db.DaoSession;
import com.utils.AppMain;

public final class DaoDatabase {
	public String name;
	public DaoSession session;
	public DaoMaster readableMaster;
	public DaoMaster writableMaster;

	public DaoDatabase(String str) {
		name = str;
		SQLiteOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(AppMain.ctx(), name, null);
		writableMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
		readableMaster = new DaoMaster(devOpenHelper.getReadableDatabase());
		session = writableMaster.newSession();
		readableMaster.newSession();
	}

	@Override
	public final String toString() {
		return String.format("GeenDaoDB[%s]", new Object[]{name});
	}
}
