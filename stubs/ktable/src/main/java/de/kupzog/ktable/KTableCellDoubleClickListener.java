/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable;

/**
 * Told when the user double-clicks a cell. Positions are grid
 * positions as shown, before any sort mapping.
 */
public interface KTableCellDoubleClickListener {
	void cellDoubleClicked(int col, int row, int statemask);

	void fixedCellDoubleClicked(int col, int row, int statemask);
}
