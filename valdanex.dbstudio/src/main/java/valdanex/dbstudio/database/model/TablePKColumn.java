package valdanex.dbstudio.database.model;

/**
 * One column of a table's primary key; name is the key's name and sep its KEY_SEQ.
 */
public class TablePKColumn extends TableElement {

	private int sep;

	public int getSep() {
		return sep;
	}

	public void setSep(int sep) {
		this.sep = sep;
	}

	/**
	 * Primary-key rows sort by sep, as FK rows do.
	 */
	@Override
	public int getSequence() {
		return sep;
	}
}
