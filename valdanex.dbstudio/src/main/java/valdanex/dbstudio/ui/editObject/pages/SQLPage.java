/*
 * Shows, read-only, the SQL that TableDDLCreator generates from the DDLTable model. updateUI and
 * refreshModel both regenerate the text from the current model and put it in the viewer, keeping
 * the result in sql for getSql; incoming messages and widget events are ignored.
 */
package valdanex.dbstudio.ui.editObject.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.alterObject.DDLTable;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.alterObject.TableDDLCreator;
import valdanex.dbstudio.ui.editor.sql.SQLSourceViewer;
import valdanex.ui.MVCPage;

public class SQLPage extends MVCPage {

	
	private SQLSourceViewer sqlEditor;
	private String sql = "";


	@Override
	public void handleMsg(Message msg) {
		
	}

	@Override
	public String getName() {
		return "SQL";
	}

	@Override
	public Image getImage() {

		return Resources.getImage("icons/editor.png");
	}

	@Override
	protected void createUI(Composite container) {
		this.setContainer(container);
		container.setLayout(new GridLayout());
		
		// READ_ONLY lets users see and select the generated statement but not edit it here.
		this.sqlEditor = new SQLSourceViewer(container, null, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		this.sqlEditor.getTextWidget().setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	@Override
	public void updateUI() {
		this.sql = TableDDLCreator.generateSQL((DDLTable)getModel());
		this.sqlEditor.getTextWidget().setText(this.sql);
	}

	@Override
	protected void handleSelectionEvent(SelectionEvent e) {

	}

	@Override
	protected void handleModifyEvent(ModifyEvent e) {

	}

	@Override
	protected void modelChanged() {


	}

	@Override
	protected void refreshModel() {
		
		this.sql = TableDDLCreator.generateSQL((DDLTable)getModel());
		this.sqlEditor.getTextWidget().setText(this.sql);
	}

	/**
	 * @return the sql
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * @param sql the sql to set
	 */
	public void setSql(String sql) {
		// Only sets the field; the viewer keeps its text, and the next updateUI or refreshModel
		// overwrites this value.
		this.sql = sql;
	}
	
	
	

}
