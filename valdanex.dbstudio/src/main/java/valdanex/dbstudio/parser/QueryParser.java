package valdanex.dbstudio.parser;

import java.util.Iterator;

/**
 * Splits a script into the statements that are run one by one.
 */
public interface QueryParser extends Iterable<Query> {

	/**
	 * Splits the script given to the constructor.
	 */
	void parse() throws ParserException;

	/**
	 * The statements found by parse, in script order.
	 */
	Iterator<Query> iterator();
}
