/*
 * Keeps token type numbers for some SQL keywords and answers two questions about a token: whether
 * its type or its text counts as a keyword, and whether its type starts a statement. TokenAnalyzer
 * uses these checks to track the last keyword and the last statement start it reads.
 */
package valdanex.dbstudio.grammar;

public class Keywords {
	
	public static int SELECT = 119;
	public static int FROM = 96;
	public static int WHERE = 132;
	
	public static int INSERT = 102;
	public static int UPDATE = 128;
	
	public static int CREATE = 81;
	public static int DELETE = 85;
	public static int VALUES = 129;
	public static int INTO = 104;
	public static int PROCEDURE = 116;
	public static int BEGIN = 75;
	public static int DECLARE = 83;
	
	public static int TABLE = 122;
	public static int ORDER = 113;
	public static int BY = 77;
	
	public static String[] keywords = {"SET"};
	
	/**
	 * Every integer from 68 through 133 is listed, so isKeyword(int) is true for any type in that
	 * range; each named constant above lies inside it.
	 */
	public static int keywordTypes[] = {68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120,
			121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133};
	
	/**
	 * Built from the constants when the class loads, so a later reassignment of SELECT or the
	 * others leaves this array as it was.
	 */
	public static int stmtStartKeywordTypes[] = { SELECT, CREATE, INSERT, DELETE, UPDATE };
	
	public static boolean isStmtStartKeyword(int type) {
		boolean result = false;
		
		for (int i : stmtStartKeywordTypes) {
			if (type == i) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	public static boolean isKeyword(int type) {
		boolean result = false;
		
		for (int i : keywordTypes) {
			if (type == i) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Compared ignoring case against the single entry, so "set" and "Set" both match.
	 */
	public static boolean isKeyword(String word) {
		boolean result = false;
		
		for (String s : keywords) {
			if (word.equalsIgnoreCase(s)) {
				result = true;
				break;
			}
		}

		return result;
	}
}
