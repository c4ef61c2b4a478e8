package valdanex.dbstudio.ui.execution;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of an execution plan, as read from a PLAN_TABLE row, with the steps below it. The root
 * node only holds the top steps and is never shown.
 */
public class ExplainNode {

	/**
	 * parentId is an Integer so null can mark a top step, which an int could not.
	 */
	private int id;
	private Integer parentId;
	/**
	 * Text fields start empty and every setter maps null to "", so the getters never return null.
	 */
	private String operation = "";
	private String options = "";
	private String object_name = "";
	private String cost = "";
	private List<ExplainNode> children = new ArrayList<ExplainNode>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the id of the parent step, null for a top step
	 */
	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation == null ? "" : operation;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options == null ? "" : options;
	}

	public String getObject_name() {
		return object_name;
	}

	public void setObject_name(String object_name) {
		this.object_name = object_name == null ? "" : object_name;
	}

	/**
	 * @return the optimizer's cost, empty when the plan has none
	 */
	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost == null ? "" : cost;
	}

	/**
	 * A new array is returned on each call, so the viewer cannot change this node's list through
	 * it.
	 */
	public Object[] getChildren() {
		return children.toArray();
	}

	/**
	 * Children keep insertion order, which buildTree supplies as ascending step ID.
	 */
	public void addChild(ExplainNode child) {
		children.add(child);
	}
}
