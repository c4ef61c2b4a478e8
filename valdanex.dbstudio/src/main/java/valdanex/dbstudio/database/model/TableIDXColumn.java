package valdanex.dbstudio.database.model;

/**
 * One column of an index: name is the index name and ordinal_position the column's place in it.
 */
public class TableIDXColumn extends TableElement {

	private int ordinal_position;
	/**
	 * Defaults to false, so an index row that was never filled in reads as unique.
	 */
	private boolean nonUnique;
	private String indexType;

	public int getOrdinal_position() {
		return ordinal_position;
	}

	public void setOrdinal_position(int ordinal_position) {
		this.ordinal_position = ordinal_position;
	}

	public boolean isNonUnique() {
		return nonUnique;
	}

	public void setNonUnique(boolean nonUnique) {
		this.nonUnique = nonUnique;
	}

	public String getIndexType() {
		return indexType;
	}

	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}

	/**
	 * Index rows sort by ordinal_position instead of a key sequence.
	 */
	@Override
	public int getSequence() {
		return ordinal_position;
	}
}
