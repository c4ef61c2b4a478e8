/*
 * Holds one grid cell read from a query result: its value, the JDBC type code and type name copied
 * from its column, and links back to the row and column that own it. setValue stores whatever
 * object it is given. getValueStr turns that object into display text, and getLobData reads stream
 * and LOB values into byte[] or String. The modify flag and the per-cell update list are plain
 * state. Other code reads and sets them; nothing in this class changes them on its own.
 */
package valdanex.dbstudio.database.data;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import valdanex.dbstudio.Logger;
import valdanex.util.InputStreamUtil;

public class CellData
{
	
    private RowData rowData; //所属的数据行
    /**
     * Defaults to "", so getTypeName returns null only after setTypeName(null).
     */
    private String typeName = "";
    /**
     * A java.sql.Types code. DMLProcessor passes it to setObject as the target SQL type, so it
     * must match the column for inserts and updates to bind.
     */
    private int type; //SQL类型
    private Column column; //所属的列
    private Object value; //值
    private boolean modify; //是否已修改
    /**
     * A per-cell list, separate from RowData.getUpdateCellData, which is the list
     * DMLProcessor.update reads.
     */
    private List<CellData> updateCellDatas = new ArrayList<CellData>();
    
    public static final int StringLengthToShowInEditor = 50;
    
    public String getTypeName()
    {
        return typeName;
    }

    public void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }
    
    public Object getValue()
    {
        return value;
    }
    
    public void setValue(Object value)
    {
        this.value = value;
    }

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public RowData getRowData()
	{
		return rowData;
	}

	public void setRowData(RowData rowData)
	{
		this.rowData = rowData;
	}

	public Column getColumn()
	{
		return column;
	}

	public void setColumn(Column column)
	{
		this.column = column;
	}
	
	public String getValueStr()
	{
        // A SQL NULL (getObject gives null) and a cell never set both show as the marker text; a
        // value whose toString is that same text looks identical.
        if (this.getValue() != null)
        {
            return this.getValue().toString();
        }
        return "[NULL]";
	}
	
	/**
	 * Reads a stream, Blob or Clob value in full: binary values (and byte[] values as they are)
	 * come back as byte[], Clob as String. Any other value type, or a read failure, gives null.
	 */
	public Object getLobData()
	{
	    try
        {
            if (this.getValue() instanceof java.io.InputStream)
            {
                return InputStreamUtil.toByteArray((InputStream)this.getValue());
            }
            // The stored array itself is returned, not a copy, so a caller that changes it also
            // changes this cell's value.
            if (this.getValue() instanceof byte[])
            {
                return this.getValue();
            }
            if (this.getValue() instanceof java.sql.Blob)
            {
                Blob blob = (Blob)this.getValue();
                return InputStreamUtil.toByteArray(blob.getBinaryStream());
            }
            // Clob gives text rather than bytes, so callers must check the type of the result
            // before using it.
            if (this.getValue() instanceof java.sql.Clob)
            {
                Clob clob = (Clob)this.getValue();
                return InputStreamUtil.toString(clob.getCharacterStream());
            }
            return null;
        }
        catch (IOException e)
        {
            // Both kinds of read error are only logged and fall through to null. That is the same
            // result as an unsupported value type, so callers cannot tell the two apart.
            Logger.error(e);
        }
        catch (SQLException e)
        {
            Logger.error(e);
        }
        return null;
	}

    public List<CellData> getUpdateCellDatas()
    {
        return updateCellDatas;
    }

    public boolean isModify()
    {
        return modify;
    }

    public void setModify(boolean modify)
    {
        this.modify = modify;
    }
}
