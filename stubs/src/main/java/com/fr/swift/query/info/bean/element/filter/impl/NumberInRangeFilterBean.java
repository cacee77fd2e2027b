// Stand-in for the analytics engine's number range filter on one column.
package com.fr.swift.query.info.bean.element.filter.impl;

import com.fr.swift.query.info.bean.element.filter.impl.value.RangeFilterValueBean;

public class NumberInRangeFilterBean {

    private String column;
    private RangeFilterValueBean filterValue;

    public void setColumn(String column) {
        this.column = column;
    }

    public void setFilterValue(RangeFilterValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
