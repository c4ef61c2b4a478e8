/*
 * Contract for an entry with an image, full and short names, and an on/off active flag.
 */
package valdanex.dbstudio.test;

import org.eclipse.swt.graphics.Image;

public interface IGrantee {

	Image getImage();

	String getName();

	String getShortName();

	void setName(String name);

	void setShortName(String shortName);

	boolean isActive();

	void setActive(boolean active);

}
