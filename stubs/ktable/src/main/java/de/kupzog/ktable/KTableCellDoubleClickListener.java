package de.kupzog.ktable;

/**
 * Stand-in for the KTable library: told when the user double-clicks a cell. Positions are grid
 * positions as shown, before any sort mapping.
 */
public interface KTableCellDoubleClickListener {
	void cellDoubleClicked(int col, int row, int statemask);

	void fixedCellDoubleClicked(int col, int row, int statemask);
}
