/*
 * Singleton that opens one greenDAO database per DB_TYPE plus an extra database. It runs TitleData
 * inserts, queries, counts and deletes against whichever database a DBQueryHelper selects. Ins()
 * and then initDBs must run before any other call, because every operation indexes dbArr by the
 * helper's DB_TYPE ordinal. The query paths share genQueryBuilder, which turns the helper's like
 * map, equality map, order property and paging into one QueryBuilder. Most failures are caught and
 * printed, so callers get null, zero, an empty list or nothing instead of an exception.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.melmeria.db.datas.TitleData;
import com.melmeria.db.gens.TitleDataDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class SpeechDBMgr {
	private static final String TAG = "SpeechDBMgr";

	/**
	 * Each constant's ordinal is its index in dbArr and its name() is the name handed to
	 * GeenDaoDB, so reordering or adding constants changes which database each index opens.
	 */
	public enum DB_TYPE { SEARCH_DB, RESULT_DB }
	
	private GreenDBContext dbContext=null;
	private GeenDaoMovieOpCls []dbArr=null;
	private GeenDaoMovieOpCls extraDB;
	
	private SpeechDBMgr() {
	}
	
	private static SpeechDBMgr ins=null;
	/**
	 * Double-checked lazy creation; release sets ins back to null, so a later call builds a new
	 * manager that needs initDBs again.
	 */
	public static SpeechDBMgr Ins() {
		if(ins == null) {
			synchronized (SpeechDBMgr.class) {
				if(ins == null) {
					ins = new SpeechDBMgr();
				}
			}
		}
		return ins;
	}

	public void initDBs(Context context, String dbRoot) {
		// Returns early once all three are set, so repeated calls keep the existing connections;
		// after release they are all null and get rebuilt.
		if(dbArr != null && extraDB != null && dbContext != null) {
			return;
		}
		dbContext = new GreenDBContext(context, dbRoot);

		DB_TYPE[] dbTypes = DB_TYPE.values();
		int count = dbTypes.length;
		// dbArr[i] belongs to DB_TYPE.values()[i], which is what lets every other method use
		// getDbType().ordinal() as the index.
		dbArr = new GeenDaoMovieOpCls[count];
		for (int i = 0; i < count; i++) {
			dbArr[i] = new GeenDaoDB(dbContext, dbTypes[i].name());
		}
		extraDB = new GeenDaoDB(dbContext, "extra.db");
	}

	/**
	 * Returns null when the helper has no DB_TYPE. Conditions are added in this order: like, then
	 * equality, then order, then paging. greenDAO ANDs separate where and whereOr calls, so an OR
	 * group of like terms and an OR group of equality terms must both match.
	 */
	private QueryBuilder<TitleData> genQueryBuilder(DBQueryHelper qh) {
		if(qh.getDbType()==null) {
			return null;
		}
		int ordinal = qh.getDbType().ordinal();
		if(ordinal>=DB_TYPE.values().length) {
			return null;
		}
		TitleDataDao wDao = dbArr[qh.getDbType().ordinal()].getWDaoSession().getTitleDataDao();
		QueryBuilder<TitleData> queryBuilder = wDao.queryBuilder();
		appendLikeConQueryBuilder(qh, queryBuilder);
		appendEqConQueryBuilder(qh, queryBuilder);
		appendOrderQueryBuilder(qh, queryBuilder);
		appendLimitAndOffst(qh, queryBuilder);
		return queryBuilder;
	}
	
	/**
	 * A positive explicit offset wins. Otherwise a page index becomes an offset only when limit is
	 * positive: limit 20 with pageIndex 3 skips 60 rows, and pageIndex 0 is the first page.
	 */
	public void appendLimitAndOffst(DBQueryHelper qh, QueryBuilder queryBuilder) {
		int limit = qh.getLimit();
		int offset = qh.getOffset();
		int pageIndex = qh.getPageIndex();
		if(limit>0) {
			queryBuilder.limit(limit);
		}
		if(offset>0) {
			queryBuilder.offset(offset);
		}else {
			if(limit>0&&pageIndex>0) {
				offset = pageIndex*limit;
				queryBuilder.offset(offset);
			}
		}
	}

	/**
	 * 相等条件查询
	 * @param qh
	 * @param queryBuilder
	 */
	private void appendEqConQueryBuilder(DBQueryHelper qh, QueryBuilder queryBuilder) {
		ArrayMap<String, Property> eqMap = qh.getEqMap();
		int conCount = eqMap==null?0:eqMap.size();
		if(conCount == 0) {
			return;
		}
		// Map keys are the values to match and map values are the columns. With OR, the first two
		// conditions fill whereOr's fixed parameters and the rest go into conArr. Three entries
		// give conCount 1 and one extra slot, two give a null array and a two-term whereOr, and
		// one falls back to a plain where.
		if(qh.isConOr()) {
			//为了保证至少有两个输入参数
			conCount-=2;
			WhereCondition[] conArr = conCount>0?new WhereCondition[conCount]:null;
			int conIndex = 0;
			WhereCondition firstCon = null;
			WhereCondition secondCon = null;
			for(String eqKey:eqMap.keySet()) {
				if(firstCon==null) {
					firstCon = eqMap.getOrDefault(eqKey, null).eq(eqKey);
				}else if(secondCon==null) {
					secondCon = eqMap.getOrDefault(eqKey, null).eq(eqKey);
				}else {
					if(conArr!=null) {
						conArr[conIndex++] = eqMap.getOrDefault(eqKey, null).eq(eqKey);
					}
				}
			}
			if(firstCon!=null) {
				if(secondCon!=null) {
					if(conArr!=null) {
						queryBuilder.whereOr(firstCon, secondCon, conArr);
					}else {
						queryBuilder.whereOr(firstCon, secondCon);
					}
				}else {
					queryBuilder.where(firstCon);
				}
			}
		}else {
			//为了保证至少有一个输入参数
			conCount-=1;
			String.format("appendEqConQueryBuilder freeNum=%d", conCount);
			// Holds size minus one extra conditions, since the first fills where's required
			// argument; three entries give two extras, and all three are ANDed.
			WhereCondition[] conArr = conCount>0?new WhereCondition[conCount]:null;
			int conIndex = 0;
			WhereCondition firstCon = null;
			for(String eqKey:eqMap.keySet()) {
				String.format("appendEqConQueryBuilder propertyVal=%s", eqKey);
				if(firstCon==null) {
					firstCon = eqMap.getOrDefault(eqKey, null).eq(eqKey);
				}else {
					if(conArr!=null) {
						conArr[conIndex++] = eqMap.getOrDefault(eqKey, null).eq(eqKey);
					}
				}
			}
			if(firstCon!=null) {
				if(conArr!=null) {
					queryBuilder.where(firstCon, conArr);
				}else {
					queryBuilder.where(firstCon);
				}
			}
		}
	}

	/**
	 * 模糊条件查询
	 * @param qh
	 * @param queryBuilder
	 */
	private void appendLikeConQueryBuilder(DBQueryHelper qh, QueryBuilder queryBuilder) {
		ArrayMap<String, Property> likeMap = qh.getLikeMap();
		int conCount = likeMap==null?0:likeMap.size();
		if(conCount == 0) {
			return;
		}
		// Uses the same split as the equality builder, but each entry becomes a LIKE on its
		// column. The key is passed unchanged, so any wildcards must already be part of it.
		if(qh.isConOr()) {
			//为了保证至少有两个输入参数
			conCount-=2;
			WhereCondition[] conArr = conCount>0?new WhereCondition[conCount]:null;
			int conIndex = 0;
			WhereCondition firstCon = null;
			WhereCondition secondCon = null;
			for(String likeKey:likeMap.keySet()) {
				if(firstCon==null) {
					firstCon = likeMap.getOrDefault(likeKey, null).like(likeKey);
				}else if(secondCon==null) {
					secondCon = likeMap.getOrDefault(likeKey, null).like(likeKey);
				}else {
					if(conArr!=null) {
						conArr[conIndex++] = likeMap.getOrDefault(likeKey, null).like(likeKey);
					}
				}
			}
			if(firstCon!=null) {
				if(secondCon!=null) {
					if(conArr!=null) {
						queryBuilder.whereOr(firstCon, secondCon, conArr);
					}else {
						queryBuilder.whereOr(firstCon, secondCon);
					}
				}else {
					queryBuilder.where(firstCon);
				}
			}
		}else {
			//为了保证至少有一个输入参数
			conCount-=1;
			WhereCondition[] conArr = conCount>0?new WhereCondition[conCount]:null;
			int conIndex = 0;
			WhereCondition firstCon = null;
			for(String likeKey:likeMap.keySet()) {
				if(firstCon==null) {
					firstCon = likeMap.getOrDefault(likeKey, null).like(likeKey);
				}else {
					if(conArr!=null) {
						conArr[conIndex++] = likeMap.getOrDefault(likeKey, null).like(likeKey);
					}
				}
			}
			if(firstCon!=null) {
				if(conArr!=null) {
					queryBuilder.where(firstCon, conArr);
				}else {
					queryBuilder.where(firstCon);
				}
			}
		}
	}

	/**
	 * 排序约束查询，本质上是在后面加了 ORDER BY &lt;property&gt; ASC | DESC
	 * @param qh
	 * @param queryBuilder
	 */
	private void appendOrderQueryBuilder(DBQueryHelper qh, QueryBuilder queryBuilder) {
		Property orderProperty = qh.getOrderProperty();
		if(orderProperty!=null) {
			if(qh.isDesc()) {
				queryBuilder.orderDesc(orderProperty);
			}else {
				queryBuilder.orderAsc(orderProperty);
			}
		}
	}


	public void insertTitleData(DBQueryHelper qh) {
		DB_TYPE dbType = qh.getDbType();
		// getData must hold a single TitleData here; a failed insert is printed and the row is
		// dropped.
		TitleData data = (TitleData) qh.getData();
		try {
			dbArr[dbType.ordinal()].getWDaoSession().getTitleDataDao().insert(data);
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			data.toString();
		}
	}

	/**
	 * 批量插入
	 * @param qh
	 */
	public void insertTitleDatas(DBQueryHelper qh) {
		// getData must hold a List of TitleData here.
		List<TitleData> dataList = (List<TitleData>) qh.getData();
		TitleDataDao dbTable = dbArr[qh.getDbType().ordinal()].getWDaoSession().getTitleDataDao();
		try {
			// Inserts all rows in one transaction. If that throws, the rows are retried one by
			// one, so every row that can be stored on its own still is.
			dbTable.insertInTx(dataList);
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			if(dataList==null) {
				return;
			}
			for(TitleData data1:dataList) {
				try {
					dbTable.insert(data1);
				} catch (Exception e1) {
					e.printStackTrace();
					e1.getMessage();
					data1.toString();
				}
			}
		}
	}

	public void clearTitleDataCache(DBQueryHelper qh) {
		try {
			// detachAll drops the DAO's cached entities so later loads read from the database.
			dbArr[qh.getDbType().ordinal()].getWDaoSession().getTitleDataDao().detachAll();
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
	}
	
	public List<TitleData> queryTitleDataList(DBQueryHelper qh) {
		try {
			// A null builder from genQueryBuilder makes this throw, which is caught below, so the
			// caller gets null.
			return genQueryBuilder(qh).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void emptyList(DBQueryHelper qh) {
		try {
			TitleDataDao dbTable = dbArr[qh.getDbType().ordinal()].getWDaoSession().getTitleDataDao();
			// Deletes exactly the rows the helper's query returns, including its limit and offset,
			// in one transaction.
			dbTable.deleteInTx(queryTitleDataList(qh));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clearTitleDatas(DBQueryHelper qh) {
		try {
			// With no conditions the whole table is deleted; otherwise only the matching rows are.
			if(qh.noCon()) {
				dbArr[qh.getDbType().ordinal()].getWDaoSession().getTitleDataDao().deleteAll();
			}else {
				emptyList(qh);
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
		// Runs after either path, even after a failure, so no cached entity outlives its deleted
		// row.
		clearTitleDataCache(qh);
	}

	public TitleData queryTitleData(DBQueryHelper qh) {
		try {
			// An empty or null result throws here and is returned as null, so a miss and an error
			// look the same.
			return queryTitleDataList(qh).get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int countTitleData(DBQueryHelper qh) {
		try {
			// The count honours the same conditions as the list query; the long is narrowed to
			// int.
			return (int) genQueryBuilder(qh).count();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 查询指定时间戳下不重复的 textType
	 * @param dbTp
	 * @param key
	 * @return
	 */
	public List<String> queryTextTypeList(DB_TYPE dbTp, String key) {
		ArrayList<String> typeList = new ArrayList<String>();
		try {
			Database wMDb = dbArr[dbTp.ordinal()].getWDaoSession().getDatabase();
			// The timestamp is bound as a parameter. The table name TITLE_DATA is written out by
			// hand, so it must match the DAO's table.
			Cursor cursor = wMDb.rawQuery("SELECT DISTINCT "+TitleDataDao.Properties.TextType.columnName+" FROM TITLE_DATA"
					+" WHERE "+TitleDataDao.Properties.Timestamp.columnName+"=?", new String[]{key});
			if(cursor.moveToFirst()) {
				do {
					String type = cursor.getString(0);
					// Null or empty types are skipped; DISTINCT already removes repeats.
					if(!TextUtils.isEmpty(type)) {
						typeList.add(type);
					}
				} while(cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
		return typeList;
	}

	/**
	 * Releases each database, the shared context and the extra database, then clears ins. The
	 * caller must fetch Ins() again and call initDBs before further use.
	 */
	public void release() {
		if(dbArr !=null) {
			for(GeenDaoMovieOpCls oCls:dbArr) {
				if(oCls !=null) {
					oCls.release();
				}
			}
			dbArr = null;
		}
		
		if(dbContext!=null) {
			dbContext.release();
			dbContext=null;
		}
		if(extraDB!=null) {
			extraDB.release();
			extraDB = null;
		}
		ins = null;
	}
}
