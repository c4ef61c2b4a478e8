package valdanex.dbstudio.testsupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import valdanex.lib.VlxLibActivator;

/**
 * What the running platform gives the code, for plain JVM tests: the state folders of
 * valdanex.dbstudio.Files in a temporary folder, an extension registry holding every plugin.xml on
 * the class path, and the entries of bundle valdanex.lib (the built-in JDBC drivers) read from its
 * build output.
 */
public class TestPlatform {
	/**
	 * The registry is created with this object as its key, and addContribution must pass the same
	 * one.
	 */
	private static final Object TOKEN = new Object();
	private static IExtensionRegistry registry;

	/**
	 * Sets up the registry and valdanex.lib once, and points Files at a new empty state folder, laid
	 * out as Files.init does. Returns that folder.
	 */
	public static synchronized File start() throws Exception {
		// The registry and the lib context live for the whole JVM and are made once. Only the
		// state folder is new on every call.
		if (registry == null) {
			registry = createRegistry();
			setLibContext();
		}
		return newStateFolder();
	}

	/**
	 * Points Files at a new state folder with empty conf files.
	 */
	public static File newStateFolder() throws IOException {
		File base = Files.createTempDirectory("dbstudio-state").toFile();
		// These are static, so every test in the JVM sees the latest state folder, and earlier
		// ones are left behind.
		valdanex.dbstudio.Files.BASE_DIR = base.getAbsolutePath();
		valdanex.dbstudio.Files.CONF_DIR = path(base, "conf");
		valdanex.dbstudio.Files.LOG_DIR = path(base, "log");
		valdanex.dbstudio.Files.TMP_DIR = path(base, "tmp");
		valdanex.dbstudio.Files.DOWNLOAD_DIR = path(base, "download");
		valdanex.dbstudio.Files.SETTINGS_FILE = path(base, "conf", "setting.json");
		valdanex.dbstudio.Files.DRIVERS_FILE = path(base, "conf", "drivers.json");
		valdanex.dbstudio.Files.CONNECTIONS_FILE = path(base, "conf", "connections.json");
		valdanex.dbstudio.Files.SQL_HISTORY_FILE = path(base, "conf", "sql_history.json");
		valdanex.dbstudio.Files.LICENSE_FILE = path(base, "conf", "license.json");
		valdanex.dbstudio.Files.LICENSE_SEED_FILE = path(base, "conf", "license_seed.json");
		valdanex.dbstudio.Files.VERSION_FILE = path(base, "conf", "version.json");
		// Only conf, log and tmp are made. The four conf files below start at zero bytes.
		for (String dir : new String[] { "conf", "log", "tmp" })
			new File(base, dir).mkdir();
		for (String file : new String[] { "setting.json", "drivers.json", "connections.json", "sql_history.json" })
			new File(path(base, "conf", file)).createNewFile();
		return base;
	}

	private static String path(File base, String... names) {
		// For example, path(base, "conf", "setting.json") gives base + "/conf/setting.json" on a
		// "/" file system.
		return base.getAbsolutePath() + File.separator + String.join(File.separator, names);
	}

	/**
	 * Registry with one contribution per plugin.xml on the class path, its contributor named by the
	 * bundle's symbolic name.
	 */
	private static IExtensionRegistry createRegistry() throws Exception {
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, TOKEN, null);
		// The default provider can be set only once per JVM, which is why start guards with
		// registry == null.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);

		Enumeration<URL> pluginXmls = TestPlatform.class.getClassLoader().getResources("plugin.xml");
		while (pluginXmls.hasMoreElements()) {
			URL pluginXml = pluginXmls.nextElement();
			String bundleId = bundleId(pluginXml);
			// A plugin.xml with no Bundle-SymbolicName in a manifest is skipped.
			if (bundleId != null) {
				try (InputStream in = pluginXml.openStream()) {
					// Not persisted and with no translation bundle, so each contribution lives
					// only in this JVM's registry.
					registry.addContribution(in, ContributorFactorySimple.createContributor(bundleId), false, pluginXml.toString(), null, TOKEN);
				}
			}
		}

		return registry;
	}

	/**
	 * Bundle-SymbolicName from the manifest of the jar, or for a build output folder
	 * (module/target/classes) from module/META-INF/MANIFEST.MF; null when there is none.
	 */
	private static String bundleId(URL pluginXml) throws Exception {
		Manifest manifest = null;
		if (pluginXml.getProtocol().equals("jar")) {
			manifest = ((JarURLConnection) pluginXml.openConnection()).getManifest();
		} else {
			// For module/target/classes/plugin.xml, three parents up is module.
			File moduleDir = new File(pluginXml.toURI()).getParentFile().getParentFile().getParentFile();
			File manifestFile = new File(moduleDir, "META-INF/MANIFEST.MF");
			if (manifestFile.exists()) {
				try (InputStream in = new FileInputStream(manifestFile)) {
					manifest = new Manifest(in);
				}
			}
		}
		String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
		// Drops directives: "a.b; singleton:=true" gives "a.b".
		return name == null ? null : name.split(";")[0].trim();
	}

	/**
	 * Gives VlxLibActivator a bundle whose entries are the files of valdanex.lib's build output.
	 */
	private static void setLibContext() throws Exception {
		File location = new File(VlxLibActivator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// In a packaged reactor build the location is the jar; its entries are target/classes beside it.
		File root = location.isFile() ? new File(location.getParentFile(), "classes") : location;
		// Held in an array so the handler, made first, can return the bundle proxy created after
		// it.
		Object[] bundle = new Object[1];
		InvocationHandler handler = (proxy, method, args) -> {
			switch (method.getName()) {
			case "getBundle":
				return bundle[0];
			case "getEntry":
				// The leading "/" is removed so "/a/b" resolves to root/a/b; a missing file gives
				// null.
				File entry = new File(root, ((String) args[0]).replaceFirst("^/", ""));
				return entry.exists() ? entry.toURI().toURL() : null;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			// Any other method returns null, so a method with a primitive return type would throw
			// NullPointerException from the proxy.
			default:
				return null;
			}
		};
		ClassLoader loader = TestPlatform.class.getClassLoader();
		bundle[0] = Proxy.newProxyInstance(loader, new Class<?>[] { Bundle.class }, handler);
		Object context = Proxy.newProxyInstance(loader, new Class<?>[] { BundleContext.class }, handler);
		Field field = VlxLibActivator.class.getDeclaredField("context");
		field.setAccessible(true);
		// The static field keeps this context for the rest of the JVM.
		field.set(null, context);
	}
}
