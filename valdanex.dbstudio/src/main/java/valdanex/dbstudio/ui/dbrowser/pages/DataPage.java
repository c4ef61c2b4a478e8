/*
 * Shows the rows of a database table in a sortable KTable grid and lets the user stage inserts,
 * deletes and reverts before writing them back. updateUI runs in two phases: while the model is
 * still a DBObject it builds a "select * from" query and loads a TableData on a daemon thread,
 * then calls itself again on the UI thread to build the grid. Staged changes live in the
 * TableData's insert, update and delete lists; commit hands them to DMLProcessor and refresh
 * re-runs the stored query. Background results return to the UI through Display.asyncExec.
 */
package valdanex.dbstudio.ui.dbrowser.pages;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellDoubleClickListener;
import de.kupzog.ktable.KTableSortOnClick;
import de.kupzog.ktable.KTableSortedModel;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.actions.ExportAction;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.data.CellData;
import valdanex.dbstudio.database.data.Column;
import valdanex.dbstudio.database.data.RowData;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.database.data.TableDataFactory;
import valdanex.dbstudio.database.dml.DMLProcessor;
import valdanex.dbstudio.database.model.TablePKColumn;
import valdanex.dbstudio.database.util.ConnectionUtil;
import valdanex.dbstudio.database.util.ResultSetUtil;
import valdanex.dbstudio.database.util.StatementUtil;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.dbrowser.CellDataViewerDialog;
import valdanex.dbstudio.ui.execution.DataTableModel;
import valdanex.dbstudio.ui.execution.LobViewerDialog;
import valdanex.dbstudio.ui.execution.SortComparator;
import valdanex.ui.MVCPage;
import valdanex.ui.util.ClipboardUtil;
import valdanex.util.StringUtil;

/**
 * The page's model starts as a DBObject and is replaced by a TableData; the tableData field
 * follows only when updateUI builds the grid.
 */
public class DataPage extends MVCPage {
	private ToolBar dataToolBar;
	private ToolItem tltmRefresh;
	private ToolItem tltmDataAdd;
	private ToolItem tltmDataRemove;
	private ToolItem tltmExport;
	private ToolItem tltmDataSave;
	private ToolItem tltmRollback;
	/**
	 * Column names indexed like the grid: slot 0, the row-number column, stays null and slots 1..n
	 * hold the result columns.
	 */
	private String[] columnProperties = null;

	private ResultSet rSet;
	/**
	 * Built by the first updateUI phase from the object's full name and re-run by each refresh, so
	 * refresh needs that phase to have run.
	 */
	private String sql;
	private Database database;
	/**
	 * Edit, copy and rollback code reads this field, except addRow and export, which use
	 * getModel(); both point to the same object once updateUI has drawn the latest model.
	 */
	private TableData tableData;
	private KTable dataTable;
	private Text txtError;

	private Label lblRowsCount;

	/**
	 * Uses a three-column GridLayout; the toolbar and the right-aligned row-count label share the
	 * first row, and the grid or error text later span all three columns. Add, Delete, Save and
	 * Rollback start disabled until setCanBeEdit enables them.
	 */
	protected void createUI(Composite container) {
		setContainer(container);
		container.setLayout(new GridLayout(3, false));

		this.dataToolBar = createToolBar(container);
		tltmRefresh = createToolItem(dataToolBar, "Refresh", Resources.getImage("icons/table_refresh.png"));
		createSeperatorToolItem(dataToolBar);
		tltmDataAdd = createToolItem(dataToolBar, "Add Row", Resources.getImage("icons/table_add.png"));
		tltmDataAdd.setEnabled(false);
		tltmDataRemove = createToolItem(dataToolBar, "Delete Row", Resources.getImage("icons/table_delete.png"));
		tltmDataRemove.setEnabled(false);
		createSeperatorToolItem(dataToolBar);
		tltmExport = createToolItem(dataToolBar, "Export", Resources.getImage("icons/export.png"));
		createSeperatorToolItem(dataToolBar);
		tltmDataSave = createToolItem(dataToolBar, "Save", Resources.getImage("icons/table_save.png"));
		tltmDataSave.setEnabled(false);
		tltmRollback = createToolItem(dataToolBar, "Rollback", Resources.getImage("icons/table_rollback.png"));
		tltmRollback.setEnabled(false);

		lblRowsCount = new Label(container, SWT.NONE);
		lblRowsCount.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		setLoadingStatus();

		init();
	}

	/**
	 * Builds an INSERT row with one empty CellData per column, typed like its column, and appends
	 * it to both the visible rows and the insert list so commit will write it. The grid then
	 * scrolls to row count minus 4, e.g. 6 for 10 rows, to bring the new last row into view.
	 */
	protected void addRow() {
		RowData rowData = new RowData();
		TableData table = (TableData) getModel();
		rowData.setTable(table);

		rowData.setRowType("INSERT");

		for (Column column : table.getColumns()) {
			CellData cellData = new CellData();
			cellData.setColumn(column);
			cellData.setType(column.getType());
			cellData.setTypeName(column.getTypeName());
			cellData.setRowData(rowData);

			rowData.getCellsMap().put(column, cellData);
		}

		table.getRows().add(rowData);
		table.getInsertRows().add(rowData);

		dataTable.update();
		dataTable.redraw();
		if (table.getRows().size() > 4) {
			dataTable.scroll(0, table.getRows().size() - 4);
		}
	}

	/**
	 * Three cases: a row never saved is simply dropped from the rows and insert list; a row with
	 * pending edits has its values restored from the original copy and is then queued for
	 * deletion; any other row is queued as it is. The row type becomes DELETE first in every case.
	 */
	protected void deleteRow(RowData rowData) {
		rowData.setRowType("DELETE");
		if (tableData.getInsertRows().contains(rowData)) {
			tableData.getInsertRows().remove(rowData);
			tableData.getRows().remove(rowData);

			dataTable.update();
			dataTable.redraw();
			return;
		} else if (tableData.getUpdateRows().contains(rowData)) {
			tableData.getUpdateRows().remove(rowData);
			// Assumes rows and originalRows share indexes, so the untouched copy of this row sits
			// at the same position.
			int rowIndex = tableData.getRows().indexOf(rowData);
			RowData orgRowData = tableData.getOriginalRows().get(rowIndex);
			for (Column column : tableData.getColumns()) {
				CellData cellData = rowData.getCellsMap().get(column);
				cellData.setModify(false);
				CellData org_cellData = orgRowData.getCellsMap().get(column);
				Logger.debug("Set Old Value " + org_cellData.getValue());
				cellData.setValue(org_cellData.getValue());
			}
		}

		tableData.getDeleteRows().add(rowData);

		dataTable.update();
		dataTable.redraw();
	}

	/**
	 * Uses the table's declared primary key when every key column appears, ignoring case, among
	 * the queried columns; otherwise the user picks key columns in a dialog. Example: key (ID,
	 * CODE) with only ID queried counts 1, below 2, so the dialog opens; a table with no declared
	 * key counts 0 and also opens it. Cancelling leaves the key list empty.
	 */
	protected void selectPKColumns() {
		List<TablePKColumn> pkColumns = tableData.getDbObject().getTblPKColumnlist();
		List<String> columnNames = new ArrayList<String>();
		for (Column column : tableData.getColumns()) {
			columnNames.add(column.getName().toUpperCase());
		}

		int pkColumnCount = 0;
		for (TablePKColumn pkColumn : pkColumns) {
			if (columnNames.contains(pkColumn.getColumnName().toUpperCase())) {
				pkColumnCount++;
			}
		}
		if (pkColumnCount != 0 && pkColumnCount >= pkColumns.size()) {
			for (TablePKColumn pkColumn : pkColumns) {
				tableData.getPkColumns().add(tableData.getColumn(pkColumn.getColumnName()));
			}
			return;
		}

		ChooseKeyColumnsDialog dlg = new ChooseKeyColumnsDialog(Display.getDefault().getActiveShell());
		dlg.setTableData(tableData);
		int ret = dlg.open();
		if (ret == Dialog.OK) {
			for (Object column : dlg.getSelectedColumns()) {
				tableData.getPkColumns().add((Column) column);
			}
		}
	}

	/**
	 * Asks for key columns first if none are set, and writes nothing if the user then picks none.
	 * DMLProcessor runs on a daemon thread, and refresh then reloads the rows from the database.
	 */
	protected void commit() {
		if (tableData.getPkColumns().size() == 0) {
			selectPKColumns();
		}

		if (tableData.getPkColumns().size() > 0) {
			Runnable runnable = new Runnable() {
				public void run() {
					DMLProcessor dmlProcessor = new DMLProcessor(tableData);
					dmlProcessor.process();
					refresh();
				}
			};
			Thread thread = new Thread(runnable);
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Re-runs the stored query on a fresh data-source connection in a daemon thread, builds a new
	 * TableData from the result set and posts updateUI to the UI thread to redraw. Statement,
	 * result set and connection are closed in finally; an SQLException is only logged, leaving the
	 * current grid in place.
	 */
	protected void refresh() {
		Runnable runnable = new Runnable() {
			public void run() {
				Connection conn = null;
				Statement stmt = null;
				ResultSet rSet = null;
				conn = getDatabase().getDataSourceConnection();
				try {
					stmt = conn.createStatement();
					rSet = stmt.executeQuery(sql);
					TableData tableData = TableDataFactory.createTableData(rSet);
					// Carries the database and DBObject over to the new model; selectPKColumns
					// reads the declared key list through getDbObject.
					tableData.setDatabase(((TableData) getModel()).getDatabase());
					tableData.setDbObject(((TableData) getModel()).getDbObject());
					setModel(tableData);

					// 在UI线程中更新UI
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							updateUI();
						}
					});
				} catch (SQLException e) {
					Logger.error(e);
				} finally {
					ResultSetUtil.close(rSet);
					StatementUtil.close(stmt);
					ConnectionUtil.close(conn);
				}
			}
		};

		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Export is the only toolbar item wired here; the other items are dispatched by event source
	 * in handleSelectionEvent.
	 */
	protected void init() {
		tltmExport.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				export();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	@Override
	public void updateUI() {
		if (getModel() instanceof DBObject) {// 数据对象还不存在
			DBObject dbObject = (DBObject) getModel();
			setDatabase(dbObject.getDatabase());

			// Stored for refresh, which re-runs exactly this query.
			String sql = "select * from " + dbObject.getFullName();
			setSql(sql);

			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					setLoadingStatus();
				}
			});

			// The loading thread swaps the model to the TableData and re-enters updateUI on the UI
			// thread, which then takes the second branch.
			Runnable runnable = new Runnable() {
				public void run() {
					DBObject dbObject = (DBObject) getModel();
					setModel(TableDataFactory.createTableData(dbObject));
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							updateUI();
						}
					});
				}
			};
			Thread thread = new Thread(runnable);
			thread.setDaemon(true);
			thread.start();

			return;
		}

		// The rows arrive in the background, when the page may already be closed.
		if (getContainer().isDisposed()) {
			return;
		}
		// The old KTable and error text are disposed each time so repeated refreshes do not stack
		// them in the container.
		if (dataTable != null) {
			dataTable.dispose();
		}
		if (txtError != null) {
			txtError.dispose();
		}
		// Takes the field from the model so the copy, delete and rollback handlers act on the rows
		// now shown.
		tableData = (TableData) getModel();

		// A failed load shows the exception message in red read-only text spanning the three
		// layout columns instead of a grid.
		if (tableData.getException() != null) {
			txtError = new Text(getContainer(), SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
			txtError.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			txtError.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
			txtError.setText(tableData.getException().getMessage());
			getContainer().layout();
			return;
		}
		// 判断表是否可以编辑
		Runnable runnable = new Runnable() {
			public void run() {
				TableData tableData = (TableData) getModel();
				if (tableData == null) {
					return;
				}
				tableData.judgeCanBeEdit();
				if (tableData.isCanBeEdit()) {
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							setCanBeEdit(true);
						}
					});
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();

		// One slot more than the columns, e.g. 3 columns give length 4 with slot 0 left null for
		// the row-number column.
		columnProperties = new String[tableData.getColumns().size() + 1];
		for (int i = 0; i < tableData.getColumns().size(); i++) {
			columnProperties[i + 1] = tableData.getColumns().get(i).getName();
		}

		// Replaces the "Loading..." text once the rows are in.
		lblRowsCount.setText(tableData.getRows().size() + " row(s)");
		DataTableModel kTableModel = new DataTableModel(getColumnProperties(), tableData);
		dataTable = new KTable(getContainer(), SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		dataTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		dataTable.setModel(kTableModel);
		kTableModel.setDataTable(dataTable);// 将table存入model方便后续操作

		addDataTablePopupMenu();

		// Header clicks sort the grid; the comparator starts with column -1 and no sort order, and
		// this sorting is why modelRow is needed to reach tableData rows.
		dataTable.addCellSelectionListener(new KTableSortOnClick(dataTable, new SortComparator(kTableModel, -1, SortComparator.SORT_NONE)));
		dataTable.addCellDoubleClickListener(new KTableCellDoubleClickListener() {
			public void fixedCellDoubleClicked(int col, int row, int statemask) {
			}

			public void cellDoubleClicked(int col, int row, int statemask) {
				// Grid columns are 1-based after the row-number cells, hence the -1; rows go through
				// the sort order.
				RowData rowData = tableData.getRows().get(modelRow(row));
				Column column = tableData.getColumns().get(col - 1);
				CellData cellData = rowData.getCellsMap().get(column);

				// LOB values open the LOB viewer only.
				if (cellData.getValue() instanceof InputStream || cellData.getValue() instanceof Blob
						|| cellData.getValue() instanceof byte[]
						|| cellData.getValue() instanceof Clob) {
					LobViewerDialog lobViewerDialog = new LobViewerDialog(Display.getDefault().getActiveShell());
					lobViewerDialog.setCellData(cellData);
					lobViewerDialog.open();
					return;
				}

				// Values longer than 50 characters (e.g. 51), text with formatting characters, or
				// any cell of a non-editable table open the cell viewer; other cells get no dialog
				// from this listener.
				if (cellData.getValueStr().length() > 50 || StringUtil.isIncludeFormateChar(cellData.getValueStr())
						|| !tableData.isCanBeEdit()) {// 如果数据量较大，或者包括格式或不可编辑表
					showCellData(cellData);
					return;
				}
			}
		});

		getContainer().layout();
	}

	/**
	 * Attaches a four-item context menu; three items act on the first selected cell or its row,
	 * and one on the whole TableData.
	 */
	protected void addDataTablePopupMenu() {
		// The menu belongs to the grid's shell, whatever dialog is active.
		final Menu menu = new Menu(dataTable.getShell(), SWT.POP_UP);

		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Open in Cell Editor");
		menuItem.setImage(Resources.getImage("icons/editor.png"));
		menuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				openCellData();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Copy Cell Data");
		menuItem.setImage(Resources.getImage("icons/copy.png"));
		menuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				coypCellData();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Copy Row Data");
		menuItem.setImage(Resources.getImage("icons/copy.png"));
		menuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				copyRowData();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Copy Grid Data");
		menuItem.setImage(Resources.getImage("icons/copy.png"));
		menuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				copyGridData();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		menu.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent e) {
				Point p = Display.getDefault().getCursorLocation();
				p = dataTable.toControl(p);
			}
		});

		// Rebuilt with each new grid, since updateUI disposes the old grid along with its menu.
		dataTable.setMenu(menu);
	}

	/**
	 * Opens the viewer for the first selected cell; subtracting 1 from x and mapping y through
	 * modelRow turn a header or row-number hit into -1, which returns early.
	 */
	protected void openCellData() {
		if (dataTable.getCellSelection().length <= 0) {// 没有选中
			return;
		}

		int col = dataTable.getCellSelection()[0].x - 1;
		int row = modelRow(dataTable.getCellSelection()[0].y);
		if (col < 0 || row < 0) {// 在表头上空击而已
			return;
		}

		CellData cellData = tableData.getCellData(col, row);
		showCellData(cellData);
	}

	/**
	 * Same selection mapping as openCellData, then copies the cell's string form to the clipboard.
	 */
	protected void coypCellData() {
		if (dataTable.getCellSelection().length <= 0) {// 没有选中
			return;
		}

		int col = dataTable.getCellSelection()[0].x - 1;
		int row = modelRow(dataTable.getCellSelection()[0].y);
		if (col < 0 || row < 0) {// 在表头上空击而已
			return;
		}

		CellData cellData = tableData.getCellData(col, row);

		ClipboardUtil.copy(cellData.getValueStr());
	}

	/**
	 * Copies the selected row's cells tab-separated with no trailing tab, e.g. "1\tAlice\tNY" for
	 * three columns; only the row is checked, so a click in the row-number column still works.
	 */
	protected void copyRowData() {
		if (dataTable.getCellSelection().length <= 0) {// 没有选中
			return;
		}

		int row = modelRow(dataTable.getCellSelection()[0].y);
		if (row < 0) {// 在表头上空击而已
			return;
		}

		String text = "";
		RowData rowData = tableData.getRows().get(row);
		for (int i = 0; i < tableData.getColumns().size(); i++) {
			Column col = tableData.getColumns().get(i);
			CellData cellData = rowData.getCellsMap().get(col);
			text += cellData.getValueStr();
			if (i < tableData.getColumns().size() - 1) {
				text += "\t";
			}
		}

		ClipboardUtil.copy(text);
	}

	/**
	 * Index in tableData.getRows() of a grid row; after a header-click sort the two differ. The
	 * header row gives -1.
	 */
	private int modelRow(int gridRow) {
		return ((KTableSortedModel) dataTable.getModel()).mapRowIndexToModel(gridRow) - 1;
	}

	/**
	 * Copies the whole table in the text form built by Database.tableDataToText.
	 */
	protected void copyGridData() {
		ClipboardUtil.copy(Database.tableDataToText(tableData));
	}

	/**
	 * Enables Add, Delete, Save and Rollback together.
	 */
	protected void setCanBeEdit(boolean canBeEdit) {
		// The check ends in the background, when the page may already be closed.
		if (tltmDataAdd.isDisposed()) {
			return;
		}
		tltmDataAdd.setEnabled(true);
		tltmDataRemove.setEnabled(true);
		tltmDataSave.setEnabled(true);
		tltmRollback.setEnabled(true);
	}

	/**
	 * Hands the current model to ExportAction and runs it in the calling thread.
	 */
	protected void export() {
		ExportAction exportAction = new ExportAction((TableData) getModel());
		exportAction.run();
	}

	/**
	 * The dialog may edit only when the table is editable, and the grid is redrawn only when it
	 * closes with OK and the cell reports a change.
	 */
	protected void showCellData(CellData cellData) {
		CellDataViewerDialog dialog = new CellDataViewerDialog(Display.getDefault().getActiveShell());
		dialog.setCellData(cellData);
		dialog.setCanBeEdit(tableData.isCanBeEdit());
		int ret = dialog.open();
		if (ret == Window.OK) {
			if (cellData.isModify()) {
				dataTable.update();
				dataTable.redraw();
			}
		}
	}

	/**
	 * Delete and Rollback act on the row of the first selected cell, mapped through the sort
	 * order, so they need a cell selection.
	 */
	protected void handleSelectionEvent(SelectionEvent e) {
		if (e.getSource().equals(tltmDataAdd)) {
			addRow();
		} else if (e.getSource().equals(tltmDataRemove)) {
			deleteRow(tableData.getRows().get(modelRow(dataTable.getCellSelection()[0].y)));
		} else if (e.getSource().equals(tltmDataSave)) {
			commit();
		} else if (e.getSource().equals(tltmRefresh)) {
			refresh();
		} else if (e.getSource().equals(tltmRollback)) {
			rollback(tableData.getRows().get(modelRow(dataTable.getCellSelection()[0].y)));
		}
	}

	/**
	 * Undoes a staged change on the selected row: an inserted row is removed, a deleted row goes
	 * back to NORMAL, and for an updated row only the selected cell's column is restored from the
	 * original copy. The row leaves the update list and returns to NORMAL only when its last
	 * changed cell is reverted, e.g. two edited cells need two rollbacks.
	 */
	private void rollback(RowData rowData) {
		if (rowData.getRowType().equals("INSERT")) {
			tableData.getInsertRows().remove(rowData);
			tableData.getRows().remove(rowData);
		} else if (rowData.getRowType().equals("DELETE")) {
			tableData.getDeleteRows().remove(rowData);
			rowData.setRowType("NORMAL");
		} else if (rowData.getRowType().equals("UPDATE")) {
			// The column comes from the selected cell, using the same minus-one offset as the
			// grid.
			int colIndex = dataTable.getCellSelection()[0].x - 1;
			Column col = tableData.getColumns().get(colIndex);
			// Relies on rows and originalRows sharing indexes, as deleteRow does.
			int rowIndex = tableData.getRows().indexOf(rowData);
			RowData orgRowData = tableData.getOriginalRows().get(rowIndex);
			
			CellData cellData = rowData.getCellsMap().get(col);
			CellData org_cellData = orgRowData.getCellsMap().get(cellData.getColumn());
			cellData.setValue(org_cellData.getValue());
			cellData.setModify(false);
			
			rowData.getUpdateCellData().remove(cellData);
			if (rowData.getUpdateCellData().size() == 0) {
				tableData.getUpdateRows().remove(rowData);
				rowData.setRowType("NORMAL");
			}
		}
		dataTable.update();
		dataTable.redraw();
	}

	protected void handleModifyEvent(ModifyEvent e) {

	}

	protected void modelChanged() {
	}

	protected void refreshModel() {

	}

	/**
	 * Also names the tab icon: getImage lowercases it to load icons/data.png.
	 */
	public String getName() {
		return "Data";
	}

	public String[] getColumnProperties() {
		return columnProperties;
	}

	public void setColumnProperties(String[] columnProperties) {
		this.columnProperties = columnProperties;
	}

	@Override
	public Image getImage() {
		return Resources.getImage("icons/" + getName().toLowerCase() + ".png");
	}

	public ResultSet getResultSet() {
		return rSet;
	}

	public void setResultSet(ResultSet rSet) {
		this.rSet = rSet;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Database getDatabase() {
		return database;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	public void handleMsg(Message msg) {
		
	}

	public TableData getTableData() {
		return tableData;
	}

	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}

	/**
	 * Touches an SWT widget, so it must run on the UI thread; updateUI posts it with asyncExec.
	 */
	public void setLoadingStatus() {
		lblRowsCount.setText("Loading...");
	}

}
