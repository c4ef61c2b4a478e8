/*
 * Forwards a widget selection, used for the Driver... button, to driverManager on the
 * OracleInfoPage passed in at construction.
 */
package valdanex.dbstudio.oracle.connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DriverManagerSelectionAdapter extends SelectionAdapter {
	final OracleInfoPage page;

	DriverManagerSelectionAdapter(OracleInfoPage page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		page.driverManager();
	}
}
