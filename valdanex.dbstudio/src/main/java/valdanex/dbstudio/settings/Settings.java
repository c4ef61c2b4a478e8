/*
 * Holds the application's adjustable options as public mutable fields with defaults, shared
 * through one process-wide instance. Callers read and write fields on the object from
 * getInstance(); setInstance swaps in a whole new object, so references fetched earlier keep
 * pointing at the old one.
 */
package valdanex.dbstudio.settings;

public class Settings {
	
	public String SERVER_ADDRESS 								= "http://localhost:8080/valdanex.dbstudio.web/servlet/DBStudio372";
 
	public int MAX_ROWS 										= 1000;
	public boolean AUTO_COMMIT 									= true;

	public boolean INTELLIGENCE_TRUNOFF							= false;
	public boolean INTELLIGENCE_KEYWORDS						= true;
	public boolean INTELLIGENCE_CATALOGS_SCHEMAS				= true;
	public boolean INTELLIGENCE_TABLESAND_VIEWS					= true;
	public boolean INTELLIGENCE_COLUMNS							= true;
	public boolean INTELLIGENCE_PROCEDURES						= true;
	public boolean INTELLIGENCE_FUNCTIONS						= true;
	public boolean INTELLIGENCE_OTHER_SCHEMAS					= false;
	
	public boolean KEYWORD_AUTOUPPERCASE						= true;
	
	public boolean AUTO_SAVE_PASSWORD 							= false;
	public boolean CHECK_NEW_VERSION 							= true;
	public boolean ENCRYPTE_NATVIE_CLASS						= false;
 
	public boolean ENABLE_DBMSOUPUT								= true;
	public int DBMSOUTPUT_BUFFERSIZE							= 1000;
 
	public int DICT_THREAD_COUNT								= 3;
	public boolean SHOW_LOG										= true;
	
	public boolean DATA_EDIT									= true;
	
	/**
	 * Created eagerly with the field defaults, so getInstance() has an object before any settings
	 * file is read.
	 */
	private static Settings instance 							= new Settings();

	public static Settings getInstance() {
		return instance;
	}

	/**
	 * Replaces the shared object as a whole; nothing is merged from the previous instance.
	 */
	public static void setInstance(Settings instance) {
		Settings.instance = instance;
	}

}
