package valdanex.dbstudio.ui.execution;

import de.kupzog.ktable.KTableSortComparator;
import de.kupzog.ktable.KTableSortedModel;

/**
 * Orders KTable cells numerically when both values are integers, otherwise as text; an integer
 * sorts before text, so a column holding both keeps one consistent order.
 */
public class SortComparator extends KTableSortComparator {
	public SortComparator(KTableSortedModel model, int columnIndex, int direction) {
		super(model, columnIndex, direction);
	}

	public int doCompare(Object o1, Object o2, int row1, int row2) {
		// Covers numbers held as strings, e.g. "10" sorts after "9", where plain text order would
		// put it first.
		Integer int1 = toInteger(o1);
		Integer int2 = toInteger(o2);
		if (int1 != null && int2 != null) {
			return int1.compareTo(int2);
		}
		if (int1 != null || int2 != null) {
			return int1 != null ? -1 : 1;
		}
		
		// Not both numeric: compare as text, with null shown as "[NULL]"
		String str1 = "";
		String str2 = "";
		if (o1 == null) {
			str1 = "[NULL]";
		} else {
			str1 = o1.toString();
		}
		if (o2 == null) {
			str2 = "[NULL]";
		} else {
			str2 = o2.toString();
		}
		
		// Text order is case-sensitive, by character code.
		return str1.compareTo(str2);
	}

	private static Integer toInteger(Object value) {
		try {
			return Integer.valueOf(value.toString());
		} catch (Exception ex) {
			return null;
		}
	}
}
