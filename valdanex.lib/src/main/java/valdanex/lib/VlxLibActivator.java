/*
 * Plug-in activator whose start stores the instance and its bundle context in static fields, and
 * whose stop clears the instance; getAbsoluteFilePath uses that context to turn bundle-relative
 * paths into absolute file paths.
 */
package valdanex.lib;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class VlxLibActivator extends AbstractUIPlugin
{
	private static BundleContext context;
	public static final String PLUGIN_ID = "valdanex.lib";

	public static BundleContext getContext()
	{
		return context;
	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
		VlxLibActivator.context = context;
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	private static VlxLibActivator plugin;

	public static VlxLibActivator getDefault()
	{
		return plugin;
	}

	/**
	 * Needs start to have run; returns "" if no entry exists, null if conversion fails.
	 */
	public static String getAbsoluteFilePath(String path)
	{
		try
		{
			URL url = VlxLibActivator.getContext().getBundle().getEntry(path);
			if (url == null)
				return ""; //$NON-NLS-1$
			url = FileLocator.toFileURL(url);
			// Percent-decoding turns e.g. "%20" back into a space before building the File.
			String decodeFile = URLDecoder.decode(url.getFile(), "UTF-8"); //$NON-NLS-1$
			File file = new File(decodeFile);
			return file.getAbsolutePath();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
