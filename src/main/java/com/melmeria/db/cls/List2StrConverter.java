/*
 * Turns a list of strings into one ';'-joined string for storage and back, so [a, b, c] becomes
 * "a;b;c". A null or empty list stores "", and a null or empty string reads back as an empty list.
 */
package com.melmeria.db.cls;

import android.text.TextUtils;

import java.util.ArrayList;

public class List2StrConverter {

    public Object convertToDatabaseValue(Object entityProperty) {
        return convertToDatabaseValue((ArrayList) entityProperty);
    }

    public Object convertToEntityProperty(Object databaseValue) {
        String dbVal = (String) databaseValue;
        return convertToEntityProperty(dbVal);
    }

    public String convertToDatabaseValue(ArrayList<String> entityProperty) {
        int k = 0;
        int len = (entityProperty == null) ? 0 : entityProperty.size();
        StringBuilder dbVal = new StringBuilder();
        // tmp is the last index: every element before it gets a trailing ';' and the last gets
        // none.
        int tmp = len - 1;

        while (k < tmp) {
            dbVal.append(entityProperty.get(k)).append(";");
            k++;
        }

        if (len > 0) {
            dbVal.append(entityProperty.get(tmp));
        }
        return dbVal.toString();
    }

    /**
     * 转换后的结果值只读，若外部改变结果，则数据库中的数据不变化。此外，空的数据库记录对应空的Entity字段。
     */
    public ArrayList<String> convertToEntityProperty(String databaseValue) {
        ArrayList<String> entityValues = new ArrayList<>();
        // An element containing ';' comes back as several elements, and split drops trailing empty
        // strings, so [a, ""] stores "a;" and reads back as [a].
        String[] property = TextUtils.isEmpty(databaseValue) ? null : databaseValue.split(";");
        int len = (property == null) ? 0 : property.length;

        for (int k = 0; k < len; ++k) {
            entityValues.add(property[k]);
        }
        return entityValues;
    }
}
