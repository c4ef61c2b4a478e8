/*
 * Adds two string fields to what TableIDXColumn holds: a search condition and a constraint type.
 * Both are set and read through plain accessors and are null until set.
 */
package valdanex.dbstudio.database.model;

public class TableConstraintColumn extends TableIDXColumn {

    public TableConstraintColumn() {

    }

    public String getSearch_condition() {
        return search_condition;
    }

    public void setSearch_condition(String search_condition) {
        this.search_condition = search_condition;
    }

    public String getConstraintType() {
        return constraintType;
    }

    public void setConstraintType(String constraintType) {
        this.constraintType = constraintType;
    }

    private String search_condition;

    private String constraintType;
}
