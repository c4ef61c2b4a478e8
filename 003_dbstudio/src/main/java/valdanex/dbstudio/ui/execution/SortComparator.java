package valdanex.dbstudio.ui.execution;

import de.kupzog.ktable.KTableSortComparator;
import de.kupzog.ktable.KTableSortedModel;

/**
 * Orders KTable cells numerically when both values are integers, otherwise as text.
 */
public class SortComparator extends KTableSortComparator {
	public SortComparator(KTableSortedModel model, int columnIndex, int direction) {
		super(model, columnIndex, direction);
	}

	public int doCompare(Object o1, Object o2, int row1, int row2) {
		if (o1 instanceof Integer && o2 instanceof Integer) {
			int int1 = ((Integer) o1).intValue();
			int int2 = ((Integer) o2).intValue();
			
			// Equal integers return 1, never 0, so equal values are never reported as equal.
			if (int1 >= int2) {
				return 1;
			} else {
				return -1;
			}		
		}
		
		// Covers numbers held as strings, e.g. "10" sorts after "9", where plain text order would
		// put it first.
		try {
			int int1 = Integer.parseInt(o1.toString());
			int int2 = Integer.parseInt(o2.toString());

			
			if (int1 < int2) {
				return -1;
			}
			return 1;
			
		} catch (Exception ex) { }
		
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
}
