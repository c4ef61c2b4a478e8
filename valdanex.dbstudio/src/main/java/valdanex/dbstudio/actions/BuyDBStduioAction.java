/*
 * Menu action that passes a fixed checkout page address to DBStudio.openBrowser.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;

import valdanex.dbstudio.DBStudio;

public class BuyDBStduioAction extends Action {

	public BuyDBStduioAction() {
		setText("Buy DBStudio...");
	}

	@Override
	public void run() {
		DBStudio.openBrowser("https://www.regnow.com/checkout/cart/view");
	}
}
