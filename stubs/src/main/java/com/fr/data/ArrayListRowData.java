// Stand-in for the host's row data: one row's values in column order.
package com.fr.data;

import java.util.List;

public class ArrayListRowData {

    private final List<?> values;

    public ArrayListRowData(List<?> values) {
        this.values = values;
    }

    public Object get(int index) {
        return values.get(index);
    }
}
