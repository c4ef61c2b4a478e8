/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable.renderers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableModel;

/**
 * Renderer of body cells and holder of the drawing helpers the
 * other renderers share. Its own drawCell paints with the shared {@link #m_TextRenderer}, so a
 * model can restyle that one renderer (background, border colours) just before a cell is drawn.
 * Must be first used on the UI thread.
 */
public class DefaultCellRenderer implements KTableCellRenderer {
	/** Flat cell with solid lines instead of a raised button look. */
	public static final int STYLE_FLAT = 0x04;
	/** Header shows a triangle when its column is sorted. */
	public static final int INDICATION_SORT = 0x08;
	/** Header is highlighted while cells under it are selected. */
	public static final int INDICATION_FOCUS = 0x10;
	/** Selected cells take the selection colours. */
	public static final int INDICATION_FOCUS_ROW = 0x20;
	/** Header looks pressed while clicked. */
	public static final int INDICATION_CLICKED = 0x40;

	public static final Color COLOR_TEXT = Display.getDefault().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	public static final Color COLOR_BACKGROUND = Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	public static final Color COLOR_FIXEDBACKGROUND = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	public static final Color COLOR_LINE_LIGHTGRAY = new Color(215, 215, 215);
	public static final Color COLOR_LINE_DARKGRAY = new Color(150, 150, 150);
	public static final Color COLOR_FIXEDHIGHLIGHT = new Color(200, 215, 235);
	public static final Color COLOR_BGROWFOCUS = Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
	public static final Color COLOR_FGROWFOCUS = Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);

	/** The renderer every DefaultCellRenderer draws with. */
	public static final TextCellRenderer m_TextRenderer = new TextCellRenderer(INDICATION_FOCUS_ROW);

	protected int m_Style;
	protected Color m_BackgroundColor = COLOR_BACKGROUND;
	protected Color m_ForegroundColor = COLOR_TEXT;
	protected Color m_RightBorderColor = COLOR_LINE_LIGHTGRAY;
	protected Color m_BottomBorderColor = COLOR_LINE_LIGHTGRAY;
	private Font savedFont;

	public DefaultCellRenderer(int style) {
		m_Style = style;
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model) {
		m_TextRenderer.drawCell(gc, rect, col, row, content, focus, fixed, clicked, model);
	}

	public Color getBackground() {
		return m_BackgroundColor;
	}

	public void setBackground(Color color) {
		m_BackgroundColor = color;
	}

	public Color getForeground() {
		return m_ForegroundColor;
	}

	public void setRightBorderColor(Color color) {
		m_RightBorderColor = color;
	}

	public void setBottomBorderColor(Color color) {
		m_BottomBorderColor = color;
	}

	public Color getDefaultLineColor() {
		return COLOR_LINE_LIGHTGRAY;
	}

	/** Remembers the GC's font; resetFont puts it back after drawing. */
	protected void applyFont(GC gc) {
		savedFont = gc.getFont();
	}

	protected void resetFont(GC gc) {
		if (savedFont != null && !savedFont.isDisposed()) {
			gc.setFont(savedFont);
		}
	}

	/** Draws the bottom and right cell lines and returns the area inside them. */
	protected Rectangle drawDefaultSolidCellLine(GC gc, Rectangle rect, Color bottomColor, Color rightColor) {
		int right = rect.x + rect.width - 1;
		int bottom = rect.y + rect.height - 1;
		gc.setForeground(bottomColor);
		gc.drawLine(rect.x, bottom, right, bottom);
		gc.setForeground(rightColor);
		gc.drawLine(right, rect.y, right, bottom);
		return new Rectangle(rect.x, rect.y, rect.width - 1, rect.height - 1);
	}

	/** Fills rect with bg and draws the content (an image, or its text) with fg, vertically centred. */
	protected void drawCellContent(GC gc, Rectangle rect, int col, int row, Object content, KTableModel model,
			Color bg, Color fg) {
		gc.setBackground(bg);
		gc.setForeground(fg);
		gc.fillRectangle(rect);
		if (content instanceof Image) {
			Rectangle bounds = ((Image) content).getBounds();
			gc.drawImage((Image) content, rect.x + 2, rect.y + (rect.height - bounds.height) / 2);
			return;
		}
		String text = content == null ? "" : content.toString();
		Point extent = gc.stringExtent(text);
		gc.drawString(text, rect.x + 3, rect.y + (rect.height - extent.y) / 2, true);
	}

	/** Draws a raised (or, when pressed, sunken) button over rect, with optional centred text. */
	protected void drawCellButton(GC gc, Rectangle rect, String text, boolean pressed) {
		Display display = Display.getCurrent();
		Color light = display.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
		Color dark = display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		int right = rect.x + rect.width - 1;
		int bottom = rect.y + rect.height - 1;
		gc.setBackground(COLOR_FIXEDBACKGROUND);
		gc.fillRectangle(rect);
		gc.setForeground(pressed ? dark : light);
		gc.drawLine(rect.x, rect.y, right, rect.y);
		gc.drawLine(rect.x, rect.y, rect.x, bottom);
		gc.setForeground(pressed ? light : dark);
		gc.drawLine(rect.x, bottom, right, bottom);
		gc.drawLine(right, rect.y, right, bottom);
		if (text != null && !text.isEmpty()) {
			Point extent = gc.stringExtent(text);
			gc.setForeground(COLOR_TEXT);
			gc.drawString(text, rect.x + (rect.width - extent.x) / 2, rect.y + (rect.height - extent.y) / 2, true);
		}
	}
}
