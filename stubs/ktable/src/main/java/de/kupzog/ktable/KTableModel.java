/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable;

/**
 * What a {@link KTable} asks of its model. Rows and columns are
 * grid positions, the fixed header rows and columns included.
 */
public interface KTableModel {
	Object getContentAt(int col, int row);

	void setContentAt(int col, int row, Object value);

	/** The in-place editor of a cell, or null when the cell cannot be edited. */
	KTableCellEditor getCellEditor(int col, int row);

	KTableCellRenderer getCellRenderer(int col, int row);

	int getRowCount();

	int getColumnCount();

	int getFixedHeaderRowCount();

	int getFixedSelectableRowCount();

	int getFixedHeaderColumnCount();

	int getFixedSelectableColumnCount();

	boolean isColumnResizable(int col);

	boolean isRowResizable(int row);

	int getColumnWidth(int col);

	void setColumnWidth(int col, int width);

	int getRowHeight(int row);

	void setRowHeight(int row, int height);
}
