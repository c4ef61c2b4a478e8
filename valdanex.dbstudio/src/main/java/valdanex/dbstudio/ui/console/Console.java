/*
 * Keeps one Eclipse message console for the application and writes lines to it. writeLine and
 * writeErrorLine go to the console streams once openConsole has created them, and fall back to
 * System.out and System.err before that. openConsole registers the console with the console
 * manager if needed and shows it. It then creates a blue output stream and a red error stream,
 * and, when Settings.SHOW_LOG is set, redirects System.out and System.err into them.
 */
package valdanex.dbstudio.ui.console;

import java.io.IOException;
import java.io.PrintStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleFactory;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

import valdanex.dbstudio.settings.Settings;

public class Console implements IConsoleFactory {
	/**
	 * Created lazily by the first getInstance call; the public constructor does not set it.
	 */
	private static Console instance;
	public static MessageConsole console = new MessageConsole("DBStudio Console", null);
	/**
	 * Null until openConsole runs; both write methods check it and print to the standard streams
	 * while it is null.
	 */
	public static MessageConsoleStream streamOut;
	public static MessageConsoleStream streamError;

	public Console() {

	}

	public static Console getInstance() {
		if (instance != null)
			return instance;

		instance = new Console();
		return instance;
	}

	public void writeLine(String str) {
		if (Console.streamOut == null){
			System.out.println(str);
			return;
		}

		try {
			// The newline is appended here because MessageConsoleStream.write adds none.
			streamOut.write(str + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeErrorLine(String str) {
		if (Console.streamError == null){
			System.err.println(str);
			return;
		}

		try {
			streamError.write(str + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void openConsole() {
		if (Console.console != null) {
			// 이미 Console이 활성화 되어 있는지 확인
			IConsoleManager conMan = ConsolePlugin.getDefault().getConsoleManager();
			IConsole[] existed = conMan.getConsoles();

			boolean isConsoleActive = false;
			// Compares by identity so that reopening never registers the same console object a
			// second time.
			for (int i = 0; i < existed.length; i++) {
				if (Console.console == existed[i])
					isConsoleActive = true;
			}

			// Active 되어 있지 않다면 Activate
			if (!isConsoleActive)
				conMan.addConsoles(new IConsole[] { Console.console });

			// Console Activation
			conMan.showConsoleView(Console.console);

			// Every call makes fresh streams and replaces the old ones, which are closed once the
			// new ones are in place.
			MessageConsoleStream oldOut = Console.streamOut, oldError = Console.streamError;
			Console.streamOut = Console.console.newMessageStream();
			Console.streamOut.setColor(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
			// When SHOW_LOG is set, System.out is pointed at the new stream before the old streams
			// are closed below.
			if (Settings.getInstance().SHOW_LOG)
				System.setOut(new PrintStream(streamOut));

			Console.streamError = Console.console.newMessageStream();
			Console.streamError.setColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			if (Settings.getInstance().SHOW_LOG)
				System.setErr(new PrintStream(streamError));
			try {
				if (oldOut != null)
					oldOut.close();
				if (oldError != null)
					oldError.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
