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

/**
 * ConsoleFactory for replace System.out and System.err
 * with DBStudio Console.
 */
public class ConsoleFactory implements IConsoleFactory {
	
	/**
	 * One static console is shared by every openConsole call.
	 */
	public static MessageConsole console = new MessageConsole("DBStudio Console", null);
	
	private static MessageConsoleStream streamOut, streamError;

	@Override
	public void openConsole() {
		if(console!=null){
			IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
			IConsole[] consoles = manager.getConsoles();
			boolean exists = false;
		  	
			// Matches by identity, so the same console is never added to the manager twice.
			for (int i = 0; i < consoles.length; i++) {
			   if (console == consoles[i]) {
			      exists = true;
			   }
			}
			if (!exists) {
			    manager.addConsoles(new IConsole[] { console });
			}
			
			manager.showConsoleView(console);
			
			// Each call makes new streams, replaces System.out and System.err and closes the
			// streams of the call before. Standard output shows in blue and errors in red.
			MessageConsoleStream oldOut = streamOut, oldError = streamError;
			streamOut = console.newMessageStream();
			streamOut.setColor(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
			System.setOut(new PrintStream(streamOut));
			streamError = console.newMessageStream();
			streamError.setColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			System.setErr(new PrintStream(streamError));
			try {
				if (oldOut != null) oldOut.close();
				if (oldError != null) oldError.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
