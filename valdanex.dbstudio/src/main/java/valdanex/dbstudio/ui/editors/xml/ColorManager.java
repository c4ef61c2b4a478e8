package valdanex.dbstudio.ui.editors.xml;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out one colour per RGB value for the XML scanners and frees them all on dispose.
 */
public class ColorManager {

	/**
	 * Keyed by RGB value, so equal RGBs share one Color; only dispose releases them.
	 */
	protected Map<RGB, Color> colorTable = new HashMap<RGB, Color>();

	public void dispose() {
		for (Color color : colorTable.values()) {
			color.dispose();
		}
		colorTable.clear();
	}

	public Color getColor(RGB rgb) {
		Color color = colorTable.get(rgb);
		if (color == null) {
			// Display.getCurrent() returns a display only on a thread that owns one, so request
			// colours from the UI thread.
			color = new Color(Display.getCurrent(), rgb);
			colorTable.put(rgb, color);
		}
		return color;
	}
}
