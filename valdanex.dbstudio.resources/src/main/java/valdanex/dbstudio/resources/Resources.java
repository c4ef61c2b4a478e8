package valdanex.dbstudio.resources;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wb.swt.ResourceManager;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import valdanex.logging.Logger;

/**
 * Plugin activator for this bundle; the OSGi framework creates it and calls start and stop, and
 * the static fields are only valid between those calls.
 */
public class Resources extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "valdanex.dbstudio.resources";

	private static Resources plugin;

	public static Image generalImage;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;

		// Loaded once at start so other bundles can share one image; plugin is already set at this
		// point.
		generalImage = Resources.getImage("icons/general.png");
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Resources getDefault() {
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public static Image getImage(String path) {
		return ResourceManager.getPluginImage(PLUGIN_ID, path);
	}

	// Resolves a resource inside this bundle to an absolute path on the local file system
	public static String getAbsoluteFileName(String path) {
		String result = null;

		Bundle bundle = Platform.getBundle(PLUGIN_ID);

		try {
			URL url = bundle.getResource(path);
			if (url == null) {
				return null;
			}

			// toFileURL extracts the resource to a cache directory when the bundle is packed, so a
			// file path exists for it. Its URL is not escaped, so URIUtil converts it.
			URL furl = FileLocator.toFileURL(url);
			URI furi = URIUtil.toURI(furl);
			File file = new File(furi);

			result = file.getAbsolutePath();
		} catch (IOException e) {
			Logger.error(e);
		} catch (URISyntaxException e) {
			Logger.error(e);
		}

		// Null when the resource is missing or the URL cannot be resolved or converted; failures
		// are logged, not thrown.
		return result;
	}

}
