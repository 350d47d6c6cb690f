/*
 * Holds a sort field name and a sort direction as plain strings, with nested enums listing
 * ASC/DESC and name/endBalance.
 */
package com.obrelia.raseed.model.Entities;

import java.io.Serializable;

public class GeneralSortModel implements Serializable {
    private String orderBy;
    private String orderByType;

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOrderByType() {
        return orderByType;
    }

    public void setOrderByType(String orderByType) {
        this.orderByType = orderByType;
    }

    /**
     * The matching fields are Strings, so a caller passes a constant's name(), for example "DESC",
     * rather than the enum value.
     */
    public enum orderByType {ASC, DESC}

    public enum orderBy {name, endBalance}
}
