/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A model whose body rows can be shown in sorted order.
 * Subclasses answer the do* methods in model rows; this class maps each shown row to its model row
 * first. Header rows are never moved. When the row count changes the order returns to the model's.
 */
public abstract class KTableSortedModel implements KTableModel {
	/** Shown body position -> model row. */
	private final List<Integer> rowMapping = new ArrayList<Integer>();
	private int sortColumn = -1;
	private int sortState = KTableSortComparator.SORT_NONE;
	private final Map<Integer, Integer> columnWidths = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> rowHeights = new HashMap<Integer, Integer>();

	public KTableSortedModel() {
	}

	/** Forgets sizes and sort order; call once the data the do* methods read is in place. */
	public void initialize() {
		columnWidths.clear();
		rowHeights.clear();
		resetRowMapping();
	}

	public abstract Object doGetContentAt(int col, int row);

	public abstract void doSetContentAt(int col, int row, Object value);

	public abstract KTableCellEditor doGetCellEditor(int col, int row);

	public abstract KTableCellRenderer doGetCellRenderer(int col, int row);

	public abstract int doGetRowCount();

	public abstract int doGetColumnCount();

	public abstract int getRowHeightMinimum();

	public abstract int getInitialColumnWidth(int column);

	public abstract int getInitialRowHeight(int row);

	public Object getContentAt(int col, int row) {
		return doGetContentAt(col, mapRowIndexToModel(row));
	}

	public void setContentAt(int col, int row, Object value) {
		doSetContentAt(col, mapRowIndexToModel(row), value);
	}

	public KTableCellEditor getCellEditor(int col, int row) {
		return doGetCellEditor(col, mapRowIndexToModel(row));
	}

	public KTableCellRenderer getCellRenderer(int col, int row) {
		return doGetCellRenderer(col, mapRowIndexToModel(row));
	}

	public int getRowCount() {
		return doGetRowCount();
	}

	public int getColumnCount() {
		return doGetColumnCount();
	}

	/** The model row shown at grid row row. */
	public int mapRowIndexToModel(int row) {
		int fixedRows = getFixedHeaderRowCount() + getFixedSelectableRowCount();
		if (row < fixedRows || row >= getRowCount()) {
			return row;
		}
		if (rowMapping.size() != getRowCount() - fixedRows) {
			resetRowMapping();
		}
		return rowMapping.get(row - fixedRows);
	}

	/** Orders the body rows by the comparator's column and direction. */
	public void sort(KTableSortComparator comparator) {
		resetRowMapping();
		if (comparator.getSortDirection() != KTableSortComparator.SORT_NONE) {
			rowMapping.sort(comparator);
		}
		sortColumn = comparator.getColumnToSortOn();
		sortState = comparator.getSortDirection();
	}

	public int getSortColumn() {
		return sortColumn;
	}

	/** One of KTableSortComparator.SORT_NONE, SORT_UP, SORT_DOWN. */
	public int getSortState() {
		return sortState;
	}

	private void resetRowMapping() {
		rowMapping.clear();
		for (int row = getFixedHeaderRowCount() + getFixedSelectableRowCount(); row < getRowCount(); row++) {
			rowMapping.add(row);
		}
		sortColumn = -1;
		sortState = KTableSortComparator.SORT_NONE;
	}

	public boolean isFixedCell(int col, int row) {
		return row < getFixedHeaderRowCount() + getFixedSelectableRowCount()
				|| col < getFixedHeaderColumnCount() + getFixedSelectableColumnCount();
	}

	public boolean isHeaderCell(int col, int row) {
		return row < getFixedHeaderRowCount() || col < getFixedHeaderColumnCount();
	}

	public int getColumnWidth(int col) {
		Integer width = columnWidths.get(col);
		return width != null ? width : getInitialColumnWidth(col);
	}

	public void setColumnWidth(int col, int width) {
		columnWidths.put(col, Math.max(width, 10));
	}

	public int getRowHeight(int row) {
		Integer height = rowHeights.get(row);
		return height != null ? height : Math.max(getInitialRowHeight(row), getRowHeightMinimum());
	}

	public void setRowHeight(int row, int height) {
		rowHeights.put(row, Math.max(height, getRowHeightMinimum()));
	}
}
