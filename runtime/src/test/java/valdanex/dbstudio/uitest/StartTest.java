package valdanex.dbstudio.uitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.swt.custom.StyledText;
import org.junit.jupiter.api.Test;

import valdanex.dbstudio.Files;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.customer.StartEditorInput;
import valdanex.dbstudio.ui.console.Console;

/**
 * The start: the window with its title and the perspective, the licence check's dialog with the
 * reason (no licence is installed, so the trial is judged by its cut-off date), the start page, the
 * console and the state folders.
 */
class StartTest {

	/**
	 * Runs on the test thread, not the UI thread, so every widget and workbench access goes
	 * through UI.get or UI.waitFor.
	 */
	@Test
	void startOpensWindowLicenceDialogStartPageAndConsole() throws Exception {
		assertEquals("DBStudio 3.7", UI.get(() -> UI.page().getWorkbenchWindow().getShell().getText()));
		assertEquals("valdanex.dbstudio.perspective", UI.get(() -> UI.page().getPerspective().getId()));
		// The licence dialog may open only after the workbench is up, so this waits instead of
		// checking once.
		assertTrue(UI.waitFor(() -> UI.shell("DBStudio") != null), "licence dialog");
		String reason = UI.get(() -> UI.find(UI.shell("DBStudio"), StyledText.class).getText());
		assertTrue(reason.contains("trial"), reason);
		assertTrue(UI.waitFor(() -> UI.page().findEditor(new StartEditorInput()) != null), "start page");
		assertTrue(UI.get(() -> UI.page().findView("org.eclipse.ui.console.ConsoleView") != null), "console");
		assertTrue(UI.get(() -> UI.page().findView("valdanex.dbstudio.ui.dbexplorer.DBExplorerView") != null), "explorer");
		Logger.info("StartTest", "written by Logger.info");
		// The log line reaches the console some time after Logger.info returns, so the document is
		// polled.
		assertTrue(UI.waitFor(() -> Console.console.getDocument().get().contains("StartTest: written by Logger.info")), "console shows the log");
		assertTrue(new File(Files.CONF_DIR, "setting.json").exists());
		assertTrue(new File(Files.LOG_DIR).isDirectory());
	}
}
