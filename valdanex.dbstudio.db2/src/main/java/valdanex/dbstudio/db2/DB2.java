/*
 * Acts as the IBM DB2 adapter for the database browser: it adds triggers as an extra schema object
 * type, switches the session schema with a SQL statement, and reads procedure names, function
 * names and object source text from the syscat catalog views. Each query method takes a connection
 * from the database's data source, binds the schema (and object name) as parameters, and closes
 * result set, statement and connection in finally. SQL errors are logged rather than thrown, so
 * callers see a partly filled tree or a null source. Several overrides are empty or return null.
 */
package valdanex.dbstudio.db2;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.auth.AuthManager;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.DBObjectType;
import valdanex.dbstudio.database.DBVendor;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.database.util.ResultSetUtil;
import valdanex.dbstudio.database.util.StatementUtil;
import valdanex.dbstudio.db2.types.Trigger;
import valdanex.dbstudio.execution.Execution;
import valdanex.ui.MVCPage;

public class DB2 extends DBVendor {

	public DB2(){
	}

	@Override
	protected DBObjectType[] getSpecialRefreshTypes() {
		// Refresh uses the same type list as the schema tree, so triggers are refreshed along with
		// the extra schema objects.
		return getSpecialSchemaObjectTypes();
	}

	@Override
	public void switchSchema(String schemaName){
		String sql = "set schema " + schemaName;
		getDatabase().execute(sql);
		// The recorded schema name changes only after execute returns.
		setCurrentSchemaName(schemaName);
	}

	@Override
	public void switchCatalog(String catalogName) {

	}

	@Override
	protected DBObjectType[] getSpecialSchemaObjectTypes() {
		// A new one-element array is built on each call.
		DBObjectType[] types = new DBObjectType[]{
				new Trigger()
		};
		return types;
	}

	@Override
	protected void buildProcedures(DBObject catalog, DBObject schema,
			DBObject procedures) {
		// rtrim drops trailing blanks from routine names, and routinetype 'P' keeps only
		// procedures of the bound schema.
		String sql = "select rtrim(routinename) from syscat.routines a "
				+ "where routineschema = ? and routinetype='P'";
		Connection conn = getDatabase().getDataSourceConnection();
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, schema.getName());
			rSet = stmt.executeQuery();
			// The count is used only in the debug log line.
			int count = 0;
			while(rSet.next()){
				String procName = rSet.getString(1);
				DBObject proc = new DBObject();
				proc.setType("PROCEDURE");
				proc.setName(procName);
				procedures.addChild(proc);
				count++;
			}
			Logger.debug("Build Procedures", "Catalog: "+catalog +" Schema: "+ schema +" Count:"+count);
		} catch (SQLException e) {
			// Children added before the failure stay attached, so the procedures node may be
			// partly filled.
			Logger.error(e);
		}finally{
			ResultSetUtil.close(rSet);
			StatementUtil.close(stmt);
			try {
				// The connection is closed in finally on both success and failure, after the
				// statement and result set.
				conn.close();
			} catch (SQLException e) {
				Logger.error(e);
			}
		}
	}

	@Override
	protected void buildFunctions(DBObject catalog, DBObject schema,
			DBObject functions) {
		// Same query as for procedures, with routinetype 'F' selecting functions.
		String sql = "select rtrim(routinename) from syscat.routines a "
				+ "where routineschema = ? and routinetype='F'";
		Connection conn = getDatabase().getDataSourceConnection();
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, schema.getName());
			rSet = stmt.executeQuery();
			int count = 0;
			while(rSet.next()){
				String procName = rSet.getString(1);
				DBObject proc = new DBObject();
				proc.setType("FUNCTION");
				proc.setName(procName);
				functions.addChild(proc);
				count++;
			}
			Logger.debug("Build Functions", "Catalog: "+catalog +" Schema: "+ schema + " Count: "+count);
		} catch (SQLException e) {
			Logger.error(e);
		}finally{
			ResultSetUtil.close(rSet);
			StatementUtil.close(stmt);
			try {
				conn.close();
			} catch (SQLException e) {
				Logger.error(e);
			}
		}
	}

	@Override
	protected MVCPage[] getSpecialBrowserPages(DBObject dbObjectNode) {
		return null;
	}

	@Override
	protected TableData getSpecailTypeInfo(DBObject dbObject) {
		return null;
	}

	@Override
	public void checkAfterExecuted(Execution execution) {

	}

	@Override
	public void explain(String sql) {

	}

	@Override
	public String getSource(DBObject dbObject) {
		// The license check runs before any connection is taken.
		AuthManager.getProtector().checkLicense();
		Logger.debug("GET DB2 SOURCE",
				"SchemaName: "+dbObject.getSchemaName()+" ObjectName: "+dbObject.getName());
		String sql = "";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The object type picks the catalog view; for any other type sql stays empty.
		if(dbObject.getType().equals("PROCEDURE")){
			sql = "select text from syscat.procedures where procschema=? and procname=?";
		}else if(dbObject.getType().equals("FUNCTION")){
			sql = "select TEXT from syscat.ROUTINES where ROUTINESCHEMA=? and  ROUTINENAME=? and ROUTINETYPE='F'";
		}else if(dbObject.getType().equals("TRIGGER")){
			sql = "select text from syscat.triggers where trigschema=? and trigname=?";
		}

		try {
			conn = getDatabase().getDataSourceConnection();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, dbObject.getSchemaName());
			stmt.setString(2, dbObject.getName());
			Logger.debug(sql);
			rs = stmt.executeQuery();
			rs.next();
			// JDBC column labels match case-insensitively, so "TEXT" reads the text column of all
			// three queries.
			Clob body = rs.getClob("TEXT");
			if(body != null){
				// Clob positions start at 1, and the length is narrowed to int to read the whole
				// body.
				return body.getSubString(1, (int) body.length());
			}else{
				// A null text value gives a quoted message instead of null.
				return "'Can not get the source of "+dbObject.getName()+"'";
			}
		} catch (SQLException e) {
			Logger.error(e);
		}finally{
			ResultSetUtil.close(rs);
			StatementUtil.close(stmt);
			try {
				conn.close();
			} catch (SQLException e) {
				Logger.error(e);
			}
		}
		// Reached only after an SQLException was caught, so the method then returns null.
		Logger.debug(sql);
		return null;
	}

	@Override
	public String getCurrentCatalogName() {

		return null;
	}

	@Override
	public String getCurrentSchemaName() {

		// An empty current schema falls back to ADMINISTRATOR, which is stored so later calls
		// return the same name.
		if (super.getCurrentSchemaName().isEmpty()) {
			setCurrentSchemaName("ADMINISTRATOR");
		}
		return super.getCurrentSchemaName();
	}

	@Override
	public TableData getErrors(String sourceObjectName) {

		return null;
	}
}
