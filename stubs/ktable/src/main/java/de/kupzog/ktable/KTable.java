/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;

/**
 * A grid drawn on a canvas from a {@link KTableModel}. The fixed
 * rows and columns stay in place while the body scrolls by whole rows and columns. A click selects a
 * cell (Ctrl adds, Shift extends when SWT.MULTI is set), a click on a header cell is reported to the
 * selection listeners (so {@link KTableSortOnClick} can sort), a double-click is reported to the
 * double-click listeners and then, unless one of them opened a dialog, opens the model's cell
 * editor, as do Enter and F2. Header borders
 * can be dragged to resize columns and rows. All positions are grid positions as shown.
 */
public class KTable extends Canvas {
	private static final int RESIZE_MARGIN = 4;

	private KTableModel model;
	private final boolean multiSelect;
	/** First body row and column shown. */
	private int topRow;
	private int leftColumn;
	private final List<Point> selection = new ArrayList<Point>();
	private Point focusCell;
	/** Header cell held down by the mouse. */
	private Point clickedCell;
	private KTableCellEditor cellEditor;
	private int resizeColumn = -1;
	private int resizeRow = -1;
	private int resizeStart;
	private int resizeStartSize;
	private final List<KTableCellSelectionListener> selectionListeners = new ArrayList<KTableCellSelectionListener>();
	private final List<KTableCellDoubleClickListener> doubleClickListeners = new ArrayList<KTableCellDoubleClickListener>();

	public KTable(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		multiSelect = (style & SWT.MULTI) != 0;
		addPaintListener(event -> paint(event.gc));
		addListener(SWT.Resize, event -> updateScrollBars());
		addListener(SWT.MouseDown, this::mouseDown);
		addListener(SWT.MouseMove, this::mouseMove);
		addListener(SWT.MouseUp, this::mouseUp);
		addListener(SWT.MouseDoubleClick, this::mouseDoubleClick);
		addListener(SWT.KeyDown, this::keyDown);
		addListener(SWT.Dispose, event -> closeCellEditor(false));
		addListener(SWT.Traverse, event -> {
			// Arrows and Enter move or edit inside the grid instead of leaving it.
			if (event.detail == SWT.TRAVERSE_ARROW_NEXT || event.detail == SWT.TRAVERSE_ARROW_PREVIOUS
					|| event.detail == SWT.TRAVERSE_RETURN) {
				event.doit = false;
			}
		});
		ScrollBar vertical = getVerticalBar();
		if (vertical != null) {
			vertical.addListener(SWT.Selection, event -> {
				closeCellEditor(true);
				topRow = fixedRows() + vertical.getSelection();
				redraw();
			});
		}
		ScrollBar horizontal = getHorizontalBar();
		if (horizontal != null) {
			horizontal.addListener(SWT.Selection, event -> {
				closeCellEditor(true);
				leftColumn = fixedColumns() + horizontal.getSelection();
				redraw();
			});
		}
	}

	public void setModel(KTableModel model) {
		closeCellEditor(false);
		this.model = model;
		selection.clear();
		focusCell = null;
		topRow = fixedRows();
		leftColumn = fixedColumns();
		redraw();
	}

	public KTableModel getModel() {
		return model;
	}

	public void addCellSelectionListener(KTableCellSelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void addCellDoubleClickListener(KTableCellDoubleClickListener listener) {
		doubleClickListeners.add(listener);
	}

	/** Selected cells as points (x = column, y = row), the most recently clicked first. */
	public Point[] getCellSelection() {
		return selection.toArray(new Point[selection.size()]);
	}

	/** Scrolls so that column col and row row are the first body column and row shown. */
	public void scroll(int col, int row) {
		closeCellEditor(true);
		leftColumn = col;
		topRow = row;
		redraw();
	}

	/** Also takes up changes of the model's row and column counts. */
	@Override
	public void redraw() {
		updateScrollBars();
		super.redraw();
	}

	private int fixedRows() {
		return model == null ? 0 : model.getFixedHeaderRowCount() + model.getFixedSelectableRowCount();
	}

	private int fixedColumns() {
		return model == null ? 0 : model.getFixedHeaderColumnCount() + model.getFixedSelectableColumnCount();
	}

	private boolean isFixed(int col, int row) {
		return col < fixedColumns() || row < fixedRows();
	}

	/** Rows shown from top to bottom: the fixed ones, then the body from topRow on. */
	private List<Integer> visibleRows() {
		List<Integer> rows = new ArrayList<Integer>();
		int height = getClientArea().height;
		int y = 0;
		for (int row = 0; model != null && row < model.getRowCount() && y < height; row++) {
			if (row == fixedRows() && topRow > row) {
				row = topRow;
				if (row >= model.getRowCount()) {
					break;
				}
			}
			rows.add(row);
			y += model.getRowHeight(row);
		}
		return rows;
	}

	private List<Integer> visibleColumns() {
		List<Integer> columns = new ArrayList<Integer>();
		int width = getClientArea().width;
		int x = 0;
		for (int col = 0; model != null && col < model.getColumnCount() && x < width; col++) {
			if (col == fixedColumns() && leftColumn > col) {
				col = leftColumn;
				if (col >= model.getColumnCount()) {
					break;
				}
			}
			columns.add(col);
			x += model.getColumnWidth(col);
		}
		return columns;
	}

	/** The area of a shown cell, or null when it is scrolled away. */
	private Rectangle getCellRect(int col, int row) {
		int x = 0;
		for (int visibleCol : visibleColumns()) {
			if (visibleCol == col) {
				int y = 0;
				for (int visibleRow : visibleRows()) {
					if (visibleRow == row) {
						return new Rectangle(x, y, model.getColumnWidth(col), model.getRowHeight(row));
					}
					y += model.getRowHeight(visibleRow);
				}
				return null;
			}
			x += model.getColumnWidth(visibleCol);
		}
		return null;
	}

	private Point getCellAt(int x, int y) {
		int left = 0;
		for (int col : visibleColumns()) {
			left += model.getColumnWidth(col);
			if (x < left) {
				int top = 0;
				for (int row : visibleRows()) {
					top += model.getRowHeight(row);
					if (y < top) {
						return new Point(col, row);
					}
				}
				return null;
			}
		}
		return null;
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setBackground(getBackground());
		gc.fillRectangle(area);
		if (model == null) {
			return;
		}
		int y = 0;
		for (int row : visibleRows()) {
			int x = 0;
			int height = model.getRowHeight(row);
			for (int col : visibleColumns()) {
				int width = model.getColumnWidth(col);
				KTableCellRenderer renderer = model.getCellRenderer(col, row);
				if (renderer != null) {
					Rectangle rect = new Rectangle(x, y, width, height);
					gc.setClipping(rect);
					renderer.drawCell(gc, rect, col, row, model.getContentAt(col, row), hasFocus(col, row),
							isFixed(col, row), clickedCell != null && clickedCell.x == col && clickedCell.y == row,
							model);
				}
				x += width;
			}
			y += height;
		}
		gc.setClipping((Rectangle) null);
	}

	/** A selected cell; for a fixed cell, whether its row or column holds a selected cell. */
	private boolean hasFocus(int col, int row) {
		for (Point cell : selection) {
			if ((cell.x == col || col < fixedColumns()) && (cell.y == row || row < fixedRows())) {
				return true;
			}
		}
		return false;
	}

	/** Sets the scroll bars from the model and keeps topRow and leftColumn in range. */
	private void updateScrollBars() {
		if (model == null || isDisposed()) {
			return;
		}
		Rectangle area = getClientArea();
		int firstRow = fixedRows();
		int lastTop = model.getRowCount();
		int space = area.height;
		for (int row = 0; row < firstRow && row < model.getRowCount(); row++) {
			space -= model.getRowHeight(row);
		}
		while (lastTop > firstRow && space >= model.getRowHeight(lastTop - 1)) {
			space -= model.getRowHeight(--lastTop);
		}
		lastTop = Math.max(firstRow, Math.min(lastTop, model.getRowCount() - 1));
		topRow = Math.max(firstRow, Math.min(topRow, lastTop));
		setScrollBar(getVerticalBar(), topRow - firstRow, model.getRowCount() - firstRow, lastTop - firstRow);

		int firstCol = fixedColumns();
		int lastLeft = model.getColumnCount();
		space = area.width;
		for (int col = 0; col < firstCol && col < model.getColumnCount(); col++) {
			space -= model.getColumnWidth(col);
		}
		while (lastLeft > firstCol && space >= model.getColumnWidth(lastLeft - 1)) {
			space -= model.getColumnWidth(--lastLeft);
		}
		lastLeft = Math.max(firstCol, Math.min(lastLeft, model.getColumnCount() - 1));
		leftColumn = Math.max(firstCol, Math.min(leftColumn, lastLeft));
		setScrollBar(getHorizontalBar(), leftColumn - firstCol, model.getColumnCount() - firstCol, lastLeft - firstCol);
	}

	private void setScrollBar(ScrollBar bar, int selection, int count, int lastSelection) {
		if (bar == null) {
			return;
		}
		int thumb = Math.max(1, count - lastSelection);
		bar.setValues(selection, 0, Math.max(count, 1), thumb, 1, thumb);
		bar.setEnabled(lastSelection > 0);
	}

	/** Scrolls as little as needed to show a body cell whole. */
	private void showCell(int col, int row) {
		if (row >= fixedRows()) {
			topRow = Math.min(topRow, row);
			while (topRow < row && !isShownWhole(visibleRows(), row, getClientArea().height, false)) {
				topRow++;
			}
		}
		if (col >= fixedColumns()) {
			leftColumn = Math.min(leftColumn, col);
			while (leftColumn < col && !isShownWhole(visibleColumns(), col, getClientArea().width, true)) {
				leftColumn++;
			}
		}
	}

	private boolean isShownWhole(List<Integer> shown, int index, int space, boolean columns) {
		int end = 0;
		for (int item : shown) {
			end += columns ? model.getColumnWidth(item) : model.getRowHeight(item);
			if (item == index) {
				return end <= space;
			}
		}
		return false;
	}

	private void mouseDown(Event event) {
		if (model == null) {
			return;
		}
		setFocus();
		closeCellEditor(true);
		if (event.button == 1 && startResize(event.x, event.y)) {
			return;
		}
		Point cell = getCellAt(event.x, event.y);
		if (cell == null || (event.button != 1 && selection.contains(cell))) {
			return;
		}
		if (cell.y < fixedRows()) {
			if (event.button == 1) {
				selection.clear();
				clickedCell = cell;
			}
		} else if (cell.x < fixedColumns()) {
			selection.clear();
			for (int col = model.getColumnCount() - 1; col >= fixedColumns(); col--) {
				selection.add(0, new Point(col, cell.y));
			}
			focusCell = new Point(fixedColumns(), cell.y);
			for (KTableCellSelectionListener listener : new ArrayList<KTableCellSelectionListener>(selectionListeners)) {
				listener.fixedCellSelected(cell.x, cell.y, event.stateMask);
			}
		} else {
			if (multiSelect && (event.stateMask & SWT.MOD2) != 0 && focusCell != null) {
				selection.clear();
				for (int row = Math.min(focusCell.y, cell.y); row <= Math.max(focusCell.y, cell.y); row++) {
					for (int col = Math.min(focusCell.x, cell.x); col <= Math.max(focusCell.x, cell.x); col++) {
						selection.add(new Point(col, row));
					}
				}
				selection.remove(cell);
				selection.add(0, cell);
			} else if (multiSelect && (event.stateMask & SWT.MOD1) != 0) {
				if (!selection.remove(cell)) {
					selection.add(0, cell);
				}
				focusCell = cell;
			} else {
				selection.clear();
				selection.add(cell);
				focusCell = cell;
			}
			for (KTableCellSelectionListener listener : new ArrayList<KTableCellSelectionListener>(selectionListeners)) {
				listener.cellSelected(cell.x, cell.y, event.stateMask);
			}
		}
		redraw();
	}

	private void mouseUp(Event event) {
		resizeColumn = -1;
		resizeRow = -1;
		Point pressed = clickedCell;
		clickedCell = null;
		if (pressed != null) {
			redraw();
			if (pressed.equals(getCellAt(event.x, event.y))) {
				for (KTableCellSelectionListener listener : new ArrayList<KTableCellSelectionListener>(selectionListeners)) {
					listener.fixedCellSelected(pressed.x, pressed.y, event.stateMask);
				}
			}
		}
	}

	private void mouseDoubleClick(Event event) {
		if (model == null || event.button != 1 || resizeBorderAt(event.x, event.y) != null) {
			return;
		}
		Point cell = getCellAt(event.x, event.y);
		if (cell == null) {
			return;
		}
		if (isFixed(cell.x, cell.y)) {
			for (KTableCellDoubleClickListener listener : new ArrayList<KTableCellDoubleClickListener>(doubleClickListeners)) {
				listener.fixedCellDoubleClicked(cell.x, cell.y, event.stateMask);
			}
			return;
		}
		// A listener that opened a dialog (a cell viewer) has dealt with the double-click itself.
		boolean[] dialogOpened = { false };
		Listener dialogWatch = activate -> dialogOpened[0] |= activate.widget instanceof Shell && activate.widget != getShell();
		getDisplay().addFilter(SWT.Activate, dialogWatch);
		try {
			for (KTableCellDoubleClickListener listener : new ArrayList<KTableCellDoubleClickListener>(doubleClickListeners)) {
				listener.cellDoubleClicked(cell.x, cell.y, event.stateMask);
			}
		} finally {
			getDisplay().removeFilter(SWT.Activate, dialogWatch);
		}
		if (!dialogOpened[0] && !isDisposed()) {
			openCellEditor(cell.x, cell.y);
		}
	}

	private void mouseMove(Event event) {
		if (resizeColumn >= 0) {
			model.setColumnWidth(resizeColumn, resizeStartSize + event.x - resizeStart);
			redraw();
		} else if (resizeRow >= 0) {
			model.setRowHeight(resizeRow, resizeStartSize + event.y - resizeStart);
			redraw();
		} else if (model != null) {
			Point border = resizeBorderAt(event.x, event.y);
			int cursor = border == null ? SWT.CURSOR_ARROW : border.x >= 0 ? SWT.CURSOR_SIZEWE : SWT.CURSOR_SIZENS;
			Cursor wanted = getDisplay().getSystemCursor(cursor);
			if (getCursor() != wanted) {
				setCursor(wanted);
			}
		}
	}

	/**
	 * The resizable border under the mouse: (column, -1) for the right edge of a header-row cell,
	 * (-1, row) for the bottom edge of a header-column cell; null elsewhere.
	 */
	private Point resizeBorderAt(int x, int y) {
		Point cell = getCellAt(x, y);
		if (cell == null) {
			return null;
		}
		Rectangle rect = getCellRect(cell.x, cell.y);
		if (cell.y < fixedRows() && x >= rect.x + rect.width - RESIZE_MARGIN && model.isColumnResizable(cell.x)) {
			return new Point(cell.x, -1);
		}
		if (cell.x < fixedColumns() && y >= rect.y + rect.height - RESIZE_MARGIN && model.isRowResizable(cell.y)) {
			return new Point(-1, cell.y);
		}
		return null;
	}

	private boolean startResize(int x, int y) {
		Point border = resizeBorderAt(x, y);
		if (border == null) {
			return false;
		}
		resizeColumn = border.x;
		resizeRow = border.y;
		resizeStart = border.x >= 0 ? x : y;
		resizeStartSize = border.x >= 0 ? model.getColumnWidth(border.x) : model.getRowHeight(border.y);
		return true;
	}

	private void keyDown(Event event) {
		if (model == null || model.getRowCount() <= fixedRows() || model.getColumnCount() <= fixedColumns()) {
			return;
		}
		int col = focusCell != null ? focusCell.x : fixedColumns();
		int row = focusCell != null ? focusCell.y : fixedRows();
		int page = Math.max(1, visibleRows().size() - fixedRows() - 1);
		switch (event.keyCode) {
		case SWT.ARROW_UP:
			row--;
			break;
		case SWT.ARROW_DOWN:
			row++;
			break;
		case SWT.ARROW_LEFT:
			col--;
			break;
		case SWT.ARROW_RIGHT:
			col++;
			break;
		case SWT.PAGE_UP:
			row -= page;
			break;
		case SWT.PAGE_DOWN:
			row += page;
			break;
		case SWT.CR:
		case SWT.KEYPAD_CR:
		case SWT.F2:
			if (focusCell != null) {
				openCellEditor(focusCell.x, focusCell.y);
			}
			return;
		default:
			return;
		}
		col = Math.max(fixedColumns(), Math.min(col, model.getColumnCount() - 1));
		row = Math.max(fixedRows(), Math.min(row, model.getRowCount() - 1));
		focusCell = new Point(col, row);
		selection.clear();
		selection.add(focusCell);
		showCell(col, row);
		redraw();
		for (KTableCellSelectionListener listener : new ArrayList<KTableCellSelectionListener>(selectionListeners)) {
			listener.cellSelected(col, row, event.stateMask);
		}
	}

	private void openCellEditor(int col, int row) {
		KTableCellEditor editor = model.getCellEditor(col, row);
		if (editor == null) {
			return;
		}
		showCell(col, row);
		updateScrollBars();
		Rectangle rect = getCellRect(col, row);
		if (rect == null) {
			return;
		}
		cellEditor = editor;
		editor.open(this, col, row, new Rectangle(rect.x, rect.y, rect.width - 1, rect.height - 1));
	}

	private void closeCellEditor(boolean save) {
		if (cellEditor != null) {
			cellEditor.close(save);
		}
	}

	/** Called by the editor once it has closed. */
	void editorClosed(KTableCellEditor editor) {
		if (cellEditor == editor) {
			cellEditor = null;
		}
		if (!isDisposed()) {
			redraw();
			setFocus();
		}
	}
}
