/*
 * Writes timestamped log lines to standard output and to two files, all through static state.
 * Before initFile runs, the file fields are null and output goes only to the console streams, when
 * SHOW_LOG is on; initFile needs LOG_DIR and both paths set first. The tag overloads prefix "tag:
 * " and hand on to the plain ones. Error entries go to both files, every other level to the debug
 * file only.
 */
package valdanex.dbstudio;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.ui.console.Console;
import valdanex.io.VlxFile;
import valdanex.util.DateUtil;

public class Logger {

	/**
	 * Folder that initFile creates, with any missing parents, before opening the files.
	 */
	public static String LOG_DIR = "";

	private static VlxFile DEBUG_FILE;

	private static VlxFile ERROR_FILE;

	public static String FILE_DEBUG_PATH;

	public static String FILE_ERROR_PATH;

	public static void initFile() {
		try {

			File dir = new File(LOG_DIR);
			if (!dir.exists())
				dir.mkdirs();

			DEBUG_FILE = new VlxFile(FILE_DEBUG_PATH, true);
			ERROR_FILE = new VlxFile(FILE_ERROR_PATH, true);
			Logger.debug("Create File", FILE_DEBUG_PATH);
			Logger.debug("Create File", FILE_ERROR_PATH);
		} catch (IOException e) {
			Logger.error(e);
		}
	}

	public static void debug(String tag, String message) {
		message = tag + ": " + message;
		debug(message);
	}

	public static void info(String tag, String message) {
		message = tag + ": " + message;
		info(message);
	}

	public static void warn(String tag, String message) {
		message = tag + ": " + message;
		warn(message);
	}

	public static void error(String tag, String message) {
		message = tag + ": " + message;
		error(message);

	}

	public static void debug(String message) {

		// For debug("Create File", p) the line reads date and time, tab, DEBUG, tab, "Create File:
		// p".
		message = DateUtil.getDateAndTime() + "\t" + "DEBUG" + "\t" + message;

		if (Settings.getInstance().SHOW_LOG)
			System.out.println(message);

		if (DEBUG_FILE != null)
			try {
				DEBUG_FILE.writeLine(message);
			} catch (IOException e) {
				error(e);
			}
	}

	public static void info(String message) {
		// With SHOW_LOG off, info is the only level the user sees, on the in-app console, with the
		// date but no level.
		if (!Settings.getInstance().SHOW_LOG)
			Console.getInstance().writeLine(DateUtil.getDateAndTime() + "\t" + message);
		message = DateUtil.getDateAndTime() + "\t" + "INFO" + "\t" + message;

		if (Settings.getInstance().SHOW_LOG)
			System.out.println(message);

		if (DEBUG_FILE != null)
			try {
				DEBUG_FILE.writeLine(message);
			} catch (IOException e) {
				error(e);
			}
	}

	/**
	 * The message is written as given, without the date and level that the other levels add.
	 */
	public static void warn(String message) {

		if (Settings.getInstance().SHOW_LOG)
			System.out.println(message);

		if (DEBUG_FILE != null)
			try {
				DEBUG_FILE.writeLine(message);
			} catch (IOException e) {
				error(e);
			}
	}

	public static void error(String message) {
		message = DateUtil.getDateAndTime() + "\t" + "ERROR" + "\t" + message;

		if (Settings.getInstance().SHOW_LOG)
			System.out.println(message);

		if (DEBUG_FILE != null)
			try {
				DEBUG_FILE.writeLine(message);
			} catch (IOException e) {
				error(e);
			}

		if (ERROR_FILE != null)
			try {
				ERROR_FILE.writeLine(message);
			} catch (IOException e) {
				error(e);
			}
	}

	public static void error(Exception e) {
		// printStackTrace writes the exception and its causes, so one entry spans many lines.
		String stackTrace = getStackTrace(e);
		String message = DateUtil.getDateAndTime() + "\t" + stackTrace;

		// Stack traces go to standard error rather than standard output, and carry no level.
		if (Settings.getInstance().SHOW_LOG)
			System.err.println(message);

		if (DEBUG_FILE != null)
			try {
				DEBUG_FILE.writeLine(message);
			} catch (IOException e1) {
				Logger.error(e1);
			}

		if (ERROR_FILE != null)
			try {
				ERROR_FILE.writeLine(message);
			} catch (IOException e1) {
				Logger.error(e1);
			}
	}

	protected static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
