package valdanex.dbstudio.uitest;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers for the workbench tests, which run off the UI thread: run code on the UI thread, wait
 * for a condition, find a shell by its text.
 */
public class UI {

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

	/** Waits up to 30 s for the condition, checked on the UI thread; returns whether it came true. */
	public static boolean waitFor(Callable<Boolean> condition) throws InterruptedException {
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
