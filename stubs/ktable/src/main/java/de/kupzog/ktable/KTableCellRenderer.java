/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints one cell. focus is true for a selected cell (and for the
 * fixed cells heading a selection), fixed for header cells, clicked while a header is pressed.
 */
public interface KTableCellRenderer {
	void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model);
}
