/*
 * Builds TableData from the database. The DBObject overload runs SELECT * on the object's full
 * name and passes the open ResultSet to the ResultSet overload. That overload copies the column
 * metadata and every row into Column, RowData and CellData objects. All rows are read before the
 * finally block closes the connection, statement and result set. A failed query is logged and
 * returned as an empty TableData carrying the exception, not thrown.
 */
package valdanex.dbstudio.database.data;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.util.ConnectionUtil;
import valdanex.dbstudio.database.util.ResultSetUtil;
import valdanex.dbstudio.database.util.StatementUtil;

public class TableDataFactory
{

	public static TableData createTableData(DBObject dbObject)
	{
		if (dbObject == null)
		{
			return null;
		}
		
		// The full name goes into the SQL text as it stands, so it must already be in a form the
		// database accepts.
		String sql = new StringBuilder("SELECT * FROM ").append(dbObject.getFullName()).toString();
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rSet = null;
		
		try
		{
			conn = dbObject.getDatabase().getDataSourceConnection();
			stmt = conn.createStatement();
			rSet = stmt.executeQuery(sql);
	        // The database and object are set only after a successful read. The failure path
	        // returns a table with neither, so judgeCanBeEdit on it returns at once.
	        TableData tableData = createTableData(rSet);
	        tableData.setDbObject(dbObject);
	        tableData.setDatabase(dbObject.getDatabase());
			return tableData;
		} 
		catch (SQLException e)
		{
			Logger.error(e);
			TableData tableData = new TableData();
			// Callers tell a failed query from an empty table by getException() being non-null.
			tableData.setException(e);
			return tableData;
		}
		finally
		{
			ConnectionUtil.close(conn);
			StatementUtil.close(stmt);
			ResultSetUtil.close(rSet);
		}
		
		
	}
	
	
	@SuppressWarnings("unused")
	public static TableData createTableData(ResultSet rSet)
	{
		if (rSet == null)
		{
			return null;
		}
		TableData table = new TableData();
		try
		{
			ResultSetMetaData metaData = rSet.getMetaData();
			
			// JDBC metadata is 1-based, so list position i holds result column i+1.
			for (int i=0; i<metaData.getColumnCount(); i++)
			{
				Column col = new Column();
				col.setName(metaData.getColumnName(i+1));
				col.setType(metaData.getColumnType(i+1));
				col.setTypeName(metaData.getColumnTypeName(i + 1));
				table.getColumns().add(col);
			}
			
			// Starts at 0 and is incremented before use, so three rows get sequences 1, 2 and 3.
			long sequence = 0;
			while (rSet.next())
			{
				sequence ++ ;
				RowData row = new RowData();
				row.setTable(table);
				row.setSequence(sequence);
				
				for (int i=0; i<table.getColumns().size(); i++)
				{
					CellData cellData = new CellData();
					// getObject gives the driver's Java object, or null for SQL NULL. The type and
					// type name are copied from the column so each cell carries them for binding
					// in DMLProcessor.
					cellData.setValue(rSet.getObject(i+1));
					cellData.setType(table.getColumns().get(i).getType());
					cellData.setTypeName(table.getColumns().get(i).getTypeName());
					cellData.setRowData(row);
					cellData.setColumn(table.getColumns().get(i));
					row.getCellsMap().put(table.getColumns().get(i), cellData);
				}
				table.getRows().add(row);
			}
			
			return table;
		}
		catch (SQLException e)
		{
			// If reading fails partway, the error is only logged and the partly filled table is
			// returned with its exception left null.
			Logger.error(e);
		}
		return table;
		
	}
	
	
}
