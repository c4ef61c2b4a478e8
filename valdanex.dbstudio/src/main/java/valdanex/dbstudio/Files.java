/*
 * Builds the plug-in's working paths under its state location: conf, log, tmp and download
 * directories, plus JSON file paths inside conf. It also points Logger at a date-named folder
 * under log, with time-named debug and error files. It then creates whichever of the conf, log and
 * tmp directories and the settings, drivers, connections and SQL history files are missing. init
 * must run after DBStudio has set its singleton, and the fields stay "" until it does.
 */
package valdanex.dbstudio;

import java.io.File;
import java.io.IOException;

import valdanex.util.DateUtil;

public class Files {
    public static String BASE_DIR            = "";
    public static String CONF_DIR            = "";
    public static String DOWNLOAD_DIR        = "";
    public static String LOG_DIR             = "";
    public static String TMP_DIR             = "";
    public static String DRIVERS_FILE        = "";
    public static String CONNECTIONS_FILE    = "";
    public static String SQL_HISTORY_FILE    = "";
    public static String LICENSE_FILE        = "";
    public static String LICENSE_SEED_FILE   = "";
    public static String VERSION_FILE        = "";
    public static String SETTINGS_FILE       = "";

    public static void init() {
        // The base directory is the state location that the platform gives this plug-in;
        // getDefault() must already be non-null here.
        BASE_DIR = DBStudio.getDefault().getStateLocation().makeAbsolute().toFile().getAbsolutePath();
        CONF_DIR = BASE_DIR + File.separator + "conf";
        LOG_DIR = BASE_DIR + File.separator + "log";
        TMP_DIR = BASE_DIR + File.separator + "tmp";
        // Only the path is set; unlike conf, log and tmp, the download directory is not created
        // below.
        DOWNLOAD_DIR = BASE_DIR + File.separator + "download";

        SETTINGS_FILE = CONF_DIR + File.separator + "setting.json";
        DRIVERS_FILE = CONF_DIR + File.separator + "drivers.json";
        CONNECTIONS_FILE = CONF_DIR + File.separator + "connections.json";
        SQL_HISTORY_FILE = CONF_DIR + File.separator + "sql_history.json";
        LICENSE_FILE = CONF_DIR + File.separator + "license.json";
        LICENSE_SEED_FILE = CONF_DIR + File.separator + "license_seed.json";
        VERSION_FILE = CONF_DIR + File.separator + "version.json";

		// The date names the log folder and the time names each file, giving paths like
		// log/<date>/<time>.log and log/<date>/<time>_error.log. Each file path calls
		// getTimeForFileName separately.
		String dateLogDirName = DateUtil.getDateForFileName();
        Logger.LOG_DIR = LOG_DIR + File.separator + dateLogDirName;
		Logger.FILE_DEBUG_PATH = Logger.LOG_DIR + File.separator + DateUtil.getTimeForFileName() + ".log";
		Logger.FILE_ERROR_PATH = Logger.LOG_DIR + File.separator + DateUtil.getTimeForFileName() + "_error.log";
		Logger.initFile();

        Logger.debug("BASE DIR", BASE_DIR);
        File file = new File(CONF_DIR);
        if (!file.exists()) {
            // mkdir creates one level only, relying on BASE_DIR already existing; its boolean
            // result is not checked.
            file.mkdir();
            Logger.debug("MKDIR", CONF_DIR);
        }

        file = new File(LOG_DIR);
        if (!file.exists()) {
            file.mkdir();
            Logger.debug("MKDIR", LOG_DIR);
        }

        file = new File(TMP_DIR);
        if (!file.exists()) {
            file.mkdir();
            Logger.debug("MKDIR", TMP_DIR);
        }

        file = new File(SETTINGS_FILE);
        if (!file.exists()) {
            try {
                // Creates a zero-length file, so on first run the loaders in DBStudio.start find
                // an empty settings file rather than a missing one. The license, license seed and
                // version paths get no such file here.
                file.createNewFile();
                Logger.debug("Create File", SETTINGS_FILE);
            } catch (IOException e) {
                Logger.error(e);
            }
        }

        file = new File(DRIVERS_FILE);
        if (!file.exists()) {
            try {
                file.createNewFile();
                Logger.debug("Create File", DRIVERS_FILE);
            } catch (IOException e) {
                Logger.error(e);
            }
        }

        file = new File(CONNECTIONS_FILE);
        if (!file.exists()) {
            try {
                file.createNewFile();
                Logger.debug("Create File", CONNECTIONS_FILE);
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        
        file = new File(SQL_HISTORY_FILE);
        if (!file.exists()) {
            try {
                file.createNewFile();
                Logger.debug("Create File", SQL_HISTORY_FILE);
            } catch (IOException e) {
                Logger.error(e);
            }
        }
    }
}
