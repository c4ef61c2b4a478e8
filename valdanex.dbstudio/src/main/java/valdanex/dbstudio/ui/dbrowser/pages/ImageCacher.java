/*
 * Caches SWT images by resource path in one shared, lazily created instance, building each image
 * from its descriptor on the first request for that path.
 */
package valdanex.dbstudio.ui.dbrowser.pages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.resources.Resources;

public class ImageCacher {
	private static ImageCacher instance;
	private Map map = new HashMap();

	public static synchronized ImageCacher getInstance() {
		if (instance == null) {
			instance = new ImageCacher();
		}
		return instance;
	}

	private ImageCacher() {

	}

	/**
	 * A missing descriptor is logged and nothing is stored, so this returns null and each later
	 * call for that code tries again.
	 */
	public Image getImage(String imageCode) {
		if (map.containsKey(imageCode)) {
			return (Image) map.get(imageCode);
		}

		createImage(imageCode);
		return (Image) map.get(imageCode);
	}

	private void createImage(String imageCode) {
		ImageDescriptor id = Resources.getImageDescriptor(imageCode);
		if (id != null) {
			map.put(imageCode, id.createImage());
		} else {
			Logger.error("ImageCache.Error", imageCode);
		}
	}

	public void clear() {
		map = null;
	}

}
