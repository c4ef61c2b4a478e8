/*
 * Keeps the connection list, per-connection passwords, open databases and SQL history in static
 * fields shared by every caller. The list and history are read from JSON files with Gson and
 * written back together in save. Adding and changing a connection reject a name that another entry
 * already uses. After that check, adding opens an editor on the new connection, changing
 * reconnects its database, and deleting drops the connection with its history records and saves.
 */
package valdanex.dbstudio.connection;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Files;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.actions.ConnectAndOpenEditor;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.SQLHistoryRecord;
import valdanex.util.FileUtil;
import valdanex.util.JSONUtil;

public class DBInfoManager
{
	/**
	 * All three maps are keyed by DBInfo, so lookups rely on DBInfo's equals and hashCode, and
	 * save writes none of them.
	 */
	public static Map<DBInfo, String> passwordMap = new HashMap<DBInfo, String>();
	public static Map<DBInfo, Database> databaseMap = new HashMap<DBInfo, Database>();
	public static Map<DBInfo, String> sqlFilesMap = new HashMap<DBInfo, String>();

	public static List<DBInfo> dbInfos = new ArrayList<DBInfo>();
	public static List<SQLHistoryRecord> sqlHistory = new ArrayList<SQLHistoryRecord>();

	public static int untitledInstance = 1;

	public static void loadDBInfos()
	{
		String fileName = Files.CONNECTIONS_FILE;
		Type type = new TypeToken<ArrayList<DBInfo>>()
		{
		}.getType();
		Gson gson = new Gson();
		String json = FileUtil.readFile(fileName);

		// If Gson yields null, the previously loaded list stays in place, or the empty initial
		// list if nothing was loaded before.
		Object objects = gson.fromJson(json, type);
		if (objects != null)
		{
			dbInfos = (ArrayList<DBInfo>) objects;
			Logger.debug("Load File", Files.CONNECTIONS_FILE);
		}
	}

	public static void loadSQLHistory()
	{
		String fileName = Files.SQL_HISTORY_FILE;
		Type type = new TypeToken<ArrayList<SQLHistoryRecord>>()
		{
		}.getType();
		Gson gson = new Gson();
		String json = FileUtil.readFile(fileName);

		Object objects = gson.fromJson(json, type);
		if (objects != null)
		{
			sqlHistory = (ArrayList<SQLHistoryRecord>) objects;
			Logger.debug("Load File", Files.SQL_HISTORY_FILE);
		}
	}

	/**
	 * Names are compared ignoring case, so Prod and prod clash. The entry equal to the argument is
	 * skipped, so an edited connection does not clash with itself.
	 */
	public static boolean isNameRepeated(DBInfo dbInfo)
	{
		for (DBInfo d : dbInfos)
		{
			if (d.equals(dbInfo))
				continue;

			if (dbInfo.getConnectionName().equalsIgnoreCase(d.getConnectionName()))
			{
				return true;
			}
		}
		return false;
	}

	public static void addDBinfo(DBInfo dbInfo, String password)
	{
		if (isNameRepeated(dbInfo))
		{
			Logger.error("Connection name repeated");
			return;
		}
		// The list and password are stored first, so the entry is present when the tree refresh
		// and ConnectAndOpenEditor run.
		dbInfos.add(dbInfo);
		passwordMap.put(dbInfo, password);
		Logger.info("Create Connection:" + dbInfo.getConnectionName());
		DBStudio.REFRESH_DBEXPLORER_TREE();

		Database database = new Database(dbInfo);
		ConnectAndOpenEditor connAndOpenEditor = new ConnectAndOpenEditor(database.getDBInfo());
		connAndOpenEditor.run();
	}

	public static void modifyDBInfo(DBInfo dbInfo, String password)
	{
		if (isNameRepeated(dbInfo))
		{
			Logger.error("Connection name repeated");
			return;
		}

		passwordMap.put(dbInfo, password);
		Logger.info("Modify Connection:" + dbInfo.getConnectionName());

		// With no database in the map yet, a new Database is built and reconnected; otherwise the
		// stored one reconnects.
		if (getDatabase(dbInfo) == null)
		{
			Database database = new Database(dbInfo);
			database.reconnect();
		} else
			getDatabase(dbInfo).reconnect();
	}

	public static void deleteDBInfo(DBInfo dbInfo)
	{
		dbInfos.remove(dbInfo);
		passwordMap.remove(dbInfo);
		databaseMap.remove(dbInfo);
		save();

		// Matching records are gathered first and removed after the loop, because removing while
		// iterating the list would throw ConcurrentModificationException. Names match
		// case-sensitively here.
		List<SQLHistoryRecord> toRemoveRecords = new ArrayList<SQLHistoryRecord>();
		for(SQLHistoryRecord record : sqlHistory)
		{
			if(record.getConnectionName().equals(dbInfo.getConnectionName()))
				toRemoveRecords.add(record);
		}

		sqlHistory.removeAll(toRemoveRecords);
		save();

		Logger.info("Delete Connection:" + dbInfo.getConnectionName());

		DBStudio.REFRESH_DBEXPLORER_TREE();
	}

	public static void save()
	{
		JSONUtil.saveObjects(dbInfos, Files.CONNECTIONS_FILE);
		JSONUtil.saveObjects(sqlHistory, Files.SQL_HISTORY_FILE);
	}

	public static Database getDatabase(DBInfo dbInfo)
	{
		return databaseMap.get(dbInfo);
	}
}
