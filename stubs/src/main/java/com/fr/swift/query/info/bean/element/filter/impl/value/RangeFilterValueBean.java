// Stand-in for the analytics engine's range bounds, as decimal text.
package com.fr.swift.query.info.bean.element.filter.impl.value;

public class RangeFilterValueBean {

    private String start;
    private String end;

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
