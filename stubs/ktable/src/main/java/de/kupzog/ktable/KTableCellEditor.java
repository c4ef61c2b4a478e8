/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * An in-place editor. The table opens it over a cell with the
 * cell's content; closing with save writes the edited value back through the model's setContentAt.
 */
public abstract class KTableCellEditor {
	private KTable table;
	private KTableModel model;
	private int col;
	private int row;
	private Control control;

	/** Creates the editing control as a child of the table. */
	protected abstract Control createControl(KTable table);

	protected abstract void setEditorContent(Object content);

	protected abstract Object getEditorContent();

	public void open(KTable table, int col, int row, Rectangle rect) {
		this.table = table;
		this.model = table.getModel();
		this.col = col;
		this.row = row;
		control = createControl(table);
		control.setBounds(rect);
		setEditorContent(model.getContentAt(col, row));
		control.setFocus();
	}

	/** Ends editing; with save the value goes to the model. Calling it again does nothing. */
	public void close(boolean save) {
		if (control == null || control.isDisposed()) {
			return;
		}
		Object value = save ? getEditorContent() : null;
		Control closing = control;
		control = null;
		if (save) {
			model.setContentAt(col, row, value);
		}
		closing.dispose();
		table.editorClosed(this);
	}
}
