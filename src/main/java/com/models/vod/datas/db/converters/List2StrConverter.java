/*
 * Stores a list of strings in one database column as a single semicolon-joined string and rebuilds
 * an ArrayList by splitting on semicolons; greenDAO calls one method on write and the other on
 * read.
 */
package com.models.vod.datas.db.converters;

import android.text.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

public class List2StrConverter implements PropertyConverter<List<String>, String>
{
    public List2StrConverter()
    {
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty)
    {
        StringBuilder builder = new StringBuilder();
        int size = entityProperty == null ? 0 : entityProperty.size();
        // The loop stops before the last element so no trailing separator is written; a null or
        // empty list gives an empty string.
        for (int i = 0, length = size - 1; i < length; ++i)
            builder.append(entityProperty.get(i)).append(";");
        if (size > 0)
            builder.append(entityProperty.get(size - 1));
        return builder.toString();
    }

    @Override
    public ArrayList<String> convertToEntityProperty(String databaseValue)
    {
        ArrayList<String> list = new ArrayList<>();
        // Null or empty text gives an empty list; an element that itself held a semicolon comes
        // back as two.
        String[] objs = TextUtils.isEmpty(databaseValue) ? null : databaseValue.split(";");
        int size = objs == null ? 0 : objs.length;
        for (int i = 0, length = size; i < length; ++i)
            list.add(objs[i]);
        return list;
    }
}
