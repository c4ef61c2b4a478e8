/*
 * Puts the toString of each given object on the system clipboard as plain text, one object per
 * line.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.resources.Resources;

public class CopyObjects extends Action {

	private Object[] objects;

	public CopyObjects(Object[] dbObjects) {
		objects = dbObjects;
		setText("Copy");
		setImageDescriptor(Resources.getImageDescriptor("icons/copy.png"));
	}

	public void run() {

		Clipboard clipBoard = new Clipboard(Display.getCurrent());
		TextTransfer textTransfer = TextTransfer.getInstance();

		StringBuffer text = new StringBuffer("");

		// sep starts empty so no newline comes before the first item; objects a and b give a,
		// newline, b.
		String sep = "";
		for (int i = 0; i < objects.length; i++) {
			text.append(sep);

			text.append(objects[i].toString());
			sep = "\n";
		}
		clipBoard.setContents(new Object[] { text.toString() }, new Transfer[] { textTransfer });
		// The clipboard holds native resources, so it is disposed once the contents are set.
		clipBoard.dispose();

	}
}
