/*
 * Forwards a button selection to the page's driverManager method, which opens the driver dialog.
 */
package valdanex.dbstudio.mssql.connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DriverManagerSelectionAdapter extends SelectionAdapter {
	
	final SQLSeverInfoPage page;
	
	DriverManagerSelectionAdapter(SQLSeverInfoPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.driverManager();
	}
}
