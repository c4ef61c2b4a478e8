package valdanex.dbstudio.database.ddl;

import java.util.Comparator;

import valdanex.dbstudio.database.model.TableElement;

/**
 * Orders constraint and index column rows by the column's position inside its constraint
 * (KEY_SEQ or ORDINAL_POSITION), ascending.
 */
public class ConstraintSeqSorter implements Comparator<TableElement> {

	@Override
	public int compare(TableElement o1, TableElement o2) {
		// Integer.compare avoids the overflow that subtracting two sequence values could give.
		return Integer.compare(o1.getSequence(), o2.getSequence());
	}
}
