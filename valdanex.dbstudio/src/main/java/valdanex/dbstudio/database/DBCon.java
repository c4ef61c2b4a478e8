package valdanex.dbstudio.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Color;

/**
 * Shared constants: the supported database types (the dbType strings stored in connections.json
 * and drivers.json), their connection defaults, Oracle roles, grid row colours, and the plural
 * forms used for the names and types of folder nodes.
 */
public class DBCon {

	/**
	 * Types offered by the new-connection wizard and the driver manager. Replaced at start by the
	 * types of the contributed connection pages.
	 */
	public static String[] SUPPORTED_DATABASES = { "MySQL", "Oracle", "Mircrsoft SQL Server", "IBM DB2", "PostgrelSQL" };

	public static String DEFAULT_HOST = "localhost";

	public static Map<String, String> DEFAULT_PORT_MAP = new HashMap<String, String>();

	/**
	 * Default database name per type; for Oracle it is the SID.
	 */
	public static Map<String, String> DEFAULT_DBNAME_MAP = new HashMap<String, String>();

	/**
	 * Values of the Oracle "internal_logon" connection property; the page presets NORMAL.
	 */
	public static String[] ORACLE_ROLES = { "NORMAL", "SYSDBA", "SYSOPER" };

	public static String LINE_SEP = System.lineSeparator();

	/**
	 * Number of the next new SQL editor, per connection name.
	 */
	public static Map<String, Integer> editorInstanceMap = new HashMap<String, Integer>();

	/**
	 * Row backgrounds of the data grid. Device-independent colours, so no display is needed here.
	 */
	public static final Color COLOR_LIGHT_BLUE = new Color(232, 242, 254);
	public static final Color COLOR_LIGHT_GREEN = new Color(214, 245, 214);
	public static final Color COLOR_LIGHT_YELLOW = new Color(255, 250, 205);
	public static final Color COLOR_LIGHT_RED = new Color(255, 215, 215);

	static {
		// Keys must equal the type strings of SUPPORTED_DATABASES character for character, as
		// lookups are by exact string.
		DEFAULT_PORT_MAP.put("MySQL", "3306");
		DEFAULT_PORT_MAP.put("Oracle", "1521");
		DEFAULT_PORT_MAP.put("Mircrsoft SQL Server", "1433");
		DEFAULT_PORT_MAP.put("IBM DB2", "50000");
		DEFAULT_PORT_MAP.put("PostgrelSQL", "5432");

		// Types with no usual default database map to "", so get() returns "" rather than null for
		// them.
		DEFAULT_DBNAME_MAP.put("MySQL", "");
		DEFAULT_DBNAME_MAP.put("Oracle", "orcl");
		DEFAULT_DBNAME_MAP.put("Mircrsoft SQL Server", "");
		DEFAULT_DBNAME_MAP.put("IBM DB2", "sample");
		DEFAULT_DBNAME_MAP.put("PostgrelSQL", "postgres");
	}

	/**
	 * Lists the types of the "connectionPage" extensions, so only types with a page are offered.
	 * Runs before Files.init, so it does not log; without a registry or pages the list stays.
	 */
	public static void INIT_SUPPORTED_DATABASES() {
		// Without a running registry the built-in list is kept.
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null)
			return;
		IExtensionPoint extensionPoint = registry.getExtensionPoint("valdanex.dbstudio", "connectionPage");
		if (extensionPoint == null)
			return;

		List<String> types = new ArrayList<String>();
		for (IConfigurationElement element : extensionPoint.getConfigurationElements()) {
			String type = element.getAttribute("type");
			// Pages without a type are skipped, and a type contributed twice is listed once, in
			// first-seen order.
			if (type != null && !types.contains(type))
				types.add(type);
		}
		// The list is replaced, not merged; a contributed type missing from the default maps gets
		// null from them.
		if (!types.isEmpty())
			SUPPORTED_DATABASES = types.toArray(new String[types.size()]);
	}

	/**
	 * Plural of a type name, e.g. "TABLE" gives "TABLES" and "OPERATOR_CLASSE" gives
	 * "OPERATOR_CLASSES"; the "s" follows the case of the last letter.
	 */
	public static String pluralize(String name) {
		// Empty input returns as is, as charAt would throw on it.
		if (name.isEmpty())
			return name;
		return name + (Character.isLowerCase(name.charAt(name.length() - 1)) ? "s" : "S");
	}

	/**
	 * Reverses pluralize: one trailing s is removed, so a singular name such as "TABLE" stays as it
	 * is.
	 */
	public static String singularize(String name) {
		// Any trailing s goes, so "STATUS" gives "STATU"; singularize(pluralize(x)) still returns
		// x.
		if (name.endsWith("s") || name.endsWith("S"))
			return name.substring(0, name.length() - 1);
		return name;
	}
}
