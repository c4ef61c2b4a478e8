/*
 * Declares no members, so it holds no state and no behaviour.
 */
package valdanex.dbstudio.grammar;

public class Symbols {

}
