/*
 * Stand-in for WindowBuilder's generated SWTResourceManager helper, written from this project's
 * callers: only the members they use.
 */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out shared colors and fonts. Fonts are cached by name, height and style and live as long
 * as the display.
 */
public class SWTResourceManager
{
	private static final Map<String, Font> fontMap = new HashMap<String, Font>();

	/**
	 * Returns the system color with the given SWT.COLOR_* id; system colors are never disposed.
	 */
	public static Color getColor(int systemColorID)
	{
		return Display.getDefault().getSystemColor(systemColorID);
	}

	public static Font getFont(String name, int height, int style)
	{
		String key = name + '|' + height + '|' + style;
		synchronized (fontMap)
		{
			Font font = fontMap.get(key);
			if (font == null || font.isDisposed())
			{
				font = new Font(Display.getDefault(), new FontData(name, height, style));
				fontMap.put(key, font);
			}
			return font;
		}
	}
}
