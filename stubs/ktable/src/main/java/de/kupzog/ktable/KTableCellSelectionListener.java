/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable;

/**
 * Told when the user clicks a cell. Positions are grid positions.
 */
public interface KTableCellSelectionListener {
	void cellSelected(int col, int row, int statemask);

	/** A click on a fixed (header) cell. */
	void fixedCellSelected(int col, int row, int statemask);
}
