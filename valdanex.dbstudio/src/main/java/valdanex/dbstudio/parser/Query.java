package valdanex.dbstudio.parser;

/**
 * One statement of a script, as it is sent to the database.
 */
public interface Query {

	/**
	 * The kind of a statement, from its first words: a query, a PL/SQL or stored-program unit, or any
	 * other statement.
	 */
	public enum QueryType {
		SELECT, CODE, OTHER
	}

	/**
	 * The text of this statement alone. The index getters place it in the parsed text, which may
	 * be longer.
	 */
	CharSequence getQuerySql();

	/**
	 * Never null.
	 */
	QueryType getQueryType();

	/**
	 * Offset of the first character in the parsed text, inclusive.
	 */
	int getStartIndex();

	/**
	 * Offset of the last character in the parsed text, inclusive.
	 */
	int getEndIndex();
}
