/*
 * Keeps its own copy of the given long values, with one empty IntBucket per value, so both arrays
 * have the same length; DEFAULT is a table with no values.
 */
package app.lookup;

import java.util.Arrays;

public final class LongTable {

    public static final LongTable DEFAULT = new LongTable();

    public final int length;

    public final long[] values;

    public final LongTable.IntBucket[] buckets;

    public LongTable(final long... initial) {
        length = initial.length;
        values = Arrays.copyOf(initial, length);
        buckets = new LongTable.IntBucket[length];
        for (int i = 0; i < length; i++) {
            buckets[i] = new LongTable.IntBucket();
        }
    }

    public final static class IntBucket {

        public final int[] slots = {};
    }
}
