/*
 * Keeps JDBC driver definitions in a static list shared across the program. loadDrivers replaces
 * that list from a JSON file. getDriver looks a driver up by name and appends a built-in default
 * when no entry matches. save writes the whole list back to the same file. Defaults that getDriver
 * appends before loadDrivers runs are dropped when loadDrivers swaps in the parsed list.
 */
package valdanex.dbstudio.driverManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valdanex.dbstudio.Files;
import valdanex.dbstudio.Logger;
import valdanex.util.FileUtil;
import valdanex.util.JSONUtil;

public class DBDriverManager {
	
	public static List<DBDriver> drivers = new ArrayList<DBDriver>();
	public static List<DBDriver> createdDrivers = new ArrayList<DBDriver>();
	
	public static void loadDrivers(){
		String fileName = Files.DRIVERS_FILE;
		
		Type listDBDrivers = new TypeToken<ArrayList<DBDriver>>() {}.getType();  
		Gson gson = new Gson();
		String data = FileUtil.readFile(fileName);
		
		// Gson returns null for empty text, and the current list is then kept as it was.
		Object dbDrivers = gson.fromJson(data, listDBDrivers);
		if(dbDrivers != null) {
			drivers = (ArrayList<DBDriver>)dbDrivers;
			Logger.debug("Load " + "File", Files.DRIVERS_FILE);
		}
	}
	
	/**
	 * 
	 * @param name
	 * @return 已经载入或缺省的指定名称的数据库驱动
	 */
	public static DBDriver getDriver(String name){
		// This is an exact, case-sensitive match on the name; if names repeat, the first entry in
		// list order wins.
		for (DBDriver dbDriver : drivers) {
			if(dbDriver.getName().equals(name)){
				return dbDriver;
			}
		}
		
		DBDriver defaultDBDriver = getDefaultDriver(name);
		// The default is appended to the shared list, so save() writes it out, and a later lookup
		// of a name such as "Oracle" returns this same object.
		drivers.add(defaultDBDriver);
		
		return defaultDBDriver;
	}
	
	public static void save(){
		JSONUtil.saveObjects(drivers, Files.DRIVERS_FILE);
	}
	
	protected static DBDriver getDefaultDriver(String name) {
		DBDriver driver = new DBDriver();
		
		// Names are compared exactly and used with their spellings as they stand. "Sybase" gets
		// only a name, and "SQLite" gets a driver class but no jar or URL. Any other name yields a
		// DBDriver with nothing set here.
		if(name.equals("Oracle")) {
			driver.setName("Oracle");
			driver.setJar("Built-in:lib/jdbc/ojdbc6.jar");
			driver.setUrl("jdbc:oracle:thin:@server:1521:db");
			driver.setClassName("oracle.jdbc.OracleDriver");
			driver.getClassNames().add("oracle.jdbc.OracleDriver");
		} else if(name.equals("Mircrsoft SQL Server")) {
			driver.setName("Mircrsoft SQL Server");
			driver.setJar("Built-in:lib/jdbc/mssql-jdbc-9.4.1.jre11.jar");
			driver.setUrl("jdbc:sqlserver://localhost:1433;databaseName=pubs");
			driver.setClassName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			driver.getClassNames().add("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		} else if(name.equals("MySQL")) {
			driver.setName("MySQL");
			driver.setJar("Built-in:lib/jdbc/mysql-connector-j-8.4.0.jar");
			driver.setUrl("jdbc:mysql://localhost:3306");
			driver.setClassName("com.mysql.cj.jdbc.Driver");
			driver.getClassNames().add("com.mysql.cj.jdbc.Driver");
		} else if(name.equals("IBM DB2")) {
			driver.setName("IBM DB2");
			driver.setJar("Built-in:lib/jdbc/db2jcc.jar");
			driver.setClassName("com.ibm.db2.jcc.DB2Driver");
			driver.setUrl("jdbc:db2://localhost:50000/sample");
			driver.getClassNames().add("com.ibm.db2.jcc.DB2Driver");
		} else if(name.equals("PostgrelSQL")) {
			driver.setName("PostgrelSQL");
			driver.setJar("Built-in:lib/jdbc/postgresql-42.7.4.jar");
			driver.setUrl("jdbc:postgresql://localhost:5432");
			driver.setClassName("org.postgresql.Driver");
			driver.getClassNames().add("org.postgresql.Driver");
		} else if(name.equals("Sybase")) {
			driver.setName("Sybase");
		} else if(name.equals("SQLite")) {
			driver.setName("SQLite");
			driver.setClassName("org.sqlite.JDBC");
			driver.getClassNames().add("org.sqlite.JDBC");
		}
		
		return driver;
	}
	
}
