/*
 * Defines the command strings that are set on a Message with setCommand and passed through
 * ComEngine, so that sender and receiver compare the same constant rather than retyping the text.
 * DBStudio.start, for example, sends START to the Starter once the engine is running.
 */
package valdanex.dbstudio;

public class Commands {

	public static final String SHOW_RESULTSET = "SHOW_RESULTSET";
	public static final String VIEW_CLOSE = "VIEW_CLOSE";
	public static final String SHOW_DBMS_OUTPUT = "SHOW_DBMS_OUTPUT";
	public static final String EDITOR_CONNECT_OK = "EDITOR_CONNECT_OK";
	public static final String EDITOR_CONNECT_ERROR = "EDITOR_CONNECT_ERROR";
	public static final String SHOW_ERROR = "SHOW_ERROR";
	public static final String SHOW_EXPLAIN = "SHOW_EXPLAIN";
	public static final String ADD_COLUMN = "ADD_COLUMN";
	public static final String REMOVE_COLUMN = "REMOVE_COLUMN";
	public static final String EXECUTE_SQL = "EXECUTE_SQL";
	public static final String UPDATE_CREATE_SQL = "";
	public static final String OPEN_EDITOR = "OPEN_EDITOR";
	public static final String HELLO = "HELLO";
	public static final String ECHO = "ECHO";
	/**
	 * The value is GETINFO without the underscore that the constant's name has, so any code
	 * matching the raw text must use that spelling and not build it from the name.
	 */
	public static final String GET_INFO = "GETINFO";
	public static final String CHANGE_LICENSE = "CHANGE_LICENSE";
	public static final String NEW_VERSION = "NEW_VERSION";
	public static final String SHOW_MESSAGE = "SHOW_MESSAGE";
	public static final String REQUEST_FEATURE = "REQUEST_FEATURE";
	public static final String ASK_QUESTION = "ASK_QUESTION";
	public static final String IDENTIFY_LICENSE = "IDENTIFY_LICENSE";
	public static final String UPDATE = "UPDATE";
	public static final String SILENCE_UPDATE = "SILENCE_UPDATE";
	/**
	 * Sent once by DBStudio.start, after ComEngine.start, as the first message to the Starter
	 * singleton.
	 */
	public static final String START = "START";
}
