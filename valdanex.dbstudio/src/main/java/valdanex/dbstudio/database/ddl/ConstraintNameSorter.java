package valdanex.dbstudio.database.ddl;

import java.util.Comparator;

import valdanex.dbstudio.database.model.TableElement;

/**
 * Orders constraint and index column rows by constraint name, nulls first. Used as a second,
 * stable sort after ConstraintSeqSorter, it groups the rows of each constraint in column order.
 */
public class ConstraintNameSorter implements Comparator<TableElement> {

	@Override
	public int compare(TableElement o1, TableElement o2) {
		if (o1.getName() == null || o2.getName() == null) {
			// A null name sorts before any name and two nulls are equal, so unnamed rows form one
			// group at the front.
			return o1.getName() == null ? (o2.getName() == null ? 0 : -1) : 1;
		}
		return o1.getName().compareTo(o2.getName());
	}
}
