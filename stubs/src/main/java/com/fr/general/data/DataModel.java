// Stand-in for the host's table data model: rows and named columns, read by index.
package com.fr.general.data;

public interface DataModel {

    int getRowCount();

    int getColumnCount();

    String getColumnName(int col);

    Object getValueAt(int row, int col);
}
