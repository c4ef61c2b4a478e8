package valdanex.dbstudio.uitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormEditor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import valdanex.dbstudio.customer.StartEditorInput;
import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.ui.console.Console;

/**
 * Behind the licence dialog of the start: Install License from that dialog (refused by the vendor),
 * About from the Help menu, the tool bar and the start page, the start page's feedback links and
 * Help > Update. The vendor server's stand-in runs in-process on a free port.
 */
class LicenceAndFeedbackTest {

	private static Object vendor;
	private static Class<?> httpServer;
	private static Path kept;
	private static String serverAddress;

	/** Loads the stand-in from its built jar (it is no bundle) and points SERVER_ADDRESS at it. */
	@BeforeAll
	static void startVendorServer() throws Exception {
		// The tests run in runtime/target/uitest of the worktree.
		Path jar = Paths.get(System.getProperty("user.dir"), "../../../stubs/vendor-server/target/vendor-server.jar");
		// The system class loader is the parent, so JDK classes such as com.sun.net.httpserver
		// resolve from the platform.
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toUri().toURL() }, ClassLoader.getSystemClassLoader());
		Class<?> type = loader.loadClass("valdanex.vendorserver.VendorServer");
		String path = (String) type.getField("DEFAULT_PATH").get(null);
		kept = Files.createTempFile("start-vendor", ".jsonl");
		// Port 0 lets the system choose a free port. Each message the server receives is written
		// as one line to the kept file.
		vendor = type.getMethod("start", int.class, String.class, Path.class).invoke(null, 0, path, kept);
		httpServer = loader.loadClass("com.sun.net.httpserver.HttpServer");
		// The real port is read back from the bound address.
		int port = ((InetSocketAddress) httpServer.getMethod("getAddress").invoke(vendor)).getPort();
		// The previous address is kept so it can be restored in stopVendorServer.
		serverAddress = Settings.getInstance().SERVER_ADDRESS;
		Settings.getInstance().SERVER_ADDRESS = "http://localhost:" + port + path;
	}

	@AfterAll
	static void stopVendorServer() throws Exception {
		Settings.getInstance().SERVER_ADDRESS = serverAddress;
		// A delay of 0 stops the server at once.
		httpServer.getMethod("stop", int.class).invoke(vendor, 0);
		Files.deleteIfExists(kept);
	}

	@Test
	void installLicenseFromTheLicenceDialogIsRefused() throws Exception {
		// This is the licence dialog shown at start. It must still be open after the refusal.
		Shell licenceError = UI.waitForShell("DBStudio");
		UI.async(() -> select(link(licenceError, "Install License")));
		Shell dialog = UI.waitForShell("License");
		File installed = new File(valdanex.dbstudio.Files.LICENSE_FILE);
		Path file = Files.createTempFile("start-licence", ".json");
		try {
			// An empty path is refused silently, a missing file with a message.
			UI.press(dialog, "OK");
			UI.run(() -> UI.find(dialog, Text.class).setText(file + ".missing"));
			// Sent asynchronously because the "File Not Found" message is modal.
			UI.async(() -> UI.press(dialog, "OK"));
			UI.press(UI.waitForShell("File Not Found"), "OK");
			assertFalse(UI.get(dialog::isDisposed));
			assertFalse(installed.exists());

			// A file that does not decode: copied, loaded, sent to the vendor, who refuses it.
			Files.writeString(file, "{\"name\":\"start-licence\"}");
			UI.run(() -> UI.find(dialog, Text.class).setText(file.toString()));
			UI.press(dialog, "OK");
			assertTrue(UI.waitFor(dialog::isDisposed));
			assertEquals("{\"name\":\"start-licence\"}", Files.readString(installed.toPath()));
			assertTrue(UI.waitFor(() -> Console.console.getDocument().get().contains("IDENTIFY_LICENSE: The license is refused")));
			assertFalse(UI.get(licenceError::isDisposed));
		} finally {
			// Removed so no installed licence is left for later tests or runs.
			installed.delete();
			Files.delete(file);
		}
	}

	@Test
	void aboutFromHelpMenuToolBarAndStartPage() throws Exception {
		showStartPage();
		// Each opener must bring up the same About dialog.
		List<Runnable> openers = List.of(() -> menu("Help", "About..."), () -> toolItem("About..."), () -> select(startPageLink("About DBStudio")));
		for (Runnable opener : openers) {
			// The dialog is parented to the active shell, which the user's click makes; with no
			// window manager no shell is active until one is made so.
			UI.run(() -> windowShell().forceActive());
			assertTrue(UI.waitFor(() -> UI.display().getActiveShell() != null), "active shell");
			UI.async(opener);
			Shell about = UI.waitForShell("About");
			// The About dialog is recognised by the vendor link it shows.
			assertTrue(UI.get(() -> link(about, "http://www.vendor.example").isVisible()));
			// Its only button closes it.
			UI.run(() -> select(UI.find(about, Button.class)));
			assertTrue(UI.waitFor(about::isDisposed));
		}
	}

	@Test
	void feedbackFromTheStartPageReachesTheVendor() throws Exception {
		showStartPage();
		sendFeedback("Request A Feature", "start: export to PDF");
		sendFeedback("Ask A Question", "start: how do I export a table?");
		// One line per message. Delivery is awaited because it happens in the background.
		assertTrue(UI.waitFor(() -> Files.readAllLines(kept).size() == 2));
		String messages = Files.readString(kept, StandardCharsets.UTF_8);
		assertTrue(messages.contains("\"command\":\"REQUEST_FEATURE\"") && messages.contains("start: export to PDF"), messages);
		assertTrue(messages.contains("\"command\":\"ASK_QUESTION\"") && messages.contains("start: how do I export a table?"), messages);
	}

	@Test
	void updateFromTheHelpMenu() throws Exception {
		UI.async(() -> menu("Help", "Update..."));
		Shell result = UI.waitForShell("Search for update");
		assertTrue(UI.get(() -> UI.all(result, Label.class).stream().anyMatch(label -> label.getText().contains("No update site"))));
		UI.press(result, "OK");
	}

	/**
	 * Opens a feedback dialog from the start page, presses OK with the text left empty (refused),
	 * then sends it filled in.
	 */
	private static void sendFeedback(String title, String text) throws Exception {
		UI.async(() -> select(startPageLink(title)));
		Shell dialog = UI.waitForShell(title);
		UI.run(() -> {
			List<Text> fields = UI.all(dialog, Text.class);
			// The first field is the name, the second the e-mail.
			fields.get(0).setText("Ann Start");
			fields.get(1).setText("ann@example.com");
		});
		// OK with the text still empty is refused by a modal "Need more information" message, and
		// the dialog stays open.
		UI.async(() -> UI.press(dialog, "OK"));
		UI.press(UI.waitForShell("Need more information"), "OK");
		UI.run(() -> UI.find(dialog, StyledText.class).setText(text));
		UI.async(() -> UI.press(dialog, "OK"));
		UI.press(UI.waitForShell("Thank you"), "OK");
		assertTrue(UI.waitFor(dialog::isDisposed));
	}

	/** Closes the start page, opens it again from Help and waits until it shows. */
	private static void showStartPage() throws Exception {
		UI.run(() -> {
			// The start page is closed without a save prompt, so Help > Start Page opens it anew.
			IEditorPart start = UI.page().findEditor(new StartEditorInput());
			if (start != null) {
				UI.page().closeEditor(start, false);
			}
			menu("Help", "Start Page");
		});
		assertTrue(UI.waitFor(() -> {
			IEditorPart editor = UI.page().findEditor(new StartEditorInput());
			return editor != null && UI.page().isPartVisible(editor);
		}));
	}

	private static Link startPageLink(String text) {
		FormEditor editor = (FormEditor) UI.page().findEditor(new StartEditorInput());
		return link(editor.getActivePageInstance().getPartControl(), text);
	}

	private static Link link(Control control, String text) {
		// The text is matched with its <a> markup. A missing link throws.
		return UI.all(control, Link.class).stream().filter(link -> link.getText().equals("<a>" + text + "</a>")).findFirst().orElseThrow();
	}

	private static void select(Control control) {
		control.notifyListeners(SWT.Selection, new Event());
	}

	/** Selects an item of a menu of the workbench window's menu bar, as a click does. */
	private static void menu(String menuText, String itemText) {
		EditorTest.menuItem(menuText, itemText).notifyListeners(SWT.Selection, new Event());
	}

	/** Selects the item of the workbench window's tool bars with this tool tip. */
	private static void toolItem(String toolTip) {
		for (ToolBar bar : UI.all(windowShell(), ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				// Written this way round because a tool tip may be null.
				if (toolTip.equals(item.getToolTipText())) {
					item.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}
		throw new AssertionError("no tool item " + toolTip);
	}

	private static Shell windowShell() {
		return UI.page().getWorkbenchWindow().getShell();
	}
}
