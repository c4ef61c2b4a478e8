/*
 * Holds the result of a table query: the column list, the current rows, and the lists of rows to
 * update, delete and insert that DMLProcessor reads. After the rows are loaded, judgeCanBeEdit
 * compares the result columns with the table's own columns to decide whether editing is allowed.
 * If it is, each row's values are copied into originalRows. DMLProcessor takes the copy at the
 * same index as a current row to find the key values the database still holds.
 */
package valdanex.dbstudio.database.data;

import java.util.ArrayList;
import java.util.List;

import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.model.TableColumn;

public class TableData
{
	
    
    private Database database; //连接
    private DBObject dbObject; //对应的数据库对象
	private List<Column> columns = new ArrayList<Column>(); //所有列字段
	private List<RowData> rows = new ArrayList<RowData>(); //当前行
	/**
	 * Index-aligned with rows at the time of the copy: originalRows.get(i) copies rows.get(i), so
	 * adding or removing rows without a matching change here shifts every later lookup.
	 */
	private List<RowData> originalRows = new ArrayList<RowData>();//用于保存原始数据
	private List<RowData> updateRows = new ArrayList<RowData>();//需要Update的行
	private List<RowData> deleteRows = new ArrayList<RowData>();//需要Delete的行
	private List<RowData> insertRows = new ArrayList<RowData>();//需要insert的行
	/**
	 * The key columns DMLProcessor uses to build the WHERE clauses of update and delete.
	 */
	private List<Column> pkColumns = new ArrayList<Column>();
	private boolean canBeEdit; //是否能被编辑
	/**
	 * Set by the factory when the query fails; in that case columns and rows stay empty.
	 */
	private Exception exception = null;//异常情况
	
	 
	
	public List<Column> getColumns()
	{
		return columns;
	}

	public List<RowData> getRows()
	{
		return rows;
	}

	public Database getDatabase()
	{
		return database;
	}

	public void setDatabase(Database database)
	{
		this.database = database;
	}

	public DBObject getDbObject()
	{
		return dbObject;
	}

	public void setDbObject(DBObject dbObject)
	{
		this.dbObject = dbObject;
	}

	public List<RowData> getUpdateRows()
	{
		return updateRows;
	}

	public List<RowData> getDeleteRows()
	{
		return deleteRows;
	}

	public List<RowData> getInsertRows()
	{
		return insertRows;
	}

	public boolean isCanBeEdit()
	{
		return canBeEdit;
	}

	public CellData getCellData(int col, int row)
	{
		// Column comes first, then row. Indexes at or past the end give null, while negative
		// indexes reach List.get and throw.
		if (row < this.getRows().size() && col < this.getColumns().size())
		{
			RowData rowData = this.getRows().get(row);
			Column column = this.getColumns().get(col);
			return rowData.getCellsMap().get(column);
		}
		return null;
	}
	
	public void setCanBeEdit(boolean canBeEdit)
	{
		this.canBeEdit = canBeEdit;
	}
	
	public void judgeCanBeEdit()
	{
	    // Without a database object the flag keeps its current value (false on a new table) and no
	    // copy is taken.
	    if (this.getDbObject() == null)
	    {
	    	return;
	    }
		List<TableColumn> tableColumns = this.getDatabase().getDbVendor().getTableColumns(dbObject);
		List<String> dbObjectColumnNames = new ArrayList<String>();
		// Names are uppercased on both sides so the match ignores case, e.g. result column id
		// matches table column ID.
		for (int i=0; i<tableColumns.size(); i++)
		{
			dbObjectColumnNames.add(tableColumns.get(i).getColumnName().toUpperCase());
		}
		
		boolean editFlag = true;
		// Any result column the table lacks makes the grid read-only. Table columns missing from
		// the result do not.
		for (int i=0; i<this.columns.size(); i++)
		{
			if (!dbObjectColumnNames.contains(this.columns.get(i).getName().toUpperCase()))
			{
				editFlag = false;
				break;
			}
		}
		
		this.setCanBeEdit(editFlag);
		
		// The key list is fetched and stored on the DBObject whether or not editing is allowed.
		dbObject.setTblPKColumnlist(dbObject.getDatabase().getDbVendor().getPKColumns(dbObject));
		
		if (editFlag == true)//可以编辑，记录最原始的值
		{
			for (RowData rowData : this.getRows())
			{
				// Only the values are copied, into new CellData objects. Type, column and row
				// links stay unset, and each value object is shared rather than cloned.
				RowData copyRowData = new RowData();
				for (Column column : this.getColumns())
				{
					CellData cellData = rowData.getCellsMap().get(column);
					CellData copyCellData = new CellData();
					copyCellData.setValue(cellData.getValue());
					copyRowData.getCellsMap().put(column, copyCellData);
				}
				// Call this once per load: each call appends, so a second call doubles
				// originalRows and breaks its index pairing with rows.
				originalRows.add(copyRowData);
			}
		}
	}

	public List<Column> getPkColumns()
	{
		return pkColumns;
	}
	
	public Column getColumn(String columnName)
	{
		// Returns the first column whose name matches ignoring case, or null if none does;
		// columnName must not be null.
		for (Column col : columns)
		{
			if (col.getName().toUpperCase().equals(columnName.toUpperCase()))
			{
				return col;
			}
		}
		return null;
	}

	public List<RowData> getOriginalRows()
	{
		return originalRows;
	}

	public Exception getException()
	{
		return exception;
	}

	public void setException(Exception exception)
	{
		this.exception = exception;
	}
	

	
	
	


}
