/*
 * Holds the conditions of one query: equality and LIKE conditions keyed by field name, each with a
 * greenDAO Property, an order property with a descending flag, offset, limit, page index, the flag
 * read by isConOr, a payload object and a database type. Callers fill it through the setters and
 * add methods and read it back through the getters. reset returns every field to its default so
 * the helper can be reused, and release also drops both maps.
 */
package com.melmeria.db.cls;

import androidx.collection.ArrayMap;

import org.greenrobot.greendao.Property;

public class DBQueryHelper {

    private ArrayMap<String, Property> eqMap;
    private ArrayMap<String, Property> likeMap;
    /**
     * -1 is the value that both the field initializers and reset give to offset, limit and
     * pageIndex.
     */
    private int offset = -1;
    private Property orderProperty;
    private int limit = -1;
    private int pageIndex = -1;
    private boolean isConOr;
    private boolean isDesc;
    private Object data;
    private SpeechDBMgr.DB_TYPE dbType;

    public DBQueryHelper(SpeechDBMgr.DB_TYPE dbType){
        this();
        this.dbType = dbType;
    }

    public DBQueryHelper() {
        eqMap = new ArrayMap<>();
        likeMap = new ArrayMap<>();
    }

    /**
     * True when neither map holds an entry; a null map counts as empty, so this also returns true
     * after release.
     */
    public boolean noCon(){
        return (eqMap == null || eqMap.isEmpty())
                && (likeMap == null || likeMap.isEmpty());
    }

    /**
     * Afterwards both maps are null, so the add, delete and empty methods throw
     * NullPointerException; noCon and reset check for null and still work.
     */
    public void release(){
        reset(null);
        likeMap = null;
        eqMap = null;
    }

    public void reset(SpeechDBMgr.DB_TYPE dbType){
        if(eqMap != null) eqMap.clear();
        if(likeMap != null) likeMap.clear();
        this.offset = -1;
        this.limit = -1;
        this.pageIndex = -1;
        isConOr = false;
        isDesc = false;
        orderProperty = null;
        this.data = null;
        this.dbType = dbType;
    }

    /**
     * A second call with the same fieldName replaces the earlier Property.
     */
    public void addToEqMap(Property clazz, String fieldName) {
        eqMap.put(fieldName, clazz);
    }

    public void addToLikeMap(Property clazz, String fieldName) {
        likeMap.put(fieldName, clazz);
    }

    public void delItemEqMap(String fieldName){
        eqMap.remove(fieldName);
    }

    public void delItemLikeMap(String fieldName){
        likeMap.remove(fieldName);
    }

    public void emptyEqMap(){
        eqMap.clear();
    }

    public void emptyLikeMap(){
        likeMap.clear();
    }

    public Object getData() {
        return data;
    }

    public SpeechDBMgr.DB_TYPE getDbType() {
        return dbType;
    }

    /**
     * Returns the live map, so changes the caller makes alter this helper's conditions.
     */
    public ArrayMap<String, Property> getEqMap() {
        return eqMap;
    }

    public ArrayMap<String, Property> getLikeMap() {
        return likeMap;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public Property getOrderProperty() {
        return orderProperty;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isConOr() {
        return isConOr;
    }

    public boolean isDesc() {
        return isDesc;
    }

    public void setConOr(boolean conOr) {
        isConOr = conOr;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDbType(SpeechDBMgr.DB_TYPE dbType) {
        this.dbType = dbType;
    }

    public void setDesc(boolean desc) {
        isDesc = desc;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOrderProperty(Property orderProperty) {
        this.orderProperty = orderProperty;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
