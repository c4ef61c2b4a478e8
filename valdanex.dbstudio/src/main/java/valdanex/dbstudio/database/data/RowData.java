/*
 * Holds one row of a TableData. It keeps its cells keyed by Column, a sequence number set by the
 * factory, and edit bookkeeping: the modify flag, a row type marker, and the list of changed cells
 * that DMLProcessor.update turns into SET clauses.
 */
package valdanex.dbstudio.database.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RowData
{
	private long sequence = 0;
	private TableData table;
	/**
	 * Lookups elsewhere pass the same Column instances taken from TableData.getColumns(), so the
	 * keys match by those objects.
	 */
	private Map<Column, CellData> cellsMap = new HashMap<Column, CellData>();
	private boolean modify;
	private List<CellData> updateCellData = new ArrayList<CellData>();
	/**
	 * Each new row starts as NORMAL; the other three constants are the markers for pending
	 * changes.
	 */
	private String rowType = RowData.NORMAL;
	public static final String NORMAL = "NORMAL";
	public static final String UPDATE = "UPDATE";
	public static final String DELETE = "DELETE";
	public static final String INSERT = "INSERT";
	
	
	public Map<Column, CellData> getCellsMap()
	{
		return cellsMap;
	}

	public TableData getTable()
	{
		return table;
	}

	public void setTable(TableData table)
	{
		this.table = table;
	}

	public long getSequence()
	{
		return sequence;
	}

	public void setSequence(long sequence)
	{
		this.sequence = sequence;
	}

	public boolean isModify()
	{
		return modify;
	}

	public void setModify(boolean modify)
	{
		this.modify = modify;
	}

    public String getRowType()
    {
        return rowType;
    }

    public void setRowType(String rowType)
    {
        this.rowType = rowType;
    }

    public List<CellData> getUpdateCellData()
    {
        return updateCellData;
    }

}
