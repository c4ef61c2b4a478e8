package valdanex.dbstudio.parser;

/**
 * Thrown when a script cannot be split into statements, for example on an unterminated quote or
 * comment.
 */
public class ParserException extends Exception {

	/**
	 * Exception is Serializable, so the version is declared.
	 */
	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}
}
