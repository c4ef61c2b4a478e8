/*
 * Builds a fixed window for defining a new database table: a two-column grid of connection,
 * database, schema and table-name fields above a tab folder, with Execute and Cancel buttons at
 * the bottom right. The constructor creates every widget in one pass, tab by tab (columns, primary
 * key, foreign keys, unique constraints, check constraints and SQL), then calls createContents to
 * set the title and window size. Each table is wrapped in a JFace TableViewer whose headed columns
 * have fixed pixel widths, and most sit beside a narrow one-column composite of image buttons. The
 * main method opens the window on its own and runs the SWT event loop until it is disposed.
 */
package valdanex.dbstudio.ui.dbrowser;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

import valdanex.dbstudio.DBStudio;

public class NewTableShell extends Shell {
	/**
	 * Only the tables and text boxes are kept in fields; the combo viewers, buttons and tab
	 * composites exist only as constructor locals and are reachable afterwards only through the
	 * widget tree.
	 */
	private Text txtConnName;
	private Text txtTableName;
	private Table tableColumns;
	private Text txtKeyName;
	private Table tablePrimaryKeyColumns;
	private Text txtRefTable;
	private Table tableForeignKeyColumns;
	private Table tableForeignKeys;
	private Table tableUniqueConstraints;
	private Table tableUniqueColumns;
	private Table tableCheckConstraints;

	/**
	 * Launch the application.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Runs the window on its own: Display.getDefault returns the current default display,
		// creating one on this thread if none exists, so this thread becomes the UI thread.
		try {
			Display display = Display.getDefault();
			NewTableShell shell = new NewTableShell(display);
			shell.open();
			// Lays the children out again now that the shell is open at the size set by
			// createContents.
			shell.layout();
			// Standard SWT event loop: readAndDispatch handles one queued event and returns false
			// when none is waiting, in which case sleep blocks until another arrives; the loop
			// ends once the shell is disposed, for example when the user closes it.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			// Any exception thrown while building or running the window is only printed, and main
			// then returns.
			e.printStackTrace();
		}
	}

	/**
	 * Create the shell.
	 * 
	 * @param display
	 */
	public NewTableShell(Display display) {
		// SHELL_TRIM gives the usual title bar with close, minimise and maximise, plus a resize
		// border.
		super(display, SWT.SHELL_TRIM);
		// Two columns of unequal width: each label in column one pairs with its field in column
		// two, so widgets must be added in row order, label then field.
		setLayout(new GridLayout(2, false));

		Label lblConnection = new Label(this, SWT.NONE);
		// GridData arguments are horizontal alignment, vertical alignment, grab extra width, grab
		// extra height, column span and row span; labels align right and keep their natural size.
		lblConnection.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblConnection.setText("Connection:");

		// READ_ONLY means the connection name is shown but cannot be typed into by the user.
		txtConnName = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		txtConnName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		Label lblDatabase = new Label(this, SWT.NONE);
		lblDatabase.setText("Database:");

		// A READ_ONLY combo only lets the user pick among its items; nothing can be typed into it.
		ComboViewer cmbViewerCatalog = new ComboViewer(this, SWT.READ_ONLY);
		Combo comboCatalog = cmbViewerCatalog.getCombo();
		comboCatalog
				.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
						1, 1));

		Label lblSchema = new Label(this, SWT.NONE);
		lblSchema.setText("Schema:");

		ComboViewer cmbViewerSchema = new ComboViewer(this, SWT.READ_ONLY);
		Combo comboSchema = cmbViewerSchema.getCombo();
		comboSchema.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		Label lblTable = new Label(this, SWT.NONE);
		lblTable.setText("Table:");

		txtTableName = new Text(this, SWT.BORDER);
		txtTableName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));

		// The tab folder spans both columns and grabs extra width and height, so it takes whatever
		// space the shell gains on resize.
		TabFolder tabFolder = new TabFolder(this, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2,
				1));

		TabItem tbtmColumns = new TabItem(tabFolder, SWT.NONE);
		tbtmColumns.setText("Columns");

		// Each tab page is a composite whose parent is the tab folder itself, then bound to its
		// tab item with setControl, which rejects a control with any other parent.
		Composite compColumns = new Composite(tabFolder, SWT.NONE);
		tbtmColumns.setControl(compColumns);
		// Two columns: the table on the left and the button stack on the right.
		compColumns.setLayout(new GridLayout(2, false));

		// FULL_SELECTION highlights the whole row rather than only the first cell.
		TableViewer tblViewerColumns = new TableViewer(compColumns, SWT.BORDER
				| SWT.FULL_SELECTION);
		tableColumns = tblViewerColumns.getTable();
		tableColumns.setLinesVisible(true);
		tableColumns.setHeaderVisible(true);
		tableColumns.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
				1, 1));

		// The six columns are created in display order, Name, Data Type, Size, Scale, Nullable,
		// Default, each 100 pixels wide, so together they are 600 pixels wide.
		TableViewerColumn nameColumnViewer = new TableViewerColumn(
				tblViewerColumns, SWT.NONE);
		TableColumn nameColumn = nameColumnViewer.getColumn();
		nameColumn.setWidth(100);
		nameColumn.setText("Name");

		TableViewerColumn typeColumnViewer = new TableViewerColumn(
				tblViewerColumns, SWT.NONE);
		TableColumn typeColumn = typeColumnViewer.getColumn();
		typeColumn.setWidth(100);
		typeColumn.setText("Data Type");

		TableViewerColumn sizeColumnViewer = new TableViewerColumn(
				tblViewerColumns, SWT.NONE);
		TableColumn sizeColumn = sizeColumnViewer.getColumn();
		sizeColumn.setWidth(100);
		sizeColumn.setText("Size");

		TableViewerColumn scaleColumnViewer = new TableViewerColumn(
				tblViewerColumns, SWT.NONE);
		TableColumn scaleColumn = scaleColumnViewer.getColumn();
		scaleColumn.setWidth(100);
		scaleColumn.setText("Scale");

		TableViewerColumn nullableColumnViewer = new TableViewerColumn(
				tblViewerColumns, SWT.NONE);
		TableColumn nullableColumn = nullableColumnViewer.getColumn();
		nullableColumn.setWidth(100);
		nullableColumn.setText("Nullable");

		TableViewerColumn defaultColumnViewer = new TableViewerColumn(
				tblViewerColumns, SWT.NONE);
		TableColumn defaultColumn = defaultColumnViewer.getColumn();
		defaultColumn.setWidth(100);
		defaultColumn.setText("Default");

		// The buttons sit in their own one-column composite so they stack vertically in the
		// table's right-hand cell, pinned top-left rather than stretched.
		Composite compColumnButtons = new Composite(compColumns, SWT.NONE);
		compColumnButtons.setLayout(new GridLayout(1, false));
		compColumnButtons.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1));

		// Buttons carry only an image and no text; images come from DBStudio.getImage by path, and
		// the same four paths are reused on every tab.
		Button btnColumnAdd = new Button(compColumnButtons, SWT.NONE);
		btnColumnAdd.setImage(DBStudio.getImage("icons/add.png"));

		Button btnColumnRemove = new Button(compColumnButtons, SWT.NONE);
		btnColumnRemove.setImage(DBStudio.getImage("icons/delete.png"));

		Button btnColumnUp = new Button(compColumnButtons, SWT.NONE);
		btnColumnUp.setImage(DBStudio.getImage("icons/up.gif"));

		Button btnColumnDown = new Button(compColumnButtons, SWT.NONE);
		btnColumnDown.setImage(DBStudio.getImage("icons/down.gif"));

		TabItem tbtmPrimaryKey = new TabItem(tabFolder, SWT.NONE);
		tbtmPrimaryKey.setText("Primary Key");

		Composite compPrimaryKey = new Composite(tabFolder, SWT.NONE);
		tbtmPrimaryKey.setControl(compPrimaryKey);
		// Three columns: the first row is the key-name label, its text box and an empty filler
		// label; the second row is the key-column table spanning two columns plus the button
		// stack.
		compPrimaryKey.setLayout(new GridLayout(3, false));

		Label lblKeyName = new Label(compPrimaryKey, SWT.NONE);
		lblKeyName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblKeyName.setText("Key Name:");

		txtKeyName = new Text(compPrimaryKey, SWT.BORDER);
		txtKeyName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		// Empty label filling the third cell of the first row, so the table below starts a new
		// row.
		new Label(compPrimaryKey, SWT.NONE);

		TableViewer tblViewerPrimaryKeyColumns = new TableViewer(
				compPrimaryKey, SWT.BORDER | SWT.FULL_SELECTION);
		tablePrimaryKeyColumns = tblViewerPrimaryKeyColumns.getTable();
		tablePrimaryKeyColumns.setHeaderVisible(true);
		tablePrimaryKeyColumns.setLinesVisible(true);
		tablePrimaryKeyColumns.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true, 2, 1));

		TableViewerColumn pkNameColumnViewer = new TableViewerColumn(
				tblViewerPrimaryKeyColumns, SWT.NONE);
		TableColumn pkNameColumn = pkNameColumnViewer.getColumn();
		// The two columns are 251 and 233 pixels, 484 in total.
		pkNameColumn.setWidth(251);
		pkNameColumn.setText("Column Name");

		TableViewerColumn pkIncludeColumnViewer = new TableViewerColumn(
				tblViewerPrimaryKeyColumns, SWT.NONE);
		TableColumn pkIncludeColumn = pkIncludeColumnViewer.getColumn();
		pkIncludeColumn.setWidth(233);
		pkIncludeColumn.setText("Include");

		Composite compPrimaryKeyButtons = new Composite(compPrimaryKey,
				SWT.NONE);
		compPrimaryKeyButtons.setLayout(new GridLayout(1, false));
		compPrimaryKeyButtons.setLayoutData(new GridData(SWT.LEFT, SWT.TOP,
				false, false, 1, 1));

		Button btnPriKeyColUp = new Button(compPrimaryKeyButtons, SWT.NONE);
		btnPriKeyColUp.setImage(DBStudio.getImage("icons/up.gif"));

		Button btnPriKeyColDown = new Button(compPrimaryKeyButtons, SWT.NONE);
		btnPriKeyColDown.setImage(DBStudio.getImage("icons/down.gif"));

		// Unlike the Columns tab, this stack has no add button, only up, down and remove.
		Button btnPriKeyColRemove = new Button(compPrimaryKeyButtons, SWT.NONE);
		btnPriKeyColRemove.setImage(DBStudio.getImage("icons/delete.png"));

		TabItem tbtmForeignKeys = new TabItem(tabFolder, SWT.NONE);
		tbtmForeignKeys.setText("Forigen Keys");

		Composite compForeignKeys = new Composite(tabFolder, SWT.NONE);
		tbtmForeignKeys.setControl(compForeignKeys);
		// Four columns, filled strictly row by row: "Keys:" plus three fillers; the keys table
		// spanning three plus its buttons; the referenced-table heading plus three fillers; three
		// small headings plus a filler; the two combos, the table text box and a filler; the
		// constraint-columns heading plus three fillers; then the column table spanning three plus
		// its buttons.
		compForeignKeys.setLayout(new GridLayout(4, false));

		Label lblKeys = new Label(compForeignKeys, SWT.NONE);
		lblKeys.setText("Keys:");
		// Fillers pad the heading row to four cells, so removing one shifts every later widget one
		// cell left.
		new Label(compForeignKeys, SWT.NONE);
		new Label(compForeignKeys, SWT.NONE);
		new Label(compForeignKeys, SWT.NONE);

		TableViewer tblViewerForigenKeys = new TableViewer(compForeignKeys,
				SWT.BORDER | SWT.FULL_SELECTION);
		tableForeignKeys = tblViewerForigenKeys.getTable();
		tableForeignKeys.setLinesVisible(true);
		tableForeignKeys.setHeaderVisible(true);
		// Spans three columns so that, with the button stack, the row has exactly four cells.
		tableForeignKeys.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 3, 1));

		TableViewerColumn fkNameColumnViewer = new TableViewerColumn(
				tblViewerForigenKeys, SWT.NONE);
		TableColumn fkNameColumn = fkNameColumnViewer.getColumn();
		fkNameColumn.setWidth(100);
		fkNameColumn.setText("Name");

		TableViewerColumn fkColumnsColumnViewer = new TableViewerColumn(
				tblViewerForigenKeys, SWT.NONE);
		TableColumn fkColumnsColumn = fkColumnsColumnViewer.getColumn();
		fkColumnsColumn.setWidth(202);
		fkColumnsColumn.setText("Columns");

		TableViewerColumn fkDeleteActionColumnViewer = new TableViewerColumn(
				tblViewerForigenKeys, SWT.NONE);
		TableColumn fkDeleteActionColumn = fkDeleteActionColumnViewer
				.getColumn();
		fkDeleteActionColumn.setWidth(167);
		fkDeleteActionColumn.setText("On Delete Action");

		TableViewerColumn fkUpdateActionColumnViewer = new TableViewerColumn(
				tblViewerForigenKeys, SWT.NONE);
		TableColumn fkUpdateActionColumn = fkUpdateActionColumnViewer
				.getColumn();
		fkUpdateActionColumn.setWidth(176);
		fkUpdateActionColumn.setText("On Update Action");

		Composite compForeignKeyButtons = new Composite(compForeignKeys,
				SWT.NONE);
		compForeignKeyButtons.setLayout(new GridLayout(1, false));
		compForeignKeyButtons.setLayoutData(new GridData(SWT.LEFT, SWT.TOP,
				false, false, 1, 1));

		Button btnForigenKeyAdd = new Button(compForeignKeyButtons, SWT.NONE);
		btnForigenKeyAdd.setImage(DBStudio.getImage("icons/add.png"));

		Button btnForigenKeyRemove = new Button(compForeignKeyButtons,
				SWT.NONE);
		btnForigenKeyRemove.setImage(DBStudio.getImage("icons/delete.png"));

		Label lblReferencedTable = new Label(compForeignKeys, SWT.NONE);
		lblReferencedTable.setText("Refereneced Table:");
		// Three more fillers complete the heading's row.
		new Label(compForeignKeys, SWT.NONE);
		new Label(compForeignKeys, SWT.NONE);
		new Label(compForeignKeys, SWT.NONE);

		Label lblRefDatabase = new Label(compForeignKeys, SWT.NONE);
		lblRefDatabase.setText("Database");

		Label lblRefSchema = new Label(compForeignKeys, SWT.NONE);
		lblRefSchema.setText("Schema");

		Label lblRefTable = new Label(compForeignKeys, SWT.NONE);
		lblRefTable.setText("Table");
		// Filler for the fourth cell, lining the Database, Schema and Table headings up over the
		// controls in the next row.
		new Label(compForeignKeys, SWT.NONE);

		ComboViewer cmbViewerForigenKey = new ComboViewer(compForeignKeys,
				SWT.READ_ONLY);
		Combo comboRefCatalog = cmbViewerForigenKey.getCombo();
		// Each of the three reference controls grabs extra width, so spare space is shared among
		// them while the fourth, filler cell stays narrow.
		comboRefCatalog.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		ComboViewer comboViewer_3 = new ComboViewer(compForeignKeys,
				SWT.READ_ONLY);
		Combo comboRefSchema = comboViewer_3.getCombo();
		comboRefSchema.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		txtRefTable = new Text(compForeignKeys, SWT.BORDER);
		txtRefTable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		// Fourth-cell filler ending the row of reference controls.
		new Label(compForeignKeys, SWT.NONE);

		Label lblConstraintColumns = new Label(compForeignKeys, SWT.NONE);
		lblConstraintColumns.setText("Constraint Columns");
		new Label(compForeignKeys, SWT.NONE);
		new Label(compForeignKeys, SWT.NONE);
		new Label(compForeignKeys, SWT.NONE);

		TableViewer tableViewer_2 = new TableViewer(compForeignKeys,
				SWT.BORDER | SWT.FULL_SELECTION);
		tableForeignKeyColumns = tableViewer_2.getTable();
		tableForeignKeyColumns.setLinesVisible(true);
		tableForeignKeyColumns.setHeaderVisible(true);
		// Spans three columns like the keys table above, leaving the fourth cell for its up and
		// down buttons.
		tableForeignKeyColumns.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true, 3, 1));

		TableViewerColumn fkColumnViewer = new TableViewerColumn(
				tableViewer_2, SWT.NONE);
		TableColumn fkColumn = fkColumnViewer.getColumn();
		fkColumn.setWidth(174);
		fkColumn.setText("Column");

		TableViewerColumn fkIncludeViewer = new TableViewerColumn(
				tableViewer_2, SWT.NONE);
		TableColumn fkInclude = fkIncludeViewer.getColumn();
		fkInclude.setWidth(205);
		fkInclude.setText("Include");

		TableViewerColumn fkRefColumnViewer = new TableViewerColumn(
				tableViewer_2, SWT.NONE);
		TableColumn fkRefColumn = fkRefColumnViewer.getColumn();
		fkRefColumn.setWidth(218);
		fkRefColumn.setText("Referenced Column");

		Composite compForeignKeyColButtons = new Composite(compForeignKeys,
				SWT.NONE);
		compForeignKeyColButtons.setLayout(new GridLayout(1, false));
		compForeignKeyColButtons.setLayoutData(new GridData(SWT.LEFT, SWT.TOP,
				false, false, 1, 1));

		Button btnForigenKeyColUp = new Button(compForeignKeyColButtons,
				SWT.NONE);
		btnForigenKeyColUp.setImage(DBStudio.getImage("icons/up.gif"));

		Button btnForigenKeyColDown = new Button(compForeignKeyColButtons,
				SWT.NONE);
		btnForigenKeyColDown.setImage(DBStudio.getImage("icons/down.gif"));

		TabItem tbtmUniqueConstraints = new TabItem(tabFolder, SWT.NONE);
		tbtmUniqueConstraints.setText("Unique Constraints");

		Composite compUniqueConstraints = new Composite(tabFolder, SWT.NONE);
		tbtmUniqueConstraints.setControl(compUniqueConstraints);
		// Two columns, four rows: heading and filler, constraints table and its add and remove
		// buttons, heading and filler, constraint-column table and its up and down buttons.
		compUniqueConstraints.setLayout(new GridLayout(2, false));

		Label lblConstraints = new Label(compUniqueConstraints, SWT.NONE);
		lblConstraints.setText("Constraints:");
		// Filler taking the right-hand cell so the table starts on the next row.
		new Label(compUniqueConstraints, SWT.NONE);

		TableViewer tableViewer_4 = new TableViewer(compUniqueConstraints,
				SWT.BORDER | SWT.FULL_SELECTION);
		tableUniqueConstraints = tableViewer_4.getTable();
		tableUniqueConstraints.setLinesVisible(true);
		tableUniqueConstraints.setHeaderVisible(true);
		// Both tables on this tab grab extra height, so vertical space is split between them.
		tableUniqueConstraints.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true, 1, 1));

		TableViewerColumn uniqueNameColumnViewer = new TableViewerColumn(
				tableViewer_4, SWT.NONE);
		TableColumn uniqueNameColumn = uniqueNameColumnViewer.getColumn();
		uniqueNameColumn.setWidth(293);
		uniqueNameColumn.setText("Name");

		TableViewerColumn uniqueColumnsColumnViewer = new TableViewerColumn(
				tableViewer_4, SWT.NONE);
		TableColumn uniqueColumnsColumn = uniqueColumnsColumnViewer.getColumn();
		uniqueColumnsColumn.setWidth(253);
		uniqueColumnsColumn.setText("Columns");

		Composite compUniqueButtons = new Composite(compUniqueConstraints,
				SWT.NONE);
		compUniqueButtons.setLayout(new GridLayout(1, false));
		compUniqueButtons.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1));

		Button btnUniqAdd = new Button(compUniqueButtons, SWT.NONE);
		btnUniqAdd.setImage(DBStudio.getImage("icons/add.png"));

		Button btnUniqRemove = new Button(compUniqueButtons, SWT.NONE);
		btnUniqRemove.setImage(DBStudio.getImage("icons/delete.png"));

		Label lblUniqueColumns = new Label(compUniqueConstraints, SWT.NONE);
		lblUniqueColumns.setText("Constraint Columns:");
		new Label(compUniqueConstraints, SWT.NONE);

		TableViewer tableViewer_5 = new TableViewer(compUniqueConstraints,
				SWT.BORDER | SWT.FULL_SELECTION);
		tableUniqueColumns = tableViewer_5.getTable();
		tableUniqueColumns.setLinesVisible(true);
		tableUniqueColumns.setHeaderVisible(true);
		tableUniqueColumns.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1));

		TableViewerColumn uniqueColumnViewer = new TableViewerColumn(
				tableViewer_5, SWT.NONE);
		TableColumn uniqueColumn = uniqueColumnViewer.getColumn();
		uniqueColumn.setWidth(294);
		uniqueColumn.setText("Column");

		TableViewerColumn uniqueIncludeViewer = new TableViewerColumn(
				tableViewer_5, SWT.NONE);
		TableColumn uniqueInclude = uniqueIncludeViewer.getColumn();
		uniqueInclude.setWidth(257);
		uniqueInclude.setText("Include");

		Composite compUniqueColButtons = new Composite(compUniqueConstraints,
				SWT.NONE);
		compUniqueColButtons.setLayout(new GridLayout(1, false));
		compUniqueColButtons.setLayoutData(new GridData(SWT.LEFT, SWT.TOP,
				false, false, 1, 1));

		Button btnUnqiColUp = new Button(compUniqueColButtons, SWT.NONE);
		btnUnqiColUp.setImage(DBStudio.getImage("icons/up.gif"));

		Button btnUnqiColDown = new Button(compUniqueColButtons, SWT.NONE);
		btnUnqiColDown.setImage(DBStudio.getImage("icons/down.gif"));

		TabItem tbtmCheckConstraints = new TabItem(tabFolder, SWT.NONE);
		tbtmCheckConstraints.setText("Check Constraints");

		Composite compCheckConstraints = new Composite(tabFolder, SWT.NONE);
		tbtmCheckConstraints.setControl(compCheckConstraints);
		// Two columns holding just the constraint table and its add and remove stack, with no
		// heading row.
		compCheckConstraints.setLayout(new GridLayout(2, false));

		TableViewer tableViewer_6 = new TableViewer(compCheckConstraints,
				SWT.BORDER | SWT.FULL_SELECTION);
		tableCheckConstraints = tableViewer_6.getTable();
		tableCheckConstraints.setLinesVisible(true);
		tableCheckConstraints.setHeaderVisible(true);
		tableCheckConstraints.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true, 1, 1));

		TableViewerColumn checkNameColumnViewer = new TableViewerColumn(
				tableViewer_6, SWT.NONE);
		TableColumn checkNameColumn = checkNameColumnViewer.getColumn();
		checkNameColumn.setWidth(304);
		checkNameColumn.setText("Name");

		TableViewerColumn checkConditionColumnViewer = new TableViewerColumn(
				tableViewer_6, SWT.NONE);
		TableColumn checkConditionColumn = checkConditionColumnViewer
				.getColumn();
		checkConditionColumn.setWidth(298);
		checkConditionColumn.setText("Condition");

		Composite compCheckButtons = new Composite(compCheckConstraints,
				SWT.NONE);
		compCheckButtons.setLayout(new GridLayout(1, false));
		compCheckButtons.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1));

		Button btnCheckConAdd = new Button(compCheckButtons, SWT.NONE);
		btnCheckConAdd.setImage(DBStudio.getImage("icons/add.png"));

		Button btnCheckConRemove = new Button(compCheckButtons, SWT.NONE);
		btnCheckConRemove.setImage(DBStudio.getImage("icons/delete.png"));

		TabItem tbtmSql = new TabItem(tabFolder, SWT.NONE);
		tbtmSql.setText("SQL");

		// Empty label in the shell's first column after the tab folder, pushing the button
		// composite into the second column of the last row.
		new Label(this, SWT.NONE);

		Composite compSqlButtons = new Composite(this, SWT.NONE);
		compSqlButtons.setLayout(new GridLayout(2, false));
		// Aligned right without grabbing, so the Execute and Cancel pair stays at its natural size
		// in the bottom-right corner.
		compSqlButtons.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));

		Button btnExecute = new Button(compSqlButtons, SWT.NONE);
		btnExecute.setText("Execute");

		Button btnCancel = new Button(compSqlButtons, SWT.NONE);
		btnCancel.setText("Cancel");
		// Called last, after the widgets are built, so the title and size apply to the finished
		// shell.
		createContents();
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		// Starting size of 801 by 636 pixels; the user can still resize through the SHELL_TRIM
		// border.
		setText("SWT Application");
		setSize(801, 636);

	}

	/**
	 * SWT's Shell refuses subclasses outside its own packages by throwing from checkSubclass; the
	 * empty override lets this class extend Shell.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
