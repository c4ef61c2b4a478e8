package valdanex.dbstudio.driverManager;

import java.util.ArrayList;
import java.util.List;

/**
 * JDBC driver of one database type, stored by Gson in conf/drivers.json. The jar is either
 * "Built-in:" followed by a path inside the valdanex.lib bundle, or an absolute file path; the URL
 * is the template the connection pages fill in.
 */
public class DBDriver {
	/**
	 * Gson uses the no-argument constructor, so fields missing from the JSON keep these
	 * empty-string defaults.
	 */
	private String name = "";
	private String jar = "";
	private String url = "";
	private String className = "";
	private String version = "";
	private List<String> classNames = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJar() {
		return jar;
	}

	public void setJar(String jar) {
		this.jar = jar;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * There is no setter for version, so its value can only come from the JSON file.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Driver classes found in the jar; callers change the list in place.
	 */
	public List<String> getClassNames() {
		// The JSON can set the list to null through Gson. It is then replaced by an empty list so
		// callers can always add to it.
		if (classNames == null)
			classNames = new ArrayList<String>();
		return classNames;
	}
}
