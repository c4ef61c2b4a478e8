/*
 * Oracle adapter that builds the browser tree and the background dictionary of schemas from
 * Oracle's ALL_* and USER_* dictionary views, and supplies object source, DDL, info pages, compile
 * errors and session schema switching. initDBTree and buildDict create a node for the login user's
 * schema plus nodes for the other schemas; buildSchema then adds five folders and fills them
 * through buildTables, buildViews, buildSynonyms, buildProcedures and buildFunctions before
 * loading columns. Each query method takes its own data-source connection and closes result set,
 * statement and connection in finally, logging any SQLException and returning an empty string, an
 * empty or partial list, or null. buildDict runs buildSchema on several daemon threads at once, so
 * the columnCount field and the inherited dictObjecstCount are touched from those threads.
 */
package valdanex.dbstudio.oracle;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.auth.AuthManager;
import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBMSOutput;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.DBObjectType;
import valdanex.dbstudio.database.DBVendor;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.database.data.TableDataFactory;
import valdanex.dbstudio.database.ddl.ConstraintNameSorter;
import valdanex.dbstudio.database.ddl.ConstraintSeqSorter;
import valdanex.dbstudio.database.ddl.DDLBuilder;
import valdanex.dbstudio.database.model.TableConstraintColumn;
import valdanex.dbstudio.database.util.ConnectionUtil;
import valdanex.dbstudio.database.util.ResultSetUtil;
import valdanex.dbstudio.database.util.SQLUtil;
import valdanex.dbstudio.database.util.StatementUtil;
import valdanex.dbstudio.execution.Execution;
import valdanex.dbstudio.grammar.SQLAnalyzer;
import valdanex.dbstudio.oracle.types.DatabaseLink;
import valdanex.dbstudio.oracle.types.JavaSource;
import valdanex.dbstudio.oracle.types.MaterializedView;
import valdanex.dbstudio.oracle.types.PackageBody;
import valdanex.dbstudio.oracle.types.Sequence;
import valdanex.dbstudio.oracle.types.Synonym;
import valdanex.dbstudio.oracle.types.Trigger;
import valdanex.dbstudio.parser.Query;
import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.ui.dbrowser.pages.ColumnPage;
import valdanex.dbstudio.ui.dbrowser.pages.DDLPage;
import valdanex.dbstudio.ui.dbrowser.pages.DDLWithStoragePage;
import valdanex.dbstudio.ui.dbrowser.pages.DataPage;
import valdanex.dbstudio.ui.dbrowser.pages.ExportedKeyPage;
import valdanex.dbstudio.ui.dbrowser.pages.ImportedKeyPage;
import valdanex.dbstudio.ui.dbrowser.pages.IndexesPage;
import valdanex.dbstudio.ui.dbrowser.pages.InfoPage;
import valdanex.dbstudio.ui.execution.ExplainAction;
import valdanex.ui.MVCPage;

public class Oracle extends DBVendor {
	/**
	 * Reset to zero at the start of buildTables and buildViews; nothing in this class reads it.
	 */
	private int columnCount = 0;

    /**
     * Builds the browser tree: the root is the login user's schema, uppercased because Oracle
     * stores unquoted user names in upper case, so "scott" becomes SCOTT. The root gets its type
     * folders first, then an "Other Schemas" folder holding every schema from getSchemas except
     * the current one, each given the same folders. The folders are empty here; their contents are
     * filled later by refresh.
     */
    public void initDBTree(){
		AuthManager.getProtector().checkLicense();
    	DBObject currentSchema = new DBObject();
    	currentSchema.setName(getDatabase().getDBInfo().getUsername().toUpperCase());
    	currentSchema.setType("SCHEMA");
    	currentSchema.setDatabase(getDatabase());
    	getDatabase().setDbTreeRoot(currentSchema);
    	initCatalogOrSchemaObject(currentSchema);
    	
    	DBObject otherSchemas = new DBObject();
    	otherSchemas.setType(DBCon.pluralize("SCHEMA"));
    	otherSchemas.setName("Other Schemas");
    	currentSchema.addChild(otherSchemas);
    	
    	for(DBObject schema: getSchemas()){
    		// Case-insensitive match against getCurrentSchemaName, which falls back to the
    		// uppercased user name, so the root schema is not listed a second time under Other
    		// Schemas.
    		if(schema.getName().equalsIgnoreCase(getCurrentSchemaName())) continue;
    		otherSchemas.addChild(schema);
    		initCatalogOrSchemaObject(schema);
    	}
    }
	
    /**
     * Adds only empty folders under a schema: one per entry of getTableTypes, then Procedures and
     * Functions, then one per special Oracle type. Each folder's type is the pluralized type name,
     * which is what later tells a refresh which kind of object to load into it.
     */
    protected void initCatalogOrSchemaObject(DBObject parent){
    	List<String> tableTypes = getTableTypes();
    	for(String tableType: tableTypes){
    		DBObject folder = new DBObject();
    		folder.setFolder(true);
    		folder.setName(DBCon.pluralize(tableType));
    		// A table-type name containing TABLE or VIEW is given that folder type. Any other name
    		// (SYNONYM) keeps its own pluralized type, so refresh fills it as that type's folder.
    		if(folder.getName().toUpperCase().indexOf("TABLE")>-1){
    			folder.setType(DBCon.pluralize("TABLE"));
    		}else if(folder.getName().toUpperCase().indexOf("VIEW")>-1){
    			folder.setType(DBCon.pluralize("VIEW"));
    		}else{
    			folder.setType(DBCon.pluralize(tableType));
    		}
    		parent.addChild(folder);
    	}
    	
    	DBObject procedures = new DBObject();
		procedures.setName(DBCon.pluralize("PROCEDURE"));
		procedures.setType(DBCon.pluralize("PROCEDURE"));
		parent.addChild(procedures);
		
		DBObject functions = new DBObject();
		functions.setName(DBCon.pluralize("FUNCTION"));
		functions.setType(DBCon.pluralize("FUNCTION"));
		parent.addChild(functions);
    	// getSpecialSchemaObjectTypes builds a new array of new type objects on every call, so
    	// each access in this loop constructs fresh instances; only getType and getCategoryImage
    	// are read from them.
    	if(this.getSpecialSchemaObjectTypes()!=null){
        	for(int i=0;i<this.getSpecialSchemaObjectTypes().length;i++){
        		DBObject folder = new DBObject();
        		folder.setFolder(true);
        		folder.setName(DBCon.pluralize(this.getSpecialSchemaObjectTypes()[i].getType()));
        		folder.setType(DBCon.pluralize(this.getSpecialSchemaObjectTypes()[i].getType()));
        		folder.setImage(this.getSpecialSchemaObjectTypes()[i].getCategoryImage());
        		parent.addChild(folder);
        	}
    	}
    }
    
	/**
	 * Lists a schema's tables from ALL_TABLES, binding the uppercased schema name as OWNER. Each
	 * row becomes a TABLE node linked to the given catalog and schema, with OWNER kept as its
	 * special schema name. schema must not be null because it is dereferenced for the bind value;
	 * catalog may be null, as buildSchema passes. catalogName and schemaName feed only the debug
	 * log.
	 */
	public void buildTables(DBObject catalog,DBObject schema,DBObject tables) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		try {
			columnCount = 0;
			String catalogName = null;
			String schemaName = null;
			if(catalog!=null){
				catalogName = catalog.getName().toUpperCase();
			}
			if(schema!=null){
				schemaName = schema.getName().toUpperCase();
			}
			if(tables.getDatabase().getDBInfo().getDbType().equals("Mircrsoft SQL Server")){
				schemaName = "dbo";
			}
			conn = getDatabase().getDataSourceConnection();
			// OWNER is a bind variable, so the schema name needs no quote escaping here, unlike
			// the string-built queries further down.
			String sql = "SELECT TABLE_NAME,OWNER AS TABLE_SCHEM FROM ALL_TABLES WHERE OWNER=?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1,schema.getName().toUpperCase());
			rSet = stmt.executeQuery();
			int count = 0;
			while(rSet.next()){
				count++;
				String tableName = rSet.getString("TABLE_NAME");
				String schemaStr = rSet.getString("TABLE_SCHEM");
				DBObject table = new DBObject();
				table.setType("TABLE");
				table.setName(tableName);
				table.setSpecialDefineSchemaName(schemaStr);
				table.setCatalog(catalog);
				table.setSchema(schema);
				//SQL Server tables get the special schema name "dbo";
				//catalog and schema stay as they are.
				if(tables.getDatabase().getDBInfo().getDbType().equals("Mircrsoft SQL Server")){
					table.setSpecialDefineSchemaName("dbo");
				}
				tables.addChild(table);
			}
			Logger.debug("Build Tables","Catalog: "+catalogName+" Schema: "+schemaName+" Count: "+count);
		} catch (SQLException e) {
			Logger.error(e);
		}finally{
			ResultSetUtil.close(rSet);
			StatementUtil.close(stmt);
			ConnectionUtil.close(conn);
		}
	}
    
    /**
     * Same steps as buildTables but against ALL_VIEWS, reading VIEW_NAME and making VIEW nodes;
     * the row count goes only to the debug log.
     */
    protected void buildViews(DBObject catalog,DBObject schema,DBObject views) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		try {
			columnCount = 0;
			String catalogName = null;
			String schemaName = null;
			if(catalog!=null){
				catalogName = catalog.getName().toUpperCase();
			}
			if(schema!=null){
				schemaName = schema.getName().toUpperCase();
			}
			conn = getDatabase().getDataSourceConnection();
			String sql = "SELECT VIEW_NAME,OWNER AS TABLE_SCHEM FROM ALL_VIEWS WHERE OWNER=?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1,schema.getName().toUpperCase());
			rSet = stmt.executeQuery();
			int count = 0;
			while(rSet.next()){
				count++;
				String tableName = rSet.getString("VIEW_NAME");
				String schemaStr = rSet.getString("TABLE_SCHEM");
				DBObject view = new DBObject();
				view.setType("VIEW");
				view.setName(tableName);
				view.setSpecialDefineSchemaName(schemaStr);
				view.setCatalog(catalog);
				view.setSchema(schema);
				views.addChild(view);
			}
			Logger.debug("Build Views","Catalog: "+catalogName+" Schema: "+schemaName+" Count: "+count);
		} catch (SQLException e) {
			Logger.error(e);
		}finally{
			ResultSetUtil.close(rSet);
			StatementUtil.close(stmt);
			ConnectionUtil.close(conn);
		}
	}
    
    public String generateDDL(DBObject dbObject){
    	dbObject.getType().equals("TABLE");
    	return "";
    }
    
    protected String generateTableDDL(DBObject dbObject){
    	return "";
    }
    
	/**
	 * Fills the dictionary tree under getDict().getRoot() with a Schemas node holding the current
	 * schema first, then every other schema from getSchemas. It then starts one daemon thread for
	 * the current schema and DICT_THREAD_COUNT daemon threads for ranges of the list, and returns
	 * without waiting, so the dictionary fills in the background and the threads do not keep the
	 * JVM alive.
	 */
	public void buildDict() {
		
		DBObject schemas = new DBObject();
		schemas.setType(DBCon.pluralize("SCHEMA"));
		getDatabase().getDict().getRoot().addChild(schemas);
		
		final DBObject currentSchema = new DBObject();
		currentSchema.setName(getDatabase().getDBInfo().getUsername().toUpperCase());
		currentSchema.setType("SCHEMA");
		schemas.addChild(currentSchema);
		final List<DBObject> schemaList = getSchemas();
		// These are the same objects the range threads later pass to buildSchema, so their folders
		// are filled in place in the tree. The current schema is a new object, and its entry in
		// schemaList is never attached.
		for(DBObject otherSchema: schemaList ){
			if(otherSchema.getName().equalsIgnoreCase(currentSchema.getName())) continue;
			Logger.debug("Add Schema",otherSchema.toString());
			schemas.addChild(otherSchema);
		}
		
		Thread thread = null;
		Runnable runnable =new Runnable(){
			@Override
			public void run() {
				buildSchema(null, currentSchema);
			}
		};
		thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
		
		// the other schemas are split into DICT_THREAD_COUNT ranges, each built by its own daemon thread
		int threadCount = 0;
		// Integer division plus one makes the ranges cover the whole list. Example: 10 schemas and
		// 4 threads give unit 10/4+1 = 3 and ranges 0-2, 3-5, 6-8 and 9-11; the last stops after
		// index 9 through the size check.
		final int unit = schemaList.size()/Settings.getInstance().DICT_THREAD_COUNT+1;
		for(int i=0;i<Settings.getInstance().DICT_THREAD_COUNT;i++){
			threadCount++;
			thread = null;
			// Copied into a final local so the anonymous Runnable can capture this loop's value of
			// i.
			final int index =i;
			Runnable runnable2 =new Runnable(){
				@Override
				public void run() {
					Logger.debug("Build Schema Ragne: "+(index*unit)+" - "+(index+1)*unit);
					for(int j=index*unit;j<(index+1)*unit;j++){
						// The last range can run past the list end, as in the 9-11 range of the
						// example above, so the loop stops at the final index.
						if(j>schemaList.size()-1) break;
						DBObject otherSchema = schemaList.get(j);
						// The current schema is already built by the first thread; without this
						// skip it would be built twice.
						if(otherSchema.getName().equalsIgnoreCase(currentSchema.getName())) continue;
						buildSchema(null, otherSchema);
					}
				}
			};
			thread = new Thread(runnable2);
			thread.setDaemon(true);
			thread.start();
		}
		Logger.debug(getDatabase().getDBInfo().getConnectionName(),"Build Dict,"+
		"Thread Count: "+threadCount+" "+
		"Unit: "+unit+" " +
		"Schema Num: "+schemaList.size()+" "+
		"Thread Limit: "+Settings.getInstance().DICT_THREAD_COUNT);
	}
    
    /**
     * Adds Tables, Views, Synonyms, Procedures and Functions folders to the schema and fills them
     * in that order. Columns are loaded only afterwards, since the loops below walk the table and
     * view nodes that buildTables and buildViews have just added.
     */
    protected void buildSchema(DBObject catalog,DBObject schema){
    	Logger.debug("Build Schema: "+schema.toString());
    	DBObject tables = new DBObject();
		tables.setName("Tables");
		tables.setType(DBCon.pluralize("TABLE"));
		schema.addChild(tables);
		
		DBObject views = new DBObject();
		views.setName("Views");
		views.setType(DBCon.pluralize("VIEW"));
		schema.addChild(views);
		
		DBObject synonyms = new DBObject();
		synonyms.setName("Synonyms");
		synonyms.setType(DBCon.pluralize("SYNONYM"));
		schema.addChild(synonyms);
		
		DBObject procedures = new DBObject();
		procedures.setName("Procedures");
		procedures.setType(DBCon.pluralize("PROCEDURE"));
		schema.addChild(procedures);
		
		DBObject functions = new DBObject();
		functions.setName("Functions");
		functions.setType(DBCon.pluralize("FUNCTION"));
		schema.addChild(functions);

		buildTables(catalog,schema,tables);
		buildViews(catalog,schema,views);
		buildSynonyms(catalog,schema,synonyms);
		buildProcedures(catalog,schema,procedures);
		buildFunctions(catalog,schema,functions);
		
		// Each table and view gets its own data-source connection, which is closed straight after
		// its columns are built.
		for(DBObject table: tables.getChildren()){
			Connection conn = getDatabase().getDataSourceConnection();
			buildColumns(catalog,schema,table,conn);
			ConnectionUtil.close(conn);
		}
		
		for(DBObject view: views.getChildren()){
			Connection conn = getDatabase().getDataSourceConnection();
			buildColumns(catalog,schema,view,conn);
			ConnectionUtil.close(conn);
		}
    }
	
	/**
	 * Lists the synonyms owned by the schema from ALL_SYNONYMS. Each node records the synonym name
	 * and the owner and name of the object it points to, through setSyn_schema_name and
	 * setSyn_table_name. The connection is obtained before the try block, and the finally block
	 * closes it.
	 */
	protected void buildSynonyms(DBObject catalog,DBObject schema,DBObject synonyms){
		String sql = "SELECT SYNONYM_NAME,TABLE_OWNER,TABLE_NAME FROM ALL_SYNONYMS WHERE OWNER = ?";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		conn = getDatabase().getDataSourceConnection();
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, schema.getName().toUpperCase());
			stmt.execute();
			rSet = stmt.getResultSet();
			int count = 0;
			// getResultSet can return null when execute produced an update count rather than rows,
			// so a null result simply leaves the folder empty.
			if(rSet!=null){
				while(rSet.next()){
					count++;
					String synonym_name = rSet.getString("SYNONYM_NAME");
					DBObject synonym = new DBObject();
					synonym.setSyn_schema_name(rSet.getString("TABLE_OWNER"));
					synonym.setSyn_table_name(rSet.getString("TABLE_NAME"));
					synonym.setName(synonym_name);
					synonym.setSchema(schema);
					synonyms.addChild(synonym);
				}
			}
			Logger.debug("Build Synonyms","Catalog: "+catalog+" Schema: "+schema+count);
		} catch (SQLException e) {
			Logger.error(e);
		}finally{
			ResultSetUtil.close(rSet);
			StatementUtil.close(stmt);
			ConnectionUtil.close(conn);
		}
	}
	
	public String getSource(DBObject dbObject) {
		// The tree names the type PACKAGE_BODY, but ALL_SOURCE stores it with a space, so
		// PACKAGE_BODY for PKG_A is looked up as TYPE = 'PACKAGE BODY', NAME = 'PKG_A'.
		String type = dbObject.getType();
		if(type.equals("PACKAGE_BODY")){
			type = "PACKAGE BODY";
		}
		String sql = "SELECT TEXT FROM ALL_SOURCE WHERE"
			+ " OWNER = '" + dbObject.getSchemaName().toUpperCase() + "'"
			+ " AND TYPE = '" + type.toUpperCase() + "'"
			+ " AND NAME = '" + dbObject.getName().toUpperCase() +"'";
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		// ORDER BY LINE is needed because the rows are joined in the order they arrive; without it
		// the lines of a body could come back out of order.
		sql = "SELECT TEXT FROM ALL_SOURCE WHERE"
			+ " OWNER = ?"
			+ " AND TYPE = ?"
			+ " AND NAME = ?"
			+ " ORDER BY LINE";
		conn = getDatabase().getDataSourceConnection();
		try {
			stmt= conn.prepareStatement(sql);
			stmt.setObject(1, dbObject.getSchemaName().toUpperCase());
			stmt.setObject(2, type.toUpperCase());
			stmt.setObject(3, dbObject.getName().toUpperCase());
			rs = stmt.executeQuery();
			// ALL_SOURCE keeps the source one line per row without the CREATE keyword, so the
			// prefix is added here and the rows are joined in line order.
			// When no row is found, the bare prefix is turned back into an empty string so the
			// caller can tell the object has no source.
			String source = "CREATE OR REPLACE ";
			while(rs.next()){
				// Rows are appended with no separator. For example, rows "PROCEDURE P IS " and
				// "BEGIN NULL; END;" give "CREATE OR REPLACE PROCEDURE P IS BEGIN NULL; END;".
				source = source + rs.getString(1);
			}
			if(source.equals("CREATE OR REPLACE ")){
				source = "";
			}
			return source;
		} catch (SQLException e) {
			Logger.error(e);
		}finally{
			ResultSetUtil.close(rs);
			StatementUtil.close(stmt);
			ConnectionUtil.close(conn);
		}
		
		// Reached only after an SQLException has been logged.
		return "";
	}
	
	/**
	 * Oracle-only object types that get their own folder under each schema. Package is fully
	 * qualified so that it does not resolve to java.lang.Package.
	 */
	protected DBObjectType[] getSpecialSchemaObjectTypes() {
		DBObjectType[] types = new DBObjectType[] { new Synonym(),
				new MaterializedView(),new valdanex.dbstudio.oracle.types.Package(),new PackageBody(),new Sequence(),new Trigger(),
				new JavaSource(),new DatabaseLink() };
		return types;
	}
	
	/**
	 * Refresh handles the same set of special types that get folders.
	 */
	protected DBObjectType[] getSpecialRefreshTypes() {
		return getSpecialSchemaObjectTypes();
	}
	
	/**
	 * No catalog level is used; the null catalog reaches buildFunctions, where a null catalog
	 * argument to JDBC getFunctions means the catalog does not narrow the search.
	 */
	public String getCurrentCatalogName() {
		return null;
	}
	
	@Override
	public String getCurrentSchemaName(){
		if(super.getCurrentSchemaName().isEmpty()){
			setCurrentSchemaName(getDatabase().getDBInfo().getUsername().toUpperCase());
		}
		return super.getCurrentSchemaName();
	}
	
	/**
	 * The four special types get an info and a DDL page, and every other type gets null. The
	 * comparisons are case-sensitive, so a materialized view only matches when its type is exactly
	 * "Materialized_View".
	 */
	protected MVCPage[] getSpecialBrowserPages(DBObject dbObject){
		if(dbObject.getType().equals("SEQUENCE")){
			return new MVCPage[]{new InfoPage(),new DDLPage()};
		}else if(dbObject.getType().equals("DATABASE_LINK")){
			return new MVCPage[]{new InfoPage(),new DDLPage()};
		}else if(dbObject.getType().equals("SYNONYM")){
			return new MVCPage[]{new InfoPage(),new DDLPage()};
		}else if(dbObject.getType().equals("Materialized_View")){
			return new MVCPage[]{new InfoPage(),new DDLPage()};
		}else
		return null;
	}
	
	/**
	 * Returns the dictionary row or rows that describe a special object, as a TableData for its
	 * info page. Names are uppercased and their quotes escaped with SQLUtil.encodeQuotation
	 * because they are concatenated into the SQL. Sequences and materialized views match on owner
	 * and name. Synonyms match the name among PUBLIC and schema-owned synonyms, so up to two rows
	 * can come back. Database links are not filtered by name at all: public links and every link
	 * owned by or connecting as the schema are listed.
	 */
	protected TableData getSpecailTypeInfo(DBObject dbObject){
		String sql = "";
		if(dbObject.getType().equals("SEQUENCE")){
			sql = "SELECT * FROM ALL_SEQUENCES WHERE SEQUENCE_NAME = '"+
					SQLUtil.encodeQuotation(dbObject.getName().toUpperCase())+"'"+
					" AND SEQUENCE_OWNER = '"+SQLUtil.encodeQuotation(dbObject.getSchemaName().toUpperCase())+"'";
		}else if(dbObject.getType().equals("DATABASE_LINK")){
			sql = "SELECT * FROM ALL_DB_LINKS"+
				  " WHERE OWNER = 'PUBLIC'"+
				  " OR OWNER = '"+SQLUtil.encodeQuotation(dbObject.getSchemaName().toUpperCase())+"'"+
				  " OR USERNAME = '"+SQLUtil.encodeQuotation(dbObject.getSchemaName().toUpperCase())+"'";
		}else if(dbObject.getType().equals("SYNONYM")){
			sql = "SELECT * FROM ALL_SYNONYMS "+
				  " WHERE (OWNER = 'PUBLIC'"+" OR "+"OWNER = '"+SQLUtil.encodeQuotation(dbObject.getSchemaName().toUpperCase())+"')"+
				  " AND SYNONYM_NAME = '"+SQLUtil.encodeQuotation(dbObject.getName().toUpperCase())+"'";
		}else if(dbObject.getType().equals("Materialized_View")){
			sql = "SELECT * FROM ALL_MVIEWS"+
				  " WHERE OWNER = '"+SQLUtil.encodeQuotation(dbObject.getSchemaName().toUpperCase())+"'"+
				  " AND MVIEW_NAME="+"'"+SQLUtil.encodeQuotation(dbObject.getName().toUpperCase())+"'";
		}
		Connection conn = null;
		ResultSet rSet = null;
		Statement stmt = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			stmt = conn.createStatement();
			stmt.execute(sql);
			rSet = stmt.getResultSet();
			// TableDataFactory reads the result set here, before the finally block closes it.
			return TableDataFactory.createTableData(rSet);
		} catch (SQLException e) {
			Logger.error(e);
		}finally{
			ConnectionUtil.close(conn);
			StatementUtil.close(stmt);
			ResultSetUtil.close(rSet);
		}
		return null;
	}
	
	protected MVCPage[] getTableBrowserPages() {
		return new MVCPage[] { new InfoPage(), new DataPage(),
				new ColumnPage(), new ExportedKeyPage(), new ImportedKeyPage(),
				new IndexesPage(), new DDLPage(), new DDLWithStoragePage() };
	}
	
	protected MVCPage[] getViewBrowserPages() {
		return new MVCPage[] { new InfoPage(), new DataPage(),
				new ColumnPage(), new DDLPage()};
	}
	
	/**
	 * Changes the default schema for unqualified names on the execute connection, first through a
	 * plain Statement and then again through getDatabase().execute, and only then records the new
	 * name. The name is concatenated unquoted, so Oracle uppercases it: hr becomes HR. Only the
	 * statement is closed, because the execute connection is not opened here.
	 */
	public void switchSchema(String schemaName){
		String sql = "ALTER SESSION SET CURRENT_SCHEMA="+schemaName;
		Logger.debug("Execute", sql);
		Statement stmt = null;
		Connection conn = getDatabase().getExecuteConnection();
		try {
			stmt = conn.createStatement();
			stmt.execute(sql);
		} catch (SQLException e) {
			Logger.error(e);
		}finally{
			StatementUtil.close(stmt);
		}
		getDatabase().execute(sql);
		setCurrentSchemaName(schemaName);
	}
	
	protected MVCPage[] getSequenceBrowserPages() {
		return new MVCPage[] { new InfoPage(), new DataPage(),
				new ColumnPage(), new ExportedKeyPage(), new ImportedKeyPage(),
				new IndexesPage()};
	}

	public void checkAfterExecuted(Execution execution) {
		// DBMS_OUTPUT belongs to the session, so it is read from the same execute connection the
		// statement ran on; the output view opens only when there is something to show.
		String output = DBMSOutput.print_dbms_output(getDatabase().getExecuteConnection());
		if(!output.isEmpty()){
			Logger.debug("DBMSOutput",output);
			Message msg = new Message();
			msg.setCommand("SHOW_DBMS_OUTPUT");
			msg.setData("Output",output);
			DBStudio.showView("valdanex.dbstudio.ui.execution.DBMSOutputView",msg);
		}
		// For a CODE query, the object name is taken from the SQL text and its compile errors are
		// looked up; the error view opens only when at least one error row exists.
		if(execution.getCommand().getQueryType()==Query.QueryType.CODE){
			String sourceObjectName  = SQLAnalyzer.getSourceObjectName(execution.getCommand().getQuerySql().toString());
			Logger.debug("Source Object Name", sourceObjectName);
			TableData tableData = this.getErrors(sourceObjectName);
			if(tableData!=null && tableData.getRows().size()>0){
				Message msg = new Message();
				msg.setCommand("SHOW_ERROR");
				msg.setData("tableData", tableData);
				DBStudio.showView("valdanex.dbstudio.ui.execution.ErrorView",msg);
			}
		}
	}
	
	/**
	 * Chooses the errors view from the form of the name. "hr.emp_pkg" queries ALL_ERRORS for NAME
	 * EMP_PKG and OWNER HR; with more parts only the last two are used, so "a.b.c" gives owner B
	 * and name C. An unqualified "emp_pkg" queries USER_ERRORS for EMP_PKG, and an empty name
	 * returns every row of USER_ERRORS. "hr." splits to one element, because split drops trailing
	 * empty strings, so it falls to USER_ERRORS with NAME 'HR.'.
	 */
	public TableData getErrors(String sourceObjectName){
		String schemaName = "";
		String objectName = "";
		Logger.debug("Error Object", sourceObjectName);
		if(sourceObjectName.indexOf(".")>=0){
			String [] objectNames = sourceObjectName.split("\\.");
			if(objectNames.length>=2){
				objectName = objectNames[objectNames.length-1];
				schemaName = objectNames[objectNames.length-2];
			}
		}
		String sql = "";
		if(schemaName.isEmpty()||objectName.isEmpty()){
			if(sourceObjectName.isEmpty()){
				sql = "select NAME,TYPE,TEXT,LINE,POSITION from user_errors";
				return 	getDatabase().query(sql);
			}
			sql = "select NAME,TYPE,TEXT,LINE,POSITION from user_errors where NAME = '"+SQLUtil.encodeQuotation(sourceObjectName.toUpperCase())+"'";
			return 	getDatabase().query(sql);
		}
		sql = "select NAME,TYPE,TEXT,LINE,POSITION from all_errors where"+
		      " NAME = '"+SQLUtil.encodeQuotation(objectName.toUpperCase())+"'"+" AND OWNER = '"+SQLUtil.encodeQuotation(schemaName.toUpperCase())+"'";
		return 	getDatabase().query(sql);
	}
	
	public void explain(String sql){
		// run is called directly, so the explain runs on the calling thread.
		ExplainAction explainAction = new ExplainAction(getDatabase(),sql);
		explainAction.run();
	}
	
	/**
	 * Lists only standalone procedures, because OBJECT_TYPE = 'PROCEDURE' leaves out the rows
	 * ALL_PROCEDURES gives packages. Unlike tables, whose special schema name comes from OWNER,
	 * each node here takes schema.getName() as given, without uppercasing.
	 */
	protected void buildProcedures(DBObject catalog,DBObject schema,DBObject procedures){
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String catalogName = null;
			String schemaName = null;
			if(catalog!=null){
				catalogName = catalog.getName();
			}
			if(schema!=null){
				schemaName = schema.getName();
			}
			Logger.debug("Build Procedures","Catalog: "+catalogName+" Schema: "+schemaName);
			conn = getDatabase().getDataSourceConnection();
			String sql = "SELECT OBJECT_NAME FROM ALL_PROCEDURES WHERE OWNER = ? AND OBJECT_TYPE = 'PROCEDURE'";
			stmt = conn.prepareStatement(sql);
			stmt.setObject(1,schema.getName().toUpperCase());
			stmt.execute();
			rs = stmt.getResultSet();
			int count = 0;
			while (rs.next()) {
				String procName = rs.getString("OBJECT_NAME");
				DBObject proc = new DBObject();
				proc.setType("PROCEDURE");
				proc.setName(procName);
				proc.setSpecialDefineSchemaName(schemaName);
				procedures.addChild(proc);
				proc.setCatalog(catalog);
				proc.setSchema(schema);
				count++;
			}
			Logger.debug("Build Procedures","Catalog: "+catalogName+" Schema: "+schemaName+" Count:"+count);
		} catch (SQLException e) {
			Logger.error(e);
		}finally{
			ResultSetUtil.close(rs);
			StatementUtil.close(stmt);
			ConnectionUtil.close(conn);
		}
	}
	
	/**
	 * Lists functions through JDBC DatabaseMetaData.getFunctions with the uppercased catalog and
	 * schema names and no name pattern, reading FUNCTION_NAME for each node. Each function also
	 * adds one to the inherited dictObjecstCount. The catch takes any Exception, so runtime
	 * failures in the driver call are logged as well.
	 */
	protected void buildFunctions(DBObject catalog,DBObject schema,DBObject functions){
		Connection conn = null;
		ResultSet rs = null;
		try {
			String catalogName = null;
			String schemaName = null;
			if(catalog!=null){
				catalogName = catalog.getName().toUpperCase();
			}
			if(schema!=null){
				schemaName = schema.getName().toUpperCase();
			}
			conn = getDatabase().getDataSourceConnection();
			DatabaseMetaData dbMeataData = conn.getMetaData();
			rs = dbMeataData.getFunctions(catalogName, schemaName, null);
			int count = 0;
			while (rs.next()) {
				String procName = rs.getString("FUNCTION_NAME");
				DBObject proc = new DBObject();
				proc.setType("FUNCTION");
				proc.setName(procName);
				functions.addChild(proc);
				count++;
				dictObjecstCount++;
			}
			Logger.debug("Build Functions","Catalog: "+catalogName+" Schema: "+schemaName+" Count: "+count);
		} catch (Exception e) {
			Logger.error(e);
		}finally{
			ResultSetUtil.close(rs);
			ConnectionUtil.close(conn);
		}
	}
	
    /**
     * Nothing to switch, since no catalog level is used.
     */
    public void switchCatalog(String catalogName){
    }
    
    /**
     * Builds the query for constraints other than primary and foreign keys. Oracle (+) outer joins
     * attach the index whose name equals the constraint name, so a CHECK constraint with no index
     * still appears, with null index columns. System-named constraints are kept only when an index
     * column matched, which drops SYS_C checks such as NOT NULL. DECODE turns C and U into CHECK
     * and UNIQUE. Each fragment starts with spaces so the appended pieces stay separate words.
     */
    private String getOtherCounstraintQuery(String schemaPattern, String tableName) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT");
        sb.append("        CON.CONSTRAINT_NAME CONSTRAINT_NAME");
        sb.append("        ,COL.COLUMN_POSITION AS ORDINAL_POSITION");
        sb.append("        ,COL.COLUMN_NAME");
        sb.append("        ,IND.UNIQUENESS");
        sb.append("        ,IND.INDEX_TYPE");
        sb.append("        ,CON.SEARCH_CONDITION");
        sb.append("        ,CON.TABLE_NAME");
        sb.append("        ,DECODE(CON.CONSTRAINT_TYPE, 'P','PRIMARY KEY', 'R','FOREIGN KEY', 'C','CHECK', 'U', 'UNIQUE', 'UNKNOWN') CONSTRAINT_TYPE");
        sb.append("    FROM");
        sb.append("        ALL_INDEXES IND");
        sb.append("        ,ALL_CONSTRAINTS CON");
        sb.append("        ,ALL_IND_COLUMNS COL");
        sb.append("    WHERE");
        // The names are embedded as literals after quote escaping and are not uppercased here, so
        // the caller's schema and table names must match the dictionary's case.
        sb.append("        CON.OWNER = '" + SQLUtil.encodeQuotation(schemaPattern) + "'");
        sb.append("        AND CON.TABLE_NAME = '" + SQLUtil.encodeQuotation(tableName) + "'");
        sb.append("        AND (CON.GENERATED = 'USER NAME' OR (CON.GENERATED = 'GENERATED NAME' AND COLUMN_POSITION IS NOT NULL))");
        sb.append("        AND CON.OWNER = COL.INDEX_OWNER(+)");
        sb.append("        AND CON.CONSTRAINT_NAME = COL.INDEX_NAME(+)");
        sb.append("        AND CON.OWNER = COL.TABLE_OWNER(+)");
        sb.append("        AND CON.OWNER = IND.TABLE_OWNER(+)");
        sb.append("        AND CON.TABLE_NAME = IND.TABLE_NAME(+)");
        sb.append("        AND CON.CONSTRAINT_NAME = IND.INDEX_NAME(+)");
        sb.append("        AND CON.CONSTRAINT_TYPE NOT IN('P','R')");
        return sb.toString();
    }

    /**
     * One entry per query row that has a constraint name. A row counts as unique only when
     * UNIQUENESS is exactly "UNIQUE"; a null from a constraint without an index sets nonUnique to
     * true. On an SQLException the rows read so far are returned.
     */
    public List<TableConstraintColumn> getConstraintColumns(DBObject dbObject) {
    	List<TableConstraintColumn> tblConList = new ArrayList<TableConstraintColumn>();
        // constraints other than PRIMARY and FOREIGN keys
        ResultSet rs = null;
        Statement st = null;
	  	Connection conn = dbObject.getDatabase().getDataSourceConnection();
	  	
        try {
        	st= conn.createStatement();
        	
            String sql = getOtherCounstraintQuery(dbObject.getSchemaName(), dbObject.getName());
            rs = st.executeQuery(sql);

            while (rs.next()) {
                String constraintName = rs.getString("CONSTRAINT_NAME");
                if (constraintName != null) {
                	TableConstraintColumn column = new TableConstraintColumn();
    				column.setName(constraintName);
    				column.setOrdinal_position(rs.getInt("ORDINAL_POSITION"));
    				column.setColumnName(rs.getString("COLUMN_NAME"));
    				if ("UNIQUE".equals(rs.getString("UNIQUENESS"))) {
    					column.setNonUnique(false);
    				} else {
    					column.setNonUnique(true);
    				}
    				column.setIndexType(rs.getString("INDEX_TYPE"));
    				column.setSearch_condition(rs.getString("SEARCH_CONDITION"));
    				column.setConstraintType(rs.getString("CONSTRAINT_TYPE"));
    				tblConList.add(column);
                }
            }
            // Collections.sort is stable, so sorting by sequence first and then by name leaves the
            // list in name order, with column sequence as the order within each constraint.
            Collections.sort(tblConList, new ConstraintSeqSorter());
			Collections.sort(tblConList, new ConstraintNameSorter());
			return tblConList;
        } catch (SQLException e) {
            Logger.error(e);
            return tblConList;
        }finally{
    		ResultSetUtil.close(rs);
    		StatementUtil.close(st);
    		ConnectionUtil.close(conn);
        }
    }
    
    /**
     * Tables get DDL assembled by DDLBuilder; every other type is asked of DBMS_METADATA.
     */
    public String getDDL(DBObject dbObject){
    	if(dbObject.getType().equals("TABLE")){
    		DDLBuilder ddlBuilder = new DDLBuilder();
    		return ddlBuilder.createDDL(dbObject);
    	}else{
    		return buildDDLWithSotrage(dbObject);	
    	}
    }
    
    /**
     * Calls DBMS_METADATA.GET_DDL with type, name and owner, all uppercased, and converts the
     * returned CLOB to a string. For example, a DATABASE_LINK named mylink in HR becomes
     * GET_DDL('DB_LINK','MYLINK','HR'). prepareCall is used for the SELECT; its CallableStatement
     * is also a PreparedStatement. The result is an empty string when no result set comes back or
     * an SQLException is logged.
     */
    public String buildDDLWithSotrage(DBObject dbObject){
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		try {
			String sql = "SELECT DBMS_METADATA.GET_DDL(?,?,?) from DUAL";
			conn = dbObject.getDatabase().getDataSourceConnection();
			stmt = conn.prepareCall(sql);
			// The tree's DATABASE_LINK is DB_LINK to DBMS_METADATA.
			stmt.setObject(1, dbObject.getType().toUpperCase().replace("DATABASE_LINK", "DB_LINK"));
			stmt.setObject(2, dbObject.getName().toUpperCase());
			stmt.setObject(3,dbObject.getSchemaName().toUpperCase());
			stmt.execute();
			rSet = stmt.getResultSet();
			if(rSet == null){
				return "";
			}
			rSet.next();
			Clob clob = rSet.getClob(1);
			return Database.clobToString(clob);
		} catch (SQLException e) {
			Logger.error(e);
		}finally{
			ConnectionUtil.close(conn);
			StatementUtil.close(stmt);
			ResultSetUtil.close(rSet);
		}
		return "";
    }
    
	public int dataUpdate(TableData table) {
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE ");
		sb.append(table.getDbObject().getFullName());
		return 0;
	}

	public int dataDelete(TableData table) {
		return 0;
	}

	public int dataInsert(TableData table) {
		return 0;
	}
}
