package valdanex.classloader;

import org.osgi.framework.Bundle;

/**
 * Loads the application's protected classes by name through the bundle set on it, so that the
 * loaded classes share that bundle's types. Encrypted class files are not supported: in encrypted
 * mode no class is found.
 */
public class VlxNativeClassLoader extends ClassLoader
{
	/**
	 * This is one shared instance, so its bundle, classpath and mode settings apply to every
	 * caller.
	 */
	private static VlxNativeClassLoader classLoader;

	private Bundle bundle;

	private String classpath = ""; //$NON-NLS-1$

	private boolean encrypted;

	private VlxNativeClassLoader()
	{
		// The parent is used only when no bundle is set.
		super(VlxNativeClassLoader.class.getClassLoader());
	}

	public static synchronized VlxNativeClassLoader getClassLoader()
	{
		if (classLoader == null)
			classLoader = new VlxNativeClassLoader();
		return classLoader;
	}

	public void setBundle(Bundle bundle)
	{
		this.bundle = bundle;
	}

	public void setClasspath(String classpath)
	{
		this.classpath = classpath;
	}

	public void setEncrypted(boolean encrypted)
	{
		this.encrypted = encrypted;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		// Encryption is checked first, so in this mode even a set bundle loads nothing. The
		// classpath appears only in the message.
		if (encrypted)
			throw new ClassNotFoundException(name + ": encrypted classes under " + classpath + " cannot be decoded"); //$NON-NLS-1$ //$NON-NLS-2$
		if (bundle != null)
			return bundle.loadClass(name);
		return super.loadClass(name, resolve);
	}
}
