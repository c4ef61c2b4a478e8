/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable;

/**
 * Sorts the table by a column when its header cell is clicked;
 * clicking the sorted column again reverses the order.
 */
public class KTableSortOnClick implements KTableCellSelectionListener {
	private final KTable table;
	private final KTableSortComparator comparator;

	public KTableSortOnClick(KTable table, KTableSortComparator comparator) {
		this.table = table;
		this.comparator = comparator;
	}

	public void cellSelected(int col, int row, int statemask) {
	}

	public void fixedCellSelected(int col, int row, int statemask) {
		if (!(table.getModel() instanceof KTableSortedModel) || row >= table.getModel().getFixedHeaderRowCount()) {
			return;
		}
		KTableSortedModel model = (KTableSortedModel) table.getModel();
		int direction = KTableSortComparator.SORT_UP;
		if (model.getSortColumn() == col && model.getSortState() == KTableSortComparator.SORT_UP) {
			direction = KTableSortComparator.SORT_DOWN;
		}
		comparator.setColumnToCompare(col);
		comparator.setSortDirection(direction);
		model.sort(comparator);
		table.redraw();
	}
}
