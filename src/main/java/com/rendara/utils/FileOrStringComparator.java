/*
 * Compares either two File objects through MacGenType.compareFileByLastChar or two Strings through
 * MacGenType.compareByLastChar. The kind given at construction picks which one: 0 means files, and
 * any other value means strings.
 */
package com.rendara.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Compares two files or two strings, depending on the kind it was created with.
 */
public final class FileOrStringComparator implements Comparator {
    /**
     * Comparator for files.
     */
    public static final FileOrStringComparator FILE_COMPARATOR = new FileOrStringComparator(0);
    /**
     * Comparator for strings.
     */
    public static final FileOrStringComparator STRING_COMPARATOR = new FileOrStringComparator(1);
    public final int kind;

    public FileOrStringComparator(int i) {
        kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // The comparator is raw and casts its arguments, so passing the wrong element type for the
        // kind throws ClassCastException.
        switch (kind) {
            case 0:
                return MacGenType.compareFileByLastChar((File) obj, (File) obj2);
            default:
                return MacGenType.compareByLastChar((String) obj, (String) obj2);
        }
    }
}
