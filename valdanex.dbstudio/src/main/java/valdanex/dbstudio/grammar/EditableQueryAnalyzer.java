/*
 * Returns the given SQL unchanged, null included; nothing is analysed.
 */
package valdanex.dbstudio.grammar;

public class EditableQueryAnalyzer {
	public static String analyze(String sql) {
		return sql;
	}
}
