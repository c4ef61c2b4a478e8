/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable;

import java.util.Comparator;

/**
 * Orders model rows by the content of one column. Subclasses
 * compare two cell contents in ascending order; SORT_DOWN reverses the result.
 */
public abstract class KTableSortComparator implements Comparator<Integer> {
	public static final int SORT_NONE = -1;
	public static final int SORT_UP = 1;
	public static final int SORT_DOWN = 2;

	private final KTableSortedModel model;
	private int columnIndex;
	private int direction;

	public KTableSortComparator(KTableSortedModel model, int columnIndex, int direction) {
		this.model = model;
		this.columnIndex = columnIndex;
		this.direction = direction;
	}

	/** Compares the contents o1 and o2 of model rows row1 and row2, ascending. */
	public abstract int doCompare(Object o1, Object o2, int row1, int row2);

	@Override
	public int compare(Integer row1, Integer row2) {
		int result = doCompare(model.doGetContentAt(columnIndex, row1), model.doGetContentAt(columnIndex, row2),
				row1, row2);
		return direction == SORT_DOWN ? -Integer.signum(result) : result;
	}

	public int getColumnToSortOn() {
		return columnIndex;
	}

	public void setColumnToCompare(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public int getSortDirection() {
		return direction;
	}

	public void setSortDirection(int direction) {
		this.direction = direction;
	}
}
