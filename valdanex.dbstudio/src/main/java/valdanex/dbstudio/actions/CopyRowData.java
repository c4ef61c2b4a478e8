/*
 * Action carrying only the label Copy Row Data.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;

public class CopyRowData extends Action {
	public CopyRowData() {
		setText("Copy Row Data");
	}

	@Override
	public void run() {
	}

}
