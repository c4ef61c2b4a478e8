package valdanex.dbstudio.ui.editors.xml;

import org.eclipse.swt.graphics.RGB;

/**
 * Colours of the parts of an XML text.
 */
public interface IXMLColorConstants {
	/**
	 * These RGB objects are shared and used as ColorManager map keys. Changing their fields breaks
	 * lookups.
	 */
	RGB XML_COMMENT = new RGB(128, 0, 0);
	RGB PROC_INSTR = new RGB(128, 128, 128);
	RGB STRING = new RGB(0, 128, 0);
	RGB DEFAULT = new RGB(0, 0, 0);
	RGB TAG = new RGB(0, 0, 128);
}
