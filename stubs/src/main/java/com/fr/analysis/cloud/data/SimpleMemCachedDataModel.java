// Stand-in for the host's in-memory data model: a list of ArrayListRowData with column names.
package com.fr.analysis.cloud.data;

import com.fr.data.ArrayListRowData;
import com.fr.general.data.DataModel;

import java.util.List;

public class SimpleMemCachedDataModel implements DataModel {

    private final List<?> rows;
    private final String[] columnNames;

    public SimpleMemCachedDataModel(List<?> rows, String[] columnNames) {
        this.rows = rows;
        this.columnNames = columnNames;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        return ((ArrayListRowData) rows.get(row)).get(col);
    }
}
