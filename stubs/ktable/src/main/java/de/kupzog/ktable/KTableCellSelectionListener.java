package de.kupzog.ktable;

/**
 * Stand-in for the KTable library: told when the user clicks a cell. Positions are grid positions.
 */
public interface KTableCellSelectionListener {
	void cellSelected(int col, int row, int statemask);

	/** A click on a fixed (header) cell. */
	void fixedCellSelected(int col, int row, int statemask);
}
