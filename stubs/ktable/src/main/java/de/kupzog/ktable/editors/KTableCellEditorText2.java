/*
 * Stand-in for the KTable grid library (de.kupzog.ktable), which no registry serves; written from
 * this project's callers.
 */
package de.kupzog.ktable.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;

/**
 * Edits a cell as one line of text and hands back a String. Enter
 * or leaving the field keeps the text, Escape drops it.
 */
public class KTableCellEditorText2 extends KTableCellEditor {
	private Text text;

	public KTableCellEditorText2() {
	}

	@Override
	protected Control createControl(KTable table) {
		text = new Text(table, SWT.SINGLE);
		text.addListener(SWT.Traverse, event -> {
			if (event.detail == SWT.TRAVERSE_RETURN || event.detail == SWT.TRAVERSE_ESCAPE) {
				event.doit = false;
				close(event.detail == SWT.TRAVERSE_RETURN);
			}
		});
		text.addListener(SWT.FocusOut, event -> close(true));
		return text;
	}

	@Override
	protected void setEditorContent(Object content) {
		text.setText(content == null ? "" : content.toString());
		text.selectAll();
	}

	@Override
	protected Object getEditorContent() {
		return text.getText();
	}
}
