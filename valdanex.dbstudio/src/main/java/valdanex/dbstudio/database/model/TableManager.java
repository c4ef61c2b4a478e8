/*
 * Holds one method, createTableElements, which returns null on every call.
 */
package valdanex.dbstudio.database.model;

public class TableManager {
	
	public TableElement[] createTableElements(){
		return null;
	}

}
