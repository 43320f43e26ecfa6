/*
 * Immutable pair with no accessors; once in Params.orderby, Gson writes its two fields as "field"
 * and "order".
 */
package com.rendara.data;

/**
 * One sort key of a list request: a field and its direction.
 */
public final class OrderbyItem {
    private final String field;
    private final String order;

    public OrderbyItem(String field, String order) {
        this.field = field;
        this.order = order;
    }
}
