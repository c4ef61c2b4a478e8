/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable.renderers;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.KTableSortComparator;
import de.kupzog.ktable.KTableSortedModel;

/**
 * Paints header cells, as buttons or (STYLE_FLAT) flat, with the
 * focus, pressed and sort indications the style bits ask for.
 */
public class FixedCellRenderer extends DefaultCellRenderer {
	public FixedCellRenderer(int style) {
		super(style);
		setBackground(COLOR_FIXEDBACKGROUND);
	}

	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model) {
		applyFont(gc);
		Color bg = getBackground();
		Color fg = getForeground();
		Color border = COLOR_LINE_DARKGRAY;
		if (focus && (m_Style & INDICATION_FOCUS) != 0) {
			bg = COLOR_FIXEDHIGHLIGHT;
		}
		if (focus && (m_Style & INDICATION_FOCUS_ROW) != 0) {
			bg = COLOR_BGROWFOCUS;
			fg = COLOR_FGROWFOCUS;
			border = COLOR_BGROWFOCUS;
		}
		if ((m_Style & STYLE_FLAT) != 0) {
			rect = drawDefaultSolidCellLine(gc, rect, border, border);
		} else {
			drawCellButton(gc, rect, "", clicked && (m_Style & INDICATION_CLICKED) != 0);
			rect = new Rectangle(rect.x + 2, rect.y + 2, rect.width - 5, rect.height - 5);
		}
		drawCellContent(gc, rect, col, row, content, model, bg, fg);
		if ((m_Style & INDICATION_SORT) != 0) {
			drawSortIndicator(gc, rect, col, row, model);
		}
		resetFont(gc);
	}

	/** A triangle at the right of the header of the sorted column: up ascending, down descending. */
	private void drawSortIndicator(GC gc, Rectangle rect, int col, int row, KTableModel model) {
		if (!(model instanceof KTableSortedModel) || row >= model.getFixedHeaderRowCount()) {
			return;
		}
		KTableSortedModel sortedModel = (KTableSortedModel) model;
		if (sortedModel.getSortColumn() != col || sortedModel.getSortState() == KTableSortComparator.SORT_NONE) {
			return;
		}
		int x = rect.x + rect.width - 10;
		int y = rect.y + rect.height / 2;
		gc.setBackground(COLOR_LINE_DARKGRAY);
		if (sortedModel.getSortState() == KTableSortComparator.SORT_UP) {
			gc.fillPolygon(new int[] { x, y + 2, x + 8, y + 2, x + 4, y - 3 });
		} else {
			gc.fillPolygon(new int[] { x, y - 2, x + 8, y - 2, x + 4, y + 3 });
		}
	}
}
