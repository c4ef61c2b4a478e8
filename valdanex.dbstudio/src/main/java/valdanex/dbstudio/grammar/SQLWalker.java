package valdanex.dbstudio.grammar;

import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.antlr.runtime.tree.TreeNodeStream;

import valdanex.dbstudio.parser.plsql.PLSQLWalker;

/**
 * Walker that can be re-initialized with a parse result and exposes the
 * select mode of the DML walker.
 */
public class SQLWalker extends PLSQLWalker {

	public SQLWalker(TreeNodeStream input) {
		super(input);
	}

	/**
	 * The walker's own input and its delegate walker's are replaced by the new tree's stream.
	 */
	public void init(ParserRuleReturnScope ret) {
		CommonTree tree = (CommonTree) ret.getTree();
		CommonTreeNodeStream treeStream = new CommonTreeNodeStream(tree);
		this.input = treeStream;
		gPLSQL_DMLWalker.setTreeNodeStream(treeStream);
	}
	
	public int getSelectMode() {
		return gPLSQL_DMLWalker.getSelectMode();
	}
}
