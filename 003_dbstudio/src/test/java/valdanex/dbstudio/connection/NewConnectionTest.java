package valdanex.dbstudio.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.testsupport.TestPlatform;
import valdanex.dbstudio.ui.connection.ConnectionWizard;
import valdanex.dbstudio.ui.connection.DBTypePage;
import valdanex.encrypt.AES;

/**
 * New Connection: the wizard's MySQL page builds the URL, the connection is saved to
 * connections.json with its encrypted password and comes back after a reload, and the wizard
 * refuses its name a second time. Needs a display (DISPLAY=:99).
 */
class NewConnectionTest {

	@Test
	void wizardConnectionIsSavedAndItsNameRefusedAgain() throws Exception {
		TestPlatform.start();
		DBCon.INIT_SUPPORTED_DATABASES();
		assertTrue(Arrays.asList(DBCon.SUPPORTED_DATABASES).contains("MySQL"));
		DBInfoManager.dbInfos = new ArrayList<DBInfo>();
		Shell shell = new Shell(Display.getDefault());

		ConnectionWizard wizard = fillWizard(shell, "Local MariaDB");
		assertTrue(wizard.performFinish());
		assertEquals("jdbc:mysql://localhost:3306/test", wizard.getDBInfo().getUrl());
		// What NewConnectionAction does after the wizard, less the connect.
		DBInfoManager.dbInfos.add(wizard.getDBInfo());
		DBInfoManager.save();

		DBInfoManager.dbInfos = new ArrayList<DBInfo>();
		DBInfoManager.loadDBInfos();
		assertEquals(1, DBInfoManager.dbInfos.size());
		DBInfo loaded = DBInfoManager.dbInfos.get(0);
		assertEquals("Local MariaDB", loaded.toString());
		assertEquals("MySQL", loaded.getDbType());
		assertEquals("jdbc:mysql://localhost:3306/test", loaded.getUrl());
		assertEquals("root", loaded.getUsername());
		assertEquals("secret", AES.decrypt(loaded.getPassword(), AES.DBSTUDIO_PASSWORD));

		// The same name in other letter case is refused; the error dialog is closed as it opens.
		ConnectionWizard second = fillWizard(shell, "local mariadb");
		Display.getDefault().asyncExec(() -> {
			for (Shell open : Display.getDefault().getShells())
				if ("Connection".equals(open.getText()))
					open.close();
		});
		assertFalse(second.performFinish());
		shell.dispose();
	}

	/**
	 * Opens the wizard's controls without showing it, picks MySQL on the type page and fills the
	 * MySQL page as a user would.
	 */
	private ConnectionWizard fillWizard(Shell shell, String name) {
		ConnectionWizard wizard = new ConnectionWizard();
		new WizardDialog(shell, wizard).create();
		((DBTypePage) wizard.getStartingPage()).setDBType("MySQL");
		Composite page = (Composite) wizard.getNextPage(wizard.getStartingPage()).getControl();
		List<Control> controls = new ArrayList<Control>();
		collect(page, controls);
		List<Text> texts = new ArrayList<Text>();
		for (Control control : controls) {
			if (control instanceof Text)
				texts.add((Text) control);
			if (control instanceof Button && ((Button) control).getText().equals("Save Password"))
				((Button) control).setSelection(true);
		}
		// name, server, port, default database, URL, username, password
		texts.get(0).setText(name);
		texts.get(3).setText("test");
		texts.get(5).setText("root");
		texts.get(6).setText("secret");
		return wizard;
	}

	private void collect(Composite parent, List<Control> controls) {
		for (Control child : parent.getChildren()) {
			controls.add(child);
			if (child instanceof Composite)
				collect((Composite) child, controls);
		}
	}
}
