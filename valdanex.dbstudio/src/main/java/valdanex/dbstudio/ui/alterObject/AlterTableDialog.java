/*
 * Builds an SWT dialog that edits a DDLTable model to create or alter a table, then runs the
 * generated DDL on the database. Before the dialog opens, the caller sets the DBObject, and
 * optionally the table and mode. createDialogArea fills the catalog and schema combos from the
 * DBObject's vendor and binds them and the name field to the table. It also hands the same table
 * to each tab page as its model. getTable in turn attaches every page and the DBObject to that
 * table. On OK, after a confirmation, the SQL from TableDDLCreator is split into statements and
 * run on one connection; OK closes the dialog only when none of them throws an SQLException.
 */
package valdanex.dbstudio.ui.alterObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.alterObject.CheckConstraint;
import valdanex.dbstudio.alterObject.DDLTable;
import valdanex.dbstudio.alterObject.ForeignKey;
import valdanex.dbstudio.alterObject.UniqueConstraint;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.util.ConnectionUtil;
import valdanex.dbstudio.database.util.StatementUtil;
import valdanex.dbstudio.ui.editObject.pages.CheckConstraintsPage;
import valdanex.dbstudio.ui.editObject.pages.ColumnPage;
import valdanex.dbstudio.ui.editObject.pages.ForeignKeyPage;
import valdanex.dbstudio.ui.editObject.pages.PrimaryKeyPage;
import valdanex.dbstudio.ui.editObject.pages.SQLPage;
import valdanex.dbstudio.ui.editObject.pages.UniqueConstraintPage;
import valdanex.ui.MVCPage;
import valdanex.ui.dialog.ExceptionMessageDialog;

public class AlterTableDialog extends Dialog {
	public static final String MODE_NEW = "NEW";
	public static final String MODE_ALTER = "ALTER";
	private Text txtTableName;
	private DDLTable table;
	private DBObject dbObject;
	
	/**
	 * Chooses only the shell title; okPressed reads the table's own mode instead.
	 */
	private String mode = MODE_NEW;
	
	private ComboViewer cmbViewerDatabase;
	private ComboViewer cmbViewerSchema;
	
	private ColumnPage columnPage = new ColumnPage();
	private PrimaryKeyPage primaryKeyPage = new PrimaryKeyPage();
	private ForeignKeyPage foreignKeyPage = new ForeignKeyPage();
	private UniqueConstraintPage uniqueConstraintPage = new UniqueConstraintPage();
	private CheckConstraintsPage checkConstraintsPage = new CheckConstraintsPage();
	private SQLPage sqlPage = new SQLPage();
	
	/**
	 * Index i of this array is the page shown by tab i, because the tabs are created in one loop
	 * over it; the tab selection listener depends on that match.
	 */
	private MVCPage[] pages = null;

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public AlterTableDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.TITLE | SWT.MAX | SWT.RESIZE);
		
		// Reset Default Value
		ForeignKey.sequence = 1;
		// The counters are static, so this reset applies across every dialog instance, not just
		// this one.
		UniqueConstraint.sequence = 1;
		CheckConstraint.sequence = 1;
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		if(this.mode.equals(MODE_NEW)) {
			parent.getShell().setText("Create Table");
		} else {
			parent.getShell().setText("Alter Table");
		}
		
		Composite container = (Composite) super.createDialogArea(parent);
		// Two columns: labels on the left, fields on the right; the tab folder later spans both.
		container.setLayout(new GridLayout(2, false));
		
		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		lblNewLabel.setText("Database:");
		
		cmbViewerDatabase = new ComboViewer(container, SWT.READ_ONLY);
		Combo combo = cmbViewerDatabase.getCombo();
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// Needs dbObject to be set before the dialog opens. The selection listener casts each
		// catalog entry to DBObject, so the list must hold DBObject items.
		List catalogList = getDbObject().getDatabase().getDbVendor().getCatalogs();
		cmbViewerDatabase.add(catalogList.toArray());
		combo.setText(dbObject.getCatalogName() == null ? "" : dbObject.getCatalogName());
		// With no catalogs the combo is disabled, and the table keeps whatever catalog text
		// getTable read from the combo.
		if(catalogList.size() == 0) {
			cmbViewerDatabase.getCombo().setEnabled(false);
		}
		
		cmbViewerDatabase.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The table already exists here, since getTable runs while the dialog area is
				// built, before the user can pick anything.
				DBObject catalog = (DBObject) ((IStructuredSelection)cmbViewerDatabase.getSelection()).getFirstElement();
				table.setCatalogName(catalog.getName());
			}
		});
		
		Label lblNewLabel_1 = new Label(container, SWT.NONE);
		lblNewLabel_1.setText("Schema:");
		
		cmbViewerSchema = new ComboViewer(container, SWT.READ_ONLY);
		Combo combo_1 = cmbViewerSchema.getCombo();
		combo_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		List schemaList = getDbObject().getDatabase().getDbVendor().getAllSchemas();
		cmbViewerSchema.add(schemaList.toArray());
		combo_1.setText(dbObject.getSchemaName() == null ? "" : dbObject.getSchemaName());
		if(schemaList.size() == 0) {
			cmbViewerSchema.getCombo().setEnabled(false);
		}
		
		cmbViewerSchema.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Same as the catalog combo: the selected schema's name replaces the table's
				// schema name.
				DBObject schema = (DBObject) ((IStructuredSelection)cmbViewerSchema.getSelection()).getFirstElement();
				table.setSchemaName(schema.getName());
			}
		});
		
		Label lblNewLabel_2 = new Label(container, SWT.NONE);
		lblNewLabel_2.setText("Table:");
		
		txtTableName = new Text(container, SWT.BORDER);
		// The name ("newTable" for a new table) is shown before the modify listener is attached,
		// so showing it changes nothing in the table.
		txtTableName.setText(getTable().getName());
		txtTableName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		txtTableName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Every edit writes the whole text into the table, so clearing the field leaves an
				// empty name.
				table.setName(txtTableName.getText());
			}
		});
		
		TabFolder tabFolder = new TabFolder(container, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		// pages is assigned further down in this method, but the listener only runs once the
		// dialog is shown, when the array is set.
		tabFolder.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Refresh the page of the newly selected tab
				MVCPage page = pages[tabFolder.getSelectionIndex()];
				page.refreshUI();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// MySql 일 경우는 CheckConstraint 탭안볼일.
		if (dbObject.getDatabase().getDBInfo().getDbType().equals("MySQL")) {
			// The comparison is exact and case-sensitive, so a type reported as "mysql" would
			// still get all six tabs.
			pages = new MVCPage[] { columnPage, primaryKeyPage, foreignKeyPage, uniqueConstraintPage, sqlPage };
		} else {
			pages = new MVCPage[] { columnPage, primaryKeyPage, foreignKeyPage, uniqueConstraintPage, checkConstraintsPage, sqlPage };
		}
		
		for (MVCPage page : pages) {
			TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
			tabItem.setText(page.getName());
			tabItem.setImage(page.getImage());

			Composite pageContainer = new Composite(tabFolder, SWT.NONE);
			tabItem.setControl(pageContainer);
			
			// connect model to page for view
			page.setModel(getTable());
			// Every page shares one table instance, and each page's model is set before it builds
			// its controls.
			page.createPartControl(pageContainer, SWT.NONE);
		}
		
		return container;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(747, 654);
	}


	public DDLTable getTable() {
		// Lazily creates the table from the combo texts. If no table was set, the first call must
		// come after the combos exist, or it throws a NullPointerException.
		if(table == null) {
			table = new DDLTable();
			table.setCatalogName(cmbViewerDatabase.getCombo().getText());
			table.setSchemaName(cmbViewerSchema.getCombo().getText());
		}
		
		// Runs on every call, including for a table passed through setTable. The DBObject and all
		// six pages, even the check constraint page hidden for MySQL, are attached to whichever
		// table is returned.
		table.setDbObject(dbObject);
		
		table.setColumnPage(columnPage);
		table.setPrimaryKeyPage(primaryKeyPage);
		table.setForeignKeyPage(foreignKeyPage);
		table.setUniqueConstraintPage(uniqueConstraintPage);
		table.setCheckConstraintsPage(checkConstraintsPage);
		table.setSqlPage(sqlPage);
		
		return table;
	}

	public void setTable(DDLTable table) {
		this.table = table;
		
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public DBObject getDbObject() {
		return dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this.dbObject = dbObject;
	}
	
	@Override
	protected void okPressed() {
		
		String action = "Create";
		String msgBoxTitle = "Ceate Table";
		
		// Any table mode other than ALTER is treated as create.
		if(table.getMode().equals(MODE_ALTER)) {
			msgBoxTitle = "Alter Table";
			action = "Alter";
		}
		
		boolean ret = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), msgBoxTitle
				, action + " Table \"" + table.getName() + "\"?"
				);
		
		// Declining returns without closing, so the dialog stays open with all edits intact.
		if(!ret) {
			return;
		}
		
		// The SQL is built from the table model, which the pages and the header fields have kept
		// up to date.
		String sql = TableDDLCreator.generateSQL(table);
		
		Connection conn = null; 
		Statement stmt = null;
		
		try {
			conn = getDbObject().getDatabase().getDataSourceConnection();
			stmt = conn.createStatement();
			// ALTER gives a script of statements, each ending with ";" and a line break; they run
			// one by one, since a driver takes one statement per call.
			for (String statement : sql.split(";\n")) {
				// split drops trailing empty strings, and this check skips blank pieces in
				// between; for example "X;\n;\nY;\n" gives "X", "" and "Y", and only X and Y are
				// executed.
				if (!statement.trim().isEmpty()) {
					Logger.debug("Execute", statement);
					stmt.execute(statement);
				}
			}
			// Reached only after every statement has succeeded; only then does the dialog close
			// with OK.
			super.okPressed();
		} catch (SQLException e) {
			// The first failing statement stops the loop, so later ones never run. The error is
			// shown and the dialog stays open. This method does not roll back statements that
			// already ran.
			Logger.error(e);
			ExceptionMessageDialog dialog = new ExceptionMessageDialog(Display.getDefault().getActiveShell());
			dialog.setException(e);
			dialog.open();
			return;
		} finally {
			// Runs after success, failure or any other exception, so the connection and statement
			// are released either way.
			ConnectionUtil.close(conn);
			StatementUtil.close(stmt);
		}
		
	}
}
