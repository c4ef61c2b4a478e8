/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable.renderers;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

import de.kupzog.ktable.KTableModel;

/**
 * Paints a body cell as text on its background with its right and
 * bottom border colours; a selected cell takes the selection colours.
 */
public class TextCellRenderer extends DefaultCellRenderer {
	public TextCellRenderer(int style) {
		super(style);
	}

	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model) {
		applyFont(gc);
		boolean selected = focus && (m_Style & INDICATION_FOCUS_ROW) != 0;
		Color bg = selected ? COLOR_BGROWFOCUS : getBackground();
		Color fg = selected ? COLOR_FGROWFOCUS : getForeground();
		rect = drawDefaultSolidCellLine(gc, rect, m_BottomBorderColor, m_RightBorderColor);
		drawCellContent(gc, rect, col, row, content, model, bg, fg);
		resetFont(gc);
	}
}
