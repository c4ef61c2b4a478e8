/*
 * Writes the pending grid edits of one TableData back to the database, with one statement and one
 * connection per row. Each method builds SQL text from column names and the object's full name,
 * and binds all values as parameters. process runs update, then delete, then insert. Update and
 * delete find the key values to target in originalRows, at the row's index in the current rows
 * list. A failing statement is logged and the loop moves on to the next row; nothing here undoes
 * rows already executed.
 */
package valdanex.dbstudio.database.dml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.data.CellData;
import valdanex.dbstudio.database.data.Column;
import valdanex.dbstudio.database.data.RowData;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.database.util.ConnectionUtil;
import valdanex.dbstudio.database.util.StatementUtil;

public class DMLProcessor
{
    
    /**
     * Only read here; its insert, update and delete lists drive the three operations.
     */
    private TableData tableData;

    public DMLProcessor(TableData tableData)
    {
        this.tableData = tableData;
    }
    
    /**
     * Inserts every column of each row in column order, binding values as parameters of the
     * column's SQL type (grid edits are text) rather than as SQL text. Text MySQL's driver cannot
     * convert throws NumberFormatException on execute and fails like a refused statement.
     */
    protected void insert()
    {
        // With no table, each of the three operations does nothing.
        if (tableData == null)
        {
            return;
        }
        
        // The statement text is the same for every row because it lists all columns; only the
        // bound values differ. For columns A, B on T it is INSERT INTO T(A,B) VALUES( ?,?).
        for (RowData insertRow : tableData.getInsertRows())
        {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("INSERT INTO ");
            sqlBuilder.append(tableData.getDbObject().getFullName());
            sqlBuilder.append("(");
            for (int i=0; i<tableData.getColumns().size(); i++)
            {
                Column col = tableData.getColumns().get(i);
                sqlBuilder.append(col.getName());
                
                // A comma goes between names but not after the last one.
                if (i < tableData.getColumns().size()-1)
                {
                    sqlBuilder.append(",");
                }
            }
            sqlBuilder.append(")");
            
            sqlBuilder.append(" VALUES( ");
            for (int i=0; i<tableData.getColumns().size(); i++)
            {
                sqlBuilder.append("?");
                if (i < tableData.getColumns().size()-1)
                {
                    sqlBuilder.append(",");
                }
            }
            sqlBuilder.append(")");

            
            String sql = sqlBuilder.toString();
            
            Connection conn = null;
            PreparedStatement stmt = null;
            // Obtained outside the try. Only SQLException and NumberFormatException from
            // preparing, binding and executing are caught below.
            conn = tableData.getDatabase().getDataSourceConnection();
            try
            {
                stmt = conn.prepareStatement(sql);
                for (int i=0; i<tableData.getColumns().size(); i++)
                {
                    Column col = tableData.getColumns().get(i);
                    // Every column must have a cell in the insert row's map, or cellData is null
                    // here.
                    CellData cellData = insertRow.getCellsMap().get(col);
                    stmt.setObject(i+1, cellData.getValue(), cellData.getType());
                }
                Logger.debug("Execute", sql);
                stmt.execute();
            }
            catch (SQLException | NumberFormatException e)
            {
                Logger.error(e);
            }
            finally
            {
                // Both are closed for each row, even when execute fails.
                ConnectionUtil.close(conn);
                StatementUtil.close(stmt);
            }
        }
    }
    
    protected void delete()
    {
        if (tableData == null)
        {
            return;
        }
        
        // Rows are matched by key values only. For key columns K1, K2 on T the text is DELETE FROM
        // T WHERE K1=? AND K2=?.
        for (RowData row : tableData.getDeleteRows())
        {
            StringBuilder sqlBuilder = new StringBuilder();
            
            sqlBuilder.append("DELETE FROM ");
            sqlBuilder.append(tableData.getDbObject().getFullName());
            sqlBuilder.append(" WHERE ");
            
            for (int i=0; i< tableData.getPkColumns().size(); i++)
            {
                Column pkCol = tableData.getPkColumns().get(i);
                sqlBuilder.append(pkCol.getName());
                sqlBuilder.append("=");
                sqlBuilder.append("?");
                if (i < tableData.getPkColumns().size()-1)
                {
                    sqlBuilder.append(" AND ");
                }
            }
            
           
            
            String sql = sqlBuilder.toString();
            
            Connection conn = null;
            PreparedStatement stmt = null;
            conn = tableData.getDatabase().getDataSourceConnection();
            try
            {
                
                stmt = conn.prepareStatement(sql);
                
                
                // RowData does not override equals, so this finds the row by identity. The row
                // must still be in rows and originalRows must have been filled by judgeCanBeEdit;
                // otherwise the index is -1 or out of range and get throws.
                int rowIndex = tableData.getRows().indexOf(row);
                
                // The copy holds the values as loaded, so a row whose key cell was edited still
                // targets its database row.
                RowData originalRow = tableData.getOriginalRows().get(rowIndex);
                
                for (int i=0; i<tableData.getPkColumns().size(); i++)
                {
                    Column pkCol = tableData.getPkColumns().get(i);
                    CellData cellData = originalRow.getCellsMap().get(pkCol);
                    // Key values are bound without a type code, so the driver converts the Java
                    // object read at load time.
                    stmt.setObject(i+1, cellData.getValue());
                }
                Logger.info(new StringBuilder("Execute ").append(sql).toString());
                stmt.execute();
            }
            catch (SQLException e)
            {
                Logger.error(e);
            }
            finally
            {
                ConnectionUtil.close(conn);
                StatementUtil.close(stmt);
            }
        }
    }
    
    
    protected void update()
    {
        
        if (tableData == null)
        {
            return;
        }
        
        for (RowData row : tableData.getUpdateRows())
        {
            StringBuilder sqlBuilder = new StringBuilder();
            
            sqlBuilder.append("UPDATE ");
            sqlBuilder.append(tableData.getDbObject().getFullName());
            sqlBuilder.append(" SET ");
            
            // SET lists only the cells in the row's update list. For changed cells B, C and key K
            // on T the text is UPDATE T SET B=?,C=? WHERE K=?.
            for (int i=0; i< row.getUpdateCellData().size(); i++)
            {
                CellData cellData = row.getUpdateCellData().get(i);
                sqlBuilder.append(cellData.getColumn().getName());
                sqlBuilder.append("=");
                sqlBuilder.append("?");
                if (i < row.getUpdateCellData().size()-1)
                {
                    sqlBuilder.append(",");
                }
            }
            
            
            sqlBuilder.append(" WHERE ");
            
            //Update的时候，一律用PK条件
            for (int i=0; i< tableData.getPkColumns().size(); i++)
            {
                Column pkCol = tableData.getPkColumns().get(i);
                sqlBuilder.append(pkCol.getName());
                sqlBuilder.append("=");
                sqlBuilder.append("?");
                if (i < tableData.getPkColumns().size()-1)
                {
                    sqlBuilder.append(" AND ");
                }
            }
            
            String sql = sqlBuilder.toString();
            
            Connection conn = null;
            PreparedStatement stmt = null;
            conn = tableData.getDatabase().getDataSourceConnection();
            try
            {
                
                stmt = conn.prepareStatement(sql);
                
                // SET values take parameters 1 to n, in update-list order.
                for (int i=0; i<row.getUpdateCellData().size(); i++)
                {
                    CellData cellData = row.getUpdateCellData().get(i);
                    stmt.setObject(i+1, cellData.getValue(), cellData.getType());
                }
                
                int rowIndex = tableData.getRows().indexOf(row);
                
                RowData originalRow = tableData.getOriginalRows().get(rowIndex);
                
                for (int i=0; i<tableData.getPkColumns().size(); i++)
                {
                    Column pkCol = tableData.getPkColumns().get(i);
                    CellData cellData = originalRow.getCellsMap().get(pkCol);
                    // Key parameters follow the SET ones: with 2 changed cells and 1 key column,
                    // the key binds at 2+0+1 = 3.
                    stmt.setObject(row.getUpdateCellData().size() + i+1, cellData.getValue());
                }
                Logger.info("Execute", sql);
                stmt.execute();
            }
            catch (SQLException | NumberFormatException e)
            {
                Logger.error(e);
            }
            finally
            {
                ConnectionUtil.close(conn);
                StatementUtil.close(stmt);
            }
        }
    }
    
    /**
     * Each operation finishes all its rows before the next starts. Nothing here clears the pending
     * lists, so calling process again runs the same statements again.
     */
    public void process()
    {
        update();
        delete();
        insert();
    }
}
