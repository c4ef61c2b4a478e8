/*
 * Stand-in for WindowBuilder's generated ResourceManager helper, written from this project's
 * callers: only the members they use.
 */
package org.eclipse.wb.swt;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * Loads images from files inside named bundles. Images are cached by bundle and path; a missing
 * bundle or file gives null.
 */
public class ResourceManager extends SWTResourceManager
{
	private static final Map<String, Image> imageMap = new HashMap<String, Image>();

	public static Image getPluginImage(String symbolicName, String path)
	{
		String key = symbolicName + ':' + normalize(path);
		synchronized (imageMap)
		{
			Image image = imageMap.get(key);
			if (image != null && !image.isDisposed())
				return image;
			ImageDescriptor descriptor = getPluginImageDescriptor(symbolicName, path);
			if (descriptor == null)
				return null;
			image = descriptor.createImage(false);
			if (image != null)
				imageMap.put(key, image);
			return image;
		}
	}

	public static ImageDescriptor getPluginImageDescriptor(String symbolicName, String path)
	{
		URL url = getPluginURL(symbolicName, path);
		return url == null ? null : ImageDescriptor.createFromURL(url);
	}

	/**
	 * Finds the file in the bundle itself first, then through its class path and fragments.
	 */
	private static URL getPluginURL(String symbolicName, String path)
	{
		Bundle bundle = Platform.getBundle(symbolicName);
		if (bundle == null || path == null)
			return null;
		String entry = normalize(path);
		URL url = bundle.getEntry(entry);
		if (url == null)
			url = bundle.getResource(entry.substring(1));
		return url;
	}

	private static String normalize(String path)
	{
		return path != null && path.startsWith("/") ? path : "/" + path; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
