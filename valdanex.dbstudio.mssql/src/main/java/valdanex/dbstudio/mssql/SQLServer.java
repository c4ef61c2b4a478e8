/*
 * Builds the SQL Server object tree and object source text on top of DBVendor. initDBTree makes a
 * ROOT node bound to the database, adds one CATALOG child per JDBC catalog and passes each to
 * initCatalogOrSchemaObject. buildProcedures and buildFunctions read a catalog's sysobjects table
 * and add PROCEDURE or FUNCTION children in name order. getSource rebuilds a runnable script from
 * the catalog's sys.sql_modules. Each query method opens its own data source connection and closes
 * it in finally; an SQLException is logged, and whatever nodes or text were built up to then are
 * kept.
 */
package valdanex.dbstudio.mssql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.DBObjectType;
import valdanex.dbstudio.database.DBVendor;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.database.util.ConnectionUtil;
import valdanex.dbstudio.database.util.ResultSetUtil;
import valdanex.dbstudio.database.util.StatementUtil;
import valdanex.dbstudio.execution.Execution;
import valdanex.ui.MVCPage;

public class SQLServer extends DBVendor{

	@Override
	public void initDBTree()
	{
		DBObject root = new DBObject();
		root.setType("ROOT");
		// The root is registered on the database before any catalog is read, so a metadata failure
		// still leaves a reachable tree that holds the catalogs added so far.
		getDatabase().setDbTreeRoot(root);
		root.setDatabase(getDatabase());
		
		Connection conn = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			
			// getCatalogs yields one row per catalog, and column 1 is the catalog name.
			rSet = conn.getMetaData().getCatalogs();
			while (rSet.next()) {
				String catalogName = rSet.getString(1);
				
				DBObject catalog = new DBObject();
				catalog.setType("CATALOG");
				catalog.setName(catalogName);
				root.addChild(catalog);
				Logger.debug("root add catalog", catalog.getName());
				
				// Each catalog is filled right after it is attached, so earlier catalogs are
				// complete before later rows are read.
				initCatalogOrSchemaObject(catalog);
			}
			
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
		}
	}
	
	public void switchSchema(String schemaName)
	{
		
	}

	@Override
	public void checkAfterExecuted(Execution execution) 
	{
		
	}

	@Override
	public TableData getErrors(String sourceObjectName) {
		return null;
	}

	@Override
	protected DBObjectType[] getSpecialRefreshTypes() {
		return null;
	}

	@Override
	public void explain(String sql) {
		
	}

	@Override
	public String getSource(DBObject dbObject) {
		// Like MySQL's: a "delimiter //" line, then USE of the object's catalog, DROP ... IF EXISTS
		// and the CREATE text kept in that catalog's sys.sql_modules, each ended by "//" so that ";"
		// in the body stays in its statement. The object is looked up in the default schema.
		String separator = "//";
		StringBuilder source = new StringBuilder("delimiter ").append(separator).append("\n\n");
		source.append("USE ").append(dbObject.getCatalogName()).append("\n").append(separator).append("\n");
		source.append("DROP ").append(dbObject.getType()).append(" IF EXISTS ").append(dbObject.getName()).append("\n").append(separator).append("\n");
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			// The catalog is concatenated into the query text because a database prefix can't be
			// bound as a JDBC parameter; only the object name goes through the placeholder.
			stmt = conn.prepareStatement("SELECT definition FROM " + dbObject.getCatalogName() + ".sys.sql_modules WHERE object_id = OBJECT_ID(?)");
			// In "catalog..name" the empty middle part makes OBJECT_ID use the default schema:
			// catalog Sales and name usp_Load give "Sales..usp_Load".
			stmt.setString(1, dbObject.getCatalogName() + ".." + dbObject.getName());
			rSet = stmt.executeQuery();
			// With no matching row, the result has only the delimiter, USE and DROP lines.
			if (rSet.next()) {
				source.append(rSet.getString(1)).append("\n").append(separator).append("\n");
			}
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet);
			StatementUtil.close(stmt);
			ConnectionUtil.close(conn);
		}
		// The header lines are returned even after an SQLException.
		return source.toString();
	}

	@Override
	protected DBObjectType[] getSpecialSchemaObjectTypes() {
		return null;
	}

	@Override
	protected MVCPage[] getSpecialBrowserPages(DBObject dbObjectNode) {
		return null;
	}

	@Override
	protected void buildProcedures(DBObject catalog, DBObject schema, DBObject procedures) {
		Connection conn = null;
		conn = getDatabase().getDataSourceConnection();
		
		try {
			// Only rows with xtype 'P' and category 0 are listed, sorted by name so children
			// arrive alphabetically.
			String sql = "select name, id from " + catalog.getName() + "..sysobjects " +
						"where xtype='P' and category = 0 " +
						"order by name";
			
			Statement stmt = conn.createStatement();
			ResultSet rSet = stmt.executeQuery(sql);
			
			// count feeds only the debug log line.
			int count=0;
			while (rSet.next()) {
				String procName = rSet.getString("name");
				
				DBObject proc = new DBObject();
				proc.setType("PROCEDURE");
				proc.setName(procName);
				
				procedures.addChild(proc);
				
				count++;
			}
			Logger.debug(getDatabase().getDBInfo().getConnectionName(), "Fetch "+ count+ " Procedures");
			
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
				Logger.error(e);
			}
		}
	}

	@Override
	protected void buildFunctions(DBObject catalog, DBObject schema, DBObject functions) {
		Connection conn = null;
		conn = getDatabase().getDataSourceConnection();
		
		try {
			// Type 'FN' matches scalar SQL functions only, so inline and table-valued functions
			// are not added.
			String sql = "SELECT name FROM " + catalog.getName() +
					"..sysobjects so WHERE type='FN' AND category=0 ORDER BY name";
			
			Statement stmt = conn.createStatement();
			ResultSet rSet = stmt.executeQuery(sql);
			
			int count=0;
			while (rSet.next()) {
				String procName = rSet.getString("name");
				
				DBObject proc = new DBObject();
				proc.setType("FUNCTION");
				proc.setName(procName);
				
				functions.addChild(proc);
				
				count++;
			}
			Logger.debug(getDatabase().getDBInfo().getConnectionName(), "Fetch "+ count+ " Functions");
			
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
				Logger.error(e);
			}
		}
	}
	
	@Override
	public String getCurrentCatalogName() {
		// An empty current catalog falls back to the connection's configured database, which is
		// then kept. With an empty name and dbname "master", this call and later ones return
		// "master".
		if(super.getCurrentCatalogName().isEmpty())
		{
			setCurrentCatalogName(getDatabase().getDBInfo().getDbname());
		}
		
		return super.getCurrentCatalogName();
	}

	@Override
	protected TableData getSpecailTypeInfo(DBObject dbObject) {
		return null;
	}

	
}
