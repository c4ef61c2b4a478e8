package valdanex.dbstudio.uitest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers for the workbench tests, which run off the UI thread: run code on the UI thread, wait
 * for a condition, find a shell by its text.
 */
public class UI {

	/**
	 * Runs the callable on the UI thread and blocks until it is done. Only an Exception is caught
	 * and rethrown wrapped in IllegalStateException; an Error is not caught here.
	 */
	public static <T> T get(Callable<T> callable) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		display().syncExec(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw new IllegalStateException(failure.get());
		}
		return result.get();
	}

	public static void run(Runnable runnable) {
		display().syncExec(runnable);
	}

	/**
	 * Runs on the UI thread without waiting: for code that opens a modal dialog, which the test
	 * then drives with run/get and closes itself.
	 */
	public static void async(Runnable runnable) {
		display().asyncExec(runnable);
	}

	/** Waits for a visible shell with this text and returns it; fails after 30 s. */
	public static Shell waitForShell(String text) throws InterruptedException {
		if (!waitFor(() -> shell(text) != null)) {
			throw new AssertionError("no shell \"" + text + "\"");
		}
		// Looked up again because waitFor gives only true or false. The shell may have closed in
		// between, and then this returns null.
		return get(() -> shell(text));
	}

	/** Every control of the given type under the control, in tree order; call on the UI thread. */
	public static <T extends Control> List<T> all(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/** Presses the button with this text (mnemonic '&' ignored) under the control, on the UI thread. */
	public static void press(Control control, String text) {
		// syncExec blocks until the listeners return, so pressing a button that opens a modal
		// dialog blocks the caller too. Tests wrap such presses in UI.async.
		run(() -> {
			for (Button button : all(control, Button.class)) {
				if (button.getText().replace("&", "").equals(text)) {
					// Sets the selection before notifying so a check box or radio button holds the
					// state a real click would give it.
					button.setSelection(true);
					button.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
			throw new AssertionError("no button \"" + text + "\"");
		});
	}

	/** Waits up to 30 s for the condition, checked on the UI thread; returns whether it came true. */
	public static boolean waitFor(Callable<Boolean> condition) throws InterruptedException {
		// 300 checks 100 ms apart: about 30 s plus the time the checks take. A null from the
		// condition counts as false.
		for (int i = 0; i < 300; i++) {
			if (Boolean.TRUE.equals(get(condition))) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** The first visible shell whose text equals the given one, or null; call on the UI thread. */
	public static Shell shell(String text) {
		// Returns the first match only, so two visible shells with the same title cannot be told
		// apart here.
		for (Shell shell : display().getShells()) {
			if (shell.isVisible() && text.equals(shell.getText())) {
				return shell;
			}
		}
		return null;
	}

	/** The first control of the given type under the control (itself included); call on the UI thread. */
	public static <T extends Control> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	public static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}
}
