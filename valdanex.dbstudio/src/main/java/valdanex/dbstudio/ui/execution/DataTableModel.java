/*
 * Adapts a TableData result set to a KTable grid with one fixed header row and one fixed
 * row-number column, so model cell (col, row) maps to data column col-1 and data row row-1.
 * doGetContentAt formats values for display. doSetContentAt writes edits back into CellData and
 * records changed rows and cells in the update lists. doGetCellRenderer colors cells by row type:
 * NORMAL, INSERT, UPDATE or DELETE. Each accepted edit redraws the KTable passed to setDataTable,
 * so that must be set first. The renderers are shared objects reconfigured on each call, and each
 * setting applies to the cell painted next.
 */
package valdanex.dbstudio.ui.execution;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableSortedModel;
import de.kupzog.ktable.editors.KTableCellEditorText2;
import de.kupzog.ktable.renderers.DefaultCellRenderer;
import de.kupzog.ktable.renderers.FixedCellRenderer;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.data.CellData;
import valdanex.dbstudio.database.data.RowData;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.ui.ktable.ModifyRowFixedCellRender;
import valdanex.util.StringUtil;

public class DataTableModel extends KTableSortedModel {
	private KTable dataTable;

	private String[] columnProperties;

	private TableData tableData;
	private KTableCellRenderer m_FixedRenderer = new FixedCellRenderer(FixedCellRenderer.INDICATION_SORT | FixedCellRenderer.INDICATION_FOCUS | FixedCellRenderer.INDICATION_CLICKED);

	private DefaultCellRenderer m_DefaultRenderer = new DefaultCellRenderer(0);

	/**
	 * One instance serves every changed-row marker cell; doGetCellRenderer sets its type right
	 * before returning it.
	 */
	private ModifyRowFixedCellRender modifyRowFixedCellRender;

	public DataTableModel(String[] columnProperties, TableData tableData) {
		super();

		modifyRowFixedCellRender = new ModifyRowFixedCellRender(0);

		this.columnProperties = columnProperties;

		this.tableData = tableData;

		initialize();
	}

	@Override
	public int getFixedHeaderRowCount() {
		return 1;
	}

	@Override
	public int getFixedSelectableRowCount() {
		return 0;
	}

	@Override
	public int getFixedHeaderColumnCount() {
		return 1;
	}

	@Override
	public int getFixedSelectableColumnCount() {
		return 0;
	}

	@Override
	public boolean isColumnResizable(int col) {
		return true;
	}

	@Override
	public boolean isRowResizable(int row) {
		return true;
	}

	@Override
	public int getRowHeightMinimum() {
		return 18;
	}

	@Override
	public int getInitialColumnWidth(int column) {
		// Row-number column 0 starts narrow at 50 px; data columns start at 125 px.
		if (column == 0) {
			return 50;
		}

		return 125;
	}

	@Override
	public int getInitialRowHeight(int row) {
		return 22;
	}

	@Override
	public Object doGetContentAt(int col, int row) {

		// The corner cell shows "#", row 0 shows headers from columnProperties, and column 0 shows
		// the 1-based row number, which is the data row index plus one.
		if (col == 0 && row == 0) {
			return "#";
		}

		if (row == 0) {
			return this.columnProperties[col];
		}

		if (col == 0) {
			return row;
		}
		RowData rowData = this.tableData.getRows().get(row - 1);

		CellData cellData = rowData.getCellsMap().get(tableData.getColumns().get(col - 1));

		if (cellData.getValue() != null) {
			String valueStr = "";
			
			// Blobs show their size, not their content. For example, a length of 1234567 shows as
			// "BINARY 1,234,567 Bytes". If reading the length fails, the value falls through to
			// toString. The MySQL and PostgreSQL drivers give binary values as byte arrays.
			if (cellData.getValue() instanceof byte[]) {
				return "BINARY " + new DecimalFormat("###,###.##").format(((byte[]) cellData.getValue()).length) + " Bytes";
			}
			if (cellData.getValue() instanceof Blob) {
				Blob blob = (Blob) cellData.getValue();

				NumberFormat formater;

				try {
					formater = new DecimalFormat("###,###.##");

					valueStr = "BINARY " + formater.format(blob.length()) + " Bytes";
					return valueStr;
				} catch (SQLException e) {
					Logger.error(e);
				}
			}

			valueStr = cellData.getValue().toString();
			
			// "\r\n" is replaced before "\n" so a Windows line break becomes one space, not two.
			valueStr = valueStr.replaceAll("\r\n", " ");
			valueStr = valueStr.replaceAll("\n", " ");
			valueStr = valueStr.replaceAll("\t", " ");
			
			// A 60-character value shows as its first 50 characters plus "...", 53 in all.
			if (valueStr.length() > 50) {
				valueStr = valueStr.substring(0, 50);
				valueStr += "...";
			}

			return valueStr;
		}

		// A null value shows as the literal "[NULL]".
		return "[NULL]";

	}

	public KTableCellEditor doGetCellEditor(int col, int row) {
		// Header cells never edit. Data cells get a text editor only when the whole table is
		// marked editable and the row is not a DELETE row.
		if ((isFixedCell(col, row)))
			return null;

		if (this.tableData.isCanBeEdit() && !(this.tableData.getRows().get(row - 1).getRowType().equals("DELETE"))) {
			return new KTableCellEditorText2();
		} else {
			return null;
		}
	}

	@Override
	public void doSetContentAt(int col, int row, Object value) {
		if ((row == 0 || col == 0)) {
			return;
		}

		// The value is cast to String, which matches the text editor returned by doGetCellEditor.
		String valueStr = (String) value;

		CellData cellData = this.tableData.getCellData(col - 1, row - 1);

		// Blob and byte array, Clob, stream values, text with format characters and text over 50
		// characters are left unchanged. The grid shows those only in altered or truncated form.
		if (cellData.getValue() instanceof Blob || cellData.getValue() instanceof byte[]) {
			return;
		}

		if (cellData.getValue() instanceof Clob) {
			return;
		}

		if (cellData.getValue() instanceof InputStream) {
			return;
		}

		if (StringUtil.isIncludeFormateChar(cellData.getValueStr())) {
			return;
		}

		if (cellData.getValueStr().length() > 50) {
			return;
		}

		if (cellData == null) {
			return;
		}

		// Typing the same text back leaves the cell and row unmarked.
		if (cellData.getValueStr().equals(valueStr)) {
			return;
		}

		cellData.setValue(value);
		cellData.setModify(true);
		cellData.getRowData().setModify(true);

		// A NORMAL row becomes UPDATE on its first edit and enters the table's update list once.
		// An INSERT row keeps its type and is only flagged modified, so it never enters that list
		// here.
		if (cellData.getRowData().getRowType().equals("NORMAL")) {
			cellData.getRowData().setRowType("UPDATE");

			if (!this.tableData.getUpdateRows().contains(cellData.getRowData())) {
				this.tableData.getUpdateRows().add(cellData.getRowData());
			}
		}

		// add to the row's updated cells if not already added.
		if (cellData.getRowData().getRowType().equals("UPDATE")) {
			if (!cellData.getRowData().getUpdateCellData().contains(cellData)) {
				cellData.getRowData().getUpdateCellData().add(cellData);
			}
		}

		// Repaints so doGetCellRenderer shows the new change colors.
		getDataTable().update();
		getDataTable().redraw();
	}

	@Override
	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		// Row-number cells of INSERT, UPDATE or DELETE rows get the change-marker renderer. Every
		// other header cell uses the fixed renderer with sort, focus and click indication.
		if (isHeaderCell(col, row)) {
			if (row > 0 && col == 0) {
				RowData rowData = this.tableData.getRows().get(row - 1);

				if (rowData.getRowType().equals("INSERT") || rowData.getRowType().equals("UPDATE") || rowData.getRowType().equals("DELETE")) {

					modifyRowFixedCellRender.setModifyType(rowData.getRowType());

					return modifyRowFixedCellRender;
				}
			}
			return m_FixedRenderer;
		}

		// The base background alternates before the row-type overrides. Model row 1 gives (1+1)%2
		// == 0, so it is light blue; row 2 gives 3%2 == 1, so it gets the system list background.
		// Each branch below sets both the right and bottom border colors, because the renderer is
		// shared and the last cell's borders would otherwise carry over.
		if (((row + 1) % 2 == 0)) {
			DefaultCellRenderer.m_TextRenderer.setBackground(DBCon.COLOR_LIGHT_BLUE);
		} else {
			DefaultCellRenderer.m_TextRenderer.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		}

		RowData rowData = this.tableData.getRows().get(row - 1);
		if (rowData.getRowType().equals("INSERT")) {
			DefaultCellRenderer.m_TextRenderer.setBackground(DBCon.COLOR_LIGHT_GREEN);
			DefaultCellRenderer.m_TextRenderer.setRightBorderColor(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
			DefaultCellRenderer.m_TextRenderer.setBottomBorderColor(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));

		} else if (rowData.getRowType().equals("UPDATE")) {
			CellData cellData = this.tableData.getCellData(col - 1, row - 1);

			if (cellData.isModify()) {
				DefaultCellRenderer.m_TextRenderer.setBackground(DBCon.COLOR_LIGHT_YELLOW);
				DefaultCellRenderer.m_TextRenderer.setRightBorderColor(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW));
			} else {
				DefaultCellRenderer.m_TextRenderer
						.setRightBorderColor(DefaultCellRenderer.m_TextRenderer.getDefaultLineColor());
			}

			// The right border is also yellow when the next data cell is modified, so both edges
			// of a changed cell look marked. With 3 data columns, model column 3 fails 3 < 3 and
			// has no neighbour to check.
			if (col < this.tableData.getColumns().size()) {
				CellData nextCellData = this.tableData.getCellData(col, row - 1);

				if (nextCellData.isModify()) {
					DefaultCellRenderer.m_TextRenderer
							.setRightBorderColor(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW));
				}
			}

			DefaultCellRenderer.m_TextRenderer.setBottomBorderColor(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW));

		} else if (rowData.getRowType().equals("DELETE")) {
			DefaultCellRenderer.m_TextRenderer.setBackground(DBCon.COLOR_LIGHT_RED);
			DefaultCellRenderer.m_TextRenderer.setRightBorderColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			DefaultCellRenderer.m_TextRenderer.setBottomBorderColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		} else {
			DefaultCellRenderer.m_TextRenderer
					.setBottomBorderColor(DefaultCellRenderer.m_TextRenderer.getDefaultLineColor());
			DefaultCellRenderer.m_TextRenderer
					.setRightBorderColor(DefaultCellRenderer.m_TextRenderer.getDefaultLineColor());
		}

		// The bottom edge borders the next row, data index row, so a changed next row sets that
		// color. The last row, where row equals the row count, has no next row.
		if (row < this.tableData.getRows().size()) {
			RowData nextRow = this.tableData.getRows().get(row);
			if (nextRow.getRowType().equals("UPDATE")) {
				DefaultCellRenderer.m_TextRenderer
						.setBottomBorderColor(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW));
			} else if (nextRow.getRowType().equals("DELETE")) {
				DefaultCellRenderer.m_TextRenderer.setBottomBorderColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			} else if (nextRow.getRowType().equals("INSERT")) {
				DefaultCellRenderer.m_TextRenderer
						.setBottomBorderColor(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
			}
		}

		return m_DefaultRenderer;
	}

	public KTable getDataTable() {
		return dataTable;
	}

	public void setDataTable(KTable dataTable) {
		this.dataTable = dataTable;
	}

	@Override
	public int doGetRowCount() {
		// Plus one for the header row.
		return this.tableData.getRows().size() + 1;
	}

	@Override
	public int doGetColumnCount() {
		return this.columnProperties.length;
	}
}
