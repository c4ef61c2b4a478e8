/*
 * Implements the MySQL vendor: it builds the object tree of catalogs, each with folders for
 * tables, views, procedures, functions and triggers, fills those folders from information_schema
 * and mysql.proc, lists a table's columns with primary keys marked, and produces DDL scripts and
 * EXPLAIN plans. Schemas play no part: getCurrentSchemaName returns null, and the catalog name is
 * bound as the schema filter in every lookup. initDBTree lays out an empty folder skeleton for
 * each catalog from JDBC metadata, while buildDict builds the configured catalog on the calling
 * thread and the others on daemon threads. Most builders open and close their own data-source
 * connection, but buildColumns uses the caller's connection and leaves it open.
 */
package valdanex.dbstudio.mysql;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.auth.AuthManager;
import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.DBObjectType;
import valdanex.dbstudio.database.DBVendor;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.database.util.ConnectionUtil;
import valdanex.dbstudio.database.util.ResultSetUtil;
import valdanex.dbstudio.database.util.StatementUtil;
import valdanex.dbstudio.execution.Execution;
import valdanex.dbstudio.mysql.types.Trigger;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.execution.ExplainAction;
import valdanex.dbstudio.ui.execution.ExplainNode;
import valdanex.ui.MVCPage;

public class MySQL extends DBVendor
{
    /**
     * Running column total: buildTables resets it to zero and buildColumns adds one per column
     * row, so it counts every column built since the last table listing, across all tables and not
     * just one.
     */
    private int columnCount;
    
    public MySQL()
    {
        columnCount = 0;
    }

    /**
     * Nothing is checked after an execution for MySQL.
     */
    public void checkAfterExecuted(Execution execution)
    {
    }

    /**
     * No compile errors are looked up for MySQL source objects, so callers get null rather than an
     * empty table.
     */
    public TableData getErrors(String sourceObjectName)
    {
        return null;
    }

    /**
     * Refresh uses the same special types as the schema tree, which is the single Trigger type
     * from getSpecialSchemaObjectTypes.
     */
    protected DBObjectType[] getSpecialRefreshTypes()
    {
        return getSpecialSchemaObjectTypes();
    }
    
    @Override
    public String getCurrentCatalogName()
    {
    	// The catalog name is filled in lazily from the configured database name on first use. For
    	// example, with an empty current name and "shop" configured, this stores "shop" and
    	// returns it. The super value must be non-null for isEmpty to work.
    	if (super.getCurrentCatalogName().isEmpty())
    	{
    		setCurrentCatalogName(this.getDatabase().getDBInfo().getDbname());
    	}
    	
    	return super.getCurrentCatalogName();
    }
    
    public String getCurrentSchemaName()
    {
        // MySQL databases are treated as catalogs only, so there is never a current schema name.
        return null;
    }

    /**
     * Shows EXPLAIN's rows, one per table read, as flat steps: select type, table, access type and
     * the estimated rows as cost.
     */
    public void explain(String sql)
    {
        new ExplainAction(getDatabase(), sql)
        {
            protected Map<Integer, ExplainNode> plan(Connection conn, String statement) throws SQLException
            {
                // A LinkedHashMap keeps the nodes in the order EXPLAIN returned its rows, so the
                // steps are shown in the server's order.
                Map<Integer, ExplainNode> nodes = new LinkedHashMap<Integer, ExplainNode>();
                Statement stmt = conn.createStatement();
                try
                {
                    // The statement is prefixed with "EXPLAIN ", so it must be a single statement
                    // that MySQL's EXPLAIN accepts.
                    ResultSet rSet = stmt.executeQuery("EXPLAIN " + statement);
                    while (rSet.next())
                    {
                        // EXPLAIN's id repeats for the tables of one join, so rows are numbered.
                        ExplainNode node = new ExplainNode();
                        // The size before the put gives ids 0, 1, 2 and so on. A three-table join
                        // whose rows all have id 1 still yields three distinct keys.
                        node.setId(nodes.size());
                        node.setOperation(rSet.getString("select_type"));
                        node.setObject_name(rSet.getString("table"));
                        node.setOptions(rSet.getString("type"));
                        // The estimated row count is kept as the cost text; it can be null when
                        // EXPLAIN gives no estimate.
                        node.setCost(rSet.getString("rows"));
                        nodes.put(node.getId(), node);
                    }
                }
                finally
                {
                    // Under JDBC, closing the statement also closes its result set, so one close
                    // in finally covers both even if reading fails.
                    StatementUtil.close(stmt);
                }
                return nodes;
            }
        }.run();
    }

    /**
     * Fills the tables folder with one TABLE node for each base table of the catalog. Each node
     * also gets the catalog and schema references that later column building and source generation
     * rely on.
     */
    public void buildTables(DBObject catalog, DBObject schema, DBObject tables)
    {
        Connection conn = null;
        ResultSet rSet = null;
        try
        {
            // Listing tables starts a fresh column count, which buildColumns then increases.
            columnCount = 0;
            
        	//3. connects to database
            conn = getDatabase().getDataSourceConnection();
            
            //4. gets name of every table
            String[] typeArray = new String[]{DBCon.singularize(tables.getName()).toUpperCase()};
            //滤掉系统表
            String sql = "select table_name,table_schema as TABLE_SCHEM from information_schema.tables where table_schema = ? and table_type = 'BASE TABLE'";
            // The filter table_type = 'BASE TABLE' leaves views out; buildViews lists those
            // separately.
            PreparedStatement stmt = conn.prepareStatement(sql);
            // The catalog name is bound as table_schema, because a MySQL database is its
            // information_schema schema.
            stmt.setString(1, catalog.getName());
            rSet = stmt.executeQuery();
            
            int count = 0;
            while(rSet.next())
            {
            	//5. extracts TABLE_NAME information from ResultSet
            	String tableName = rSet.getString("TABLE_NAME");
            	rSet.getString("TABLE_SCHEM");
            	
                //6. extracting information about the single user table
                DBObject table = new DBObject();
                
                //7. setting type attribute of the single object
                table.setType("TABLE");
                
                //8. setting the name attribute of the single object
                table.setName(tableName);
                table.setCatalog(catalog);
                table.setSchema(schema);
                
                //9. storing the single object in the list
                Logger.debug("Build Table", table.getName());
                tables.addChild(table);
                
                // The count only feeds the debug line below.
                count++;
            }
            rSet.close();
            stmt.close();
            
            Logger.debug("Build Tables", new StringBuilder("Catalog: ").append(catalog).append(" Schema: ").append(schema).append(" Count: ").append(count).toString());
        }
        catch (SQLException e)
        {
            // SQL errors are logged and not rethrown, so the folder keeps whatever tables were
            // added before the failure.
            Logger.error(e);
        }
        finally
        {
            try
            {
                conn.close();
            }
            catch (SQLException e)
            {
                Logger.error(e);
            }
        }
    }

    /**
     * Lists stored functions from mysql.proc for the catalog, matched on its db column. Unlike
     * tables and views, the function nodes get no catalog or schema reference.
     */
    protected void buildFunctions(DBObject catalog, DBObject schema, DBObject functions)
    {
        Connection conn;

        String sql = "select name from mysql.proc where type='FUNCTION' and db = ?";
        // The connection is taken before the try, so it is not closed if getting it fails.
        conn = getDatabase().getDataSourceConnection();
        PreparedStatement stmt = null;
        ResultSet rSet = null;
        try
        {
        	//1. creates PreparedStatement from connection
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, catalog.getName());
            
            //2. extracts all functions from mysql.proc
            rSet = stmt.executeQuery();
            
            int count = 0;
            while(rSet.next())
            {
            	//3. extracts the name information from ResultSet
            	String procName = rSet.getString("name");
            	
                //4. extracting information about the single function
                DBObject proc = new DBObject();
                
                //5. setting type attribute of the single object
                proc.setType("FUNCTION");
                
                //6. setting the name attribute of the single object
                proc.setName(procName);
                
                //7. storing the single object in the list
                functions.addChild(proc);
                
                count++;
            }
            
            Logger.debug("Build Functions", new StringBuilder("Catalog: ").append(catalog).append(" Schema: ").append(schema).append(" Count: ").append(count).toString());
        }
        catch (SQLException e)
        {
            Logger.error(e);
        }
        finally
        {
            // The result set and statement are released before the connection is closed.
            ResultSetUtil.close(rSet);
            StatementUtil.close(stmt);
            try
            {
                conn.close();
            }
            catch (SQLException e)
            {
                Logger.error(e);
            }
        }
    }

    /**
     * Same flow as buildFunctions, but it selects rows of type PROCEDURE and fills the procedures
     * folder with PROCEDURE nodes that carry no catalog or schema.
     */
    protected void buildProcedures(DBObject catalog, DBObject schema, DBObject procedures)
    {
        Connection conn;
        
        String sql = "select name from mysql.proc where type='PROCEDURE' and db = ?";
        conn = getDatabase().getDataSourceConnection();
        PreparedStatement stmt = null;
        ResultSet rSet = null;
        try
        {
        	//1. creates PreparedStatement from connection
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, catalog.getName());
            
            //2. extracts all procedures from mysql.proc
            rSet = stmt.executeQuery();
            
            int count = 0;
            while(rSet.next())
            {
            	//3. extracts the name information from ResultSet
            	String procName = rSet.getString("name");
            	
                //4. extracting information about the single procedure
                DBObject proc = new DBObject();
                
                //5. setting type attribute of the single object
                proc.setType("PROCEDURE");
                
                //6. setting the name attribute of the single object
                proc.setName(procName);
                
                //7. storing the single object in the list
                procedures.addChild(proc);
                
                count++;
            }
            
            Logger.debug("Build Procedures", new StringBuilder("Catalog: ").append(catalog).append(" Schema: ").append(schema).append(" Count:").append(count).toString());
        }
        catch (SQLException e)
        {
            Logger.error(e);
        }
        finally
        {
            ResultSetUtil.close(rSet);
            StatementUtil.close(stmt);
            try
            {
                conn.close();
            }
            catch (SQLException e)
            {
                Logger.error(e);
            }
        }
    }
    
    /**
     * Replaces the dictionary root with a new catalogs node, then fills it with the configured
     * catalog and every other catalog returned by getCatalogs.
     */
    public void buildDict()
    {
    	DBObject catalogs = new DBObject();
        catalogs.setType(DBCon.pluralize("CATALOG"));
        
        getDatabase().getDict().setRoot(catalogs);
        
        // With no configured database name, no catalog is built on this thread and every catalog
        // from getCatalogs is built in the background.
        if (!getDatabase().getDBInfo().getDbname().isEmpty()){
        	DBObject catalog = new DBObject();
        	catalog.setType("CATALOG");
    		catalog.setName(getDatabase().getDBInfo().getDbname());
    		catalog.setDatabase(getDatabase());
    		
    		// The configured catalog is built fully before it is attached, so it appears in the
    		// root already populated.
    		buildCatalog(catalog);
    		catalogs.addChild(catalog);
        }
        
		List<DBObject> catalogList = getCatalogs();
		
		// the remaining catalogs are built in background threads
		for (final DBObject catalog : catalogList)
		{
			// Skipping the configured name, compared case-insensitively, keeps that catalog from
			// being added and built twice.
			if (catalog.getName().equalsIgnoreCase(getDatabase().getDBInfo().getDbname())){
				continue;
			}
			
			// Each remaining catalog is attached before its background build starts, so it can
			// appear in the tree while still empty. buildDict returns without waiting for these
			// builds.
			catalogs.addChild(catalog);
			
			// Each runnable captures its own final catalog, so every thread builds a different
			// node.
			Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					buildCatalog(catalog);
				}
			};
			
			Thread thread = new Thread(runnable);
			// As daemon threads, these builds do not keep the JVM alive on exit.
			thread.setDaemon(true);
			thread.start();
		}
    }

    /**
     * 取数据库名
     */
    public void initDBTree()
    {
    	// The license check comes before any tree node or connection is created.
    	AuthManager.getProtector().checkLicense();
    	
        //1. creating root of the database objects
        DBObject catalogs = new DBObject();
        // The new root is set as the tree root before any catalog is read. If reading fails, the
        // tree is left with an empty or partly filled root.
        catalogs.setType(DBCon.pluralize("CATALOG"));
        
        //2. setting the root of the database tree
        getDatabase().setDbTreeRoot(catalogs);
        
        Connection conn = null;
        ResultSet rSet = null;
        try
        {
            conn = getDatabase().getDataSourceConnection();
            
            //3. retrieving all catalog names
            rSet = conn.getMetaData().getCatalogs();
            
            while(rSet.next()) 
            {
            	String catalogName = rSet.getString(1);
            	
            	//4. creating a new catalog and setting its attributes
                DBObject catalog = new DBObject();
                catalog.setType("CATALOG");
                catalog.setName(catalogName);
                
                //5. adding the catalog to the list above
                catalogs.addChild(catalog);
                
                //6. here we create the folders for Tables, Views, Procedures, Functions and Triggers
                initCatalogOrSchemaObject(catalog);
            }
            rSet.close();
        }
        catch (SQLException e)
        {
            Logger.error(e);
        }
        finally
        {
        	ResultSetUtil.close(rSet);
        	ConnectionUtil.close(conn);
        }
    }

    /**
     * Adds five empty folder nodes under a catalog, in the order Tables, Views, Procedures,
     * Functions, Triggeres. Each node's type is the pluralized object type, and its name is the
     * label shown.
     */
    protected void initCatalogOrSchemaObject(DBObject parent)
    {
        // Add Tables parent node
        DBObject tables = new DBObject();
        tables.setType(DBCon.pluralize("TABLE"));
        tables.setName("Tables");
        parent.addChild(tables);
        tables.setFolder(true);

        // Add Views parent node
        DBObject views = new DBObject();
        views.setType(DBCon.pluralize("VIEW"));
        views.setName("Views");
        parent.addChild(views);
        views.setFolder(true);

        // Add Stored Procedures parent node
        DBObject procedures = new DBObject();
        procedures.setType(DBCon.pluralize("PROCEDURE"));
        procedures.setName("Procedures");
        parent.addChild(procedures);
        procedures.setFolder(true);

        // Add Functions parent node
        DBObject functions = new DBObject();
        functions.setType(DBCon.pluralize("FUNCTION"));
        functions.setName("Functions");
        parent.addChild(functions);
        functions.setFolder(true);
        
        // Add Triggeres parent node
        DBObject triggers = new DBObject();

        triggers.setType(DBCon.pluralize("TRIGGER"));
        triggers.setName("Triggeres");
        parent.addChild(triggers);
        triggers.setFolder(true);
    }
    
    /**
     * Fills the views folder with one VIEW node per view of the catalog. Each node gets the same
     * catalog and schema references as table nodes.
     */
    protected void buildViews(DBObject catalog, DBObject schema, DBObject views)
    {
        Connection conn = null;
        //5. retrieve all view names
        try
        {
        	conn = getDatabase().getDataSourceConnection();
        	
        	// Both VIEW and SYSTEM VIEW are accepted, so system views are listed as well as user
        	// views.
        	String sql = "select table_name from information_schema.tables where table_schema = ? and (table_type='VIEW' or table_type='SYSTEM VIEW')";
        	PreparedStatement stmt = conn.prepareStatement(sql);
        	stmt.setString(1, catalog.getName());
        	
            ResultSet rs = stmt.executeQuery();
            
            int count = 0;
            while(rs.next())
            {
                //6. get name of single view
            	String tableName = rs.getString("TABLE_NAME");
            	
            	//7. store in the list above as an object
            	DBObject table = new DBObject();
            	table.setType("VIEW");
            	table.setName(tableName);
            	views.addChild(table);
            	table.setCatalog(catalog);
            	table.setSchema(schema);
            	
            	count++;
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException e)
        {
            Logger.error(e);
        }
        finally
        {
        	try
			{
				conn.close();
			}
			catch (SQLException e)
			{
                Logger.error(e);
			}
        }
    }

    /**
     * Uses two queries on the caller's connection, which stays open: first the table's primary-key
     * column names, then all of its columns. Each column becomes a COLUMN child of the table.
     */
    public void buildColumns(DBObject catalog, DBObject schema, DBObject table, Connection conn)
    {
    	PreparedStatement stmt_1 = null;
    	PreparedStatement stmt_2 = null;
    	ResultSet rs_1 = null;
    	ResultSet rs_2 = null;
        try
        {
        	List<String> primaryKeys = new ArrayList<String>();
        	
            // column_key = 'PRI' picks the primary-key columns; a composite key returns several
            // rows.
            String sql = "select column_name from information_schema.columns where table_name = ? and table_schema = ? and column_key='PRI'";
            stmt_1 = conn.prepareStatement(sql);
            stmt_1.setString(1, table.getName());
            stmt_1.setString(2, catalog.getName());
            
            rs_1 = stmt_1.executeQuery();
            //8. extracts data from ResultSet
            while(rs_1.next())
            {
            	//9. extracts COLUMN_NAME information from ResultSet
                String columnName = rs_1.getString("column_name");
            	
				//11. storing the primary key in the list above as a String
                primaryKeys.add(columnName);
            }
        	
            // The second query is filtered by the same table name and catalog, so its rows are a
            // superset of the key list.
            sql = "select column_name from information_schema.columns where table_name = ? and table_schema = ?";
            stmt_2 = conn.prepareStatement(sql);
            stmt_2.setString(1, table.getName());
            stmt_2.setString(2, catalog.getName());
            
            rs_2 = stmt_2.executeQuery();
            //8. extracts data from ResultSet
            int count = 0;
            while(rs_2.next())
            {
            	//9. extracts COLUMN_NAME information from ResultSet
                String colName = rs_2.getString("COLUMN_NAME");
                
                //10. extracting information about the single column of a table
                DBObject column = new DBObject();
                
                //11. setting the name attribute of the single column and type attribute as a Column
                column.setType("COLUMN");
                column.setName(colName);
                column.setCatalog(catalog);
                column.setSchema(schema);
                
                //12. adding the single column object to the table's node of the tree structure
                table.addChild(column);
                
            	//13. check data in the list that contain the primary keys and set flag for primary key matches
                for (String keyColName : primaryKeys)
                {
                	// Key names are compared case-insensitively. For example, with the key list
                	// ["id"], a column named "ID" is flagged and gets the key icon.
                	if(colName.equalsIgnoreCase(keyColName)) 
                	{
                		column.setPrimaryKey(true);
                		column.setImage(Resources.getImage("icons/primary_key.png"));
                		break;
                	}
                }
                
				count++;
				
				// Unlike the local count, this field keeps growing across every table built since
				// buildTables last reset it.
				columnCount++;
            }
        }
        catch (SQLException e)
        {
            Logger.error(e);
        }
        finally
        {
        	ResultSetUtil.close(rs_1);
        	StatementUtil.close(stmt_1);
        	ResultSetUtil.close(rs_2);
        	StatementUtil.close(stmt_2);
        }
    }

    /**
     * Switching schema does nothing for MySQL, since there is no current schema.
     */
    public void switchSchema(String schemaName)
    {
        
    }

    /**
     * MySQL adds no extra browser pages.
     */
    protected MVCPage[] getSpecialBrowserPages(DBObject dbObjectNode)
    {
        return null;
    }

    /**
     * Builds a client script: a "delimiter //" line, a DROP IF EXISTS for the object, then its
     * CREATE text, with each statement ended by "//". This separator lets a body containing
     * semicolons run as a single statement.
     */
    public String getSource(DBObject dbObject)
    {
        StringBuilder source = new StringBuilder();
        
        String separator = "//";
        source.append("delimiter ").append(separator).append("\n\n");
        source.append(new StringBuilder("DROP ").append(dbObject.getType()).append(" IF EXISTS ").append(dbObject.getFullName()).append("\n").toString())
        	.append(separator).append("\n");
        
        String sql = "";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            conn = getDatabase().getDataSourceConnection();
            
            if (!dbObject.getType().equals("TRIGGER"))
            {
	            // Objects other than triggers are read with SHOW CREATE, using the object's type
	            // and full name.
	            sql = new StringBuilder("show create ").append(dbObject.getType()).append(" ").append(dbObject.getFullName()).toString();
	            stmt = conn.prepareStatement(sql);
	            rs = stmt.executeQuery();
	            
	            // The CREATE text column moves between object types: SHOW CREATE TABLE returns
	            // Table and Create Table, giving index 2, while SHOW CREATE PROCEDURE puts
	            // sql_mode before Create Procedure, giving index 3. Index 2 is the default when no
	            // label matches.
	            int resultIndex = 2;
	            ResultSetMetaData metaData = rs.getMetaData();
	            for (int i = 2; i <= metaData.getColumnCount(); i++)
	            {
	            	if (metaData.getColumnLabel(i).startsWith("Create"))
	            	{
	            		resultIndex = i;
	            		break;
	            	}
	            }
	            if (rs.next())
	            {
	            	// Clob positions start at 1, so getSubString(1, length) returns the whole
	            	// text.
	            	Clob clob = rs.getClob(resultIndex);
	            	source.append(clob.getSubString(1, (int)clob.length()));
	            }
	            
	            source.append("\n").append(separator).append("\n");
            }
            else
            {
	            // Triggers are rebuilt from INFORMATION_SCHEMA.TRIGGERS, matched by catalog name
	            // and trigger name.
	            sql = "select * from INFORMATION_SCHEMA.TRIGGERS where TRIGGER_SCHEMA = ? and TRIGGER_NAME = ?";
	            stmt = conn.prepareStatement(sql);
	            stmt.setString(1, dbObject.getCatalogName());
	            stmt.setString(2, dbObject.getName());
	            rs = stmt.executeQuery();
	            
	            if (rs.next())
	            {
	            	String event = rs.getString("EVENT_MANIPULATION");
	            	String schema = rs.getString("EVENT_OBJECT_SCHEMA");
	            	String table = rs.getString("EVENT_OBJECT_TABLE");
	            	String timing = rs.getString("ACTION_TIMING");
	            	
	            	// DEFINER is read only when the result has more than 18 columns; otherwise the
	            	// DEFINER clause is left out of the script.
	            	String definer = (rs.getMetaData().getColumnCount() > 18)?rs.getString("DEFINER"):null;
	            	Clob body = rs.getClob("ACTION_STATEMENT");
	            	
	            	source.append("CREATE");
	            	if (definer != null) source.append(" DEFINER=").append(definer);
	            	// This produces, for example, "CREATE DEFINER=u TRIGGER name BEFORE INSERT on
	            	// `db`.`t`", then "FOR EACH ROW", the body, and the separator.
	            	source.append(" TRIGGER ").append(dbObject.getFullName()).append(" ")
	            		.append(timing).append(" ").append(event).append(" on `")
	            		.append(schema).append("`.`").append(table).append("`\n")
	            		.append("FOR EACH ROW\n").append(body.getSubString(1, (int)body.length())).append("\n")
	            		.append(separator).append("\n");
	            }
            }
            
            rs.close();
            stmt.close();
        }
        catch (SQLException e)
        {
            Logger.error(e);
        }
        finally
        {
            try
            {
                conn.close();
            }
            catch (SQLException e)
            {
                Logger.error(e);
            }
        }
        
        // After an SQL error, the partial script is still returned; it holds at least the
        // delimiter and DROP lines.
        return source.toString();
    }

    /**
     * Trigger is the only MySQL-specific object type, so the array has exactly one entry.
     */
    protected DBObjectType[] getSpecialSchemaObjectTypes()
    {
        DBObjectType[] types = new DBObjectType[1];
        types[0] = new Trigger();

        return types;
    }

	protected TableData getSpecailTypeInfo(DBObject dbObject)
	{
		
		// No special type information is given for MySQL objects.
		return null;
	}
}
