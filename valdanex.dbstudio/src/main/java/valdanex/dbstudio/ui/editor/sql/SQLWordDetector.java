/*
 * Decides word boundaries for the SQL scanner by testing characters against the reserved words,
 * types and constants from ISQLSyntax.
 */
package valdanex.dbstudio.ui.editor.sql;

import org.eclipse.jface.text.rules.IWordDetector;

import valdanex.dbstudio.database.ISQLSyntax;

/**
 *This determines what words are included in the sql content.
 *
 */
public class SQLWordDetector implements IWordDetector, ISQLSyntax
{
    /*
     * This function only check one char now
     */
    public boolean isWordStart(char c)
    {
        // Lower-case letters are shifted to upper case by subtracting 32 ('s' becomes 'S'). A word
        // may start with any character that begins some listed entry.
        if(c>='a' && c<='z') c-=32;
        for(int i=0; i<reservedwords.length; i++){
            if(reservedwords[i].charAt(0) == c){
                return true;
            }
        }
        for(int i=0; i<types.length; i++){
            if(types[i].charAt(0) == c){
                return true;
            }
        }
        for(int i=0; i<constants.length; i++){
            if(constants[i].charAt(0) == c){
                return true;
            }
        }
        return false;
    }
    public boolean isWordPart(char c)
    {
       // Any character found anywhere in any entry counts as part of a word, so '_' qualifies only
       // if some listed word contains it.
       if(c>='a' && c<='z') c-=32;
        for(int i=0; i<reservedwords.length; i++){
            if(reservedwords[i].indexOf(c) != -1){
                return true;
            }
        }
        for(int i=0; i<types.length; i++){
            if(types[i].indexOf(c) != -1){
                return true;
            }
        }
        for(int i=0; i<constants.length; i++){
            if(constants[i].indexOf(c) != -1){
               
                return true;
            }
        }
        return false;

    }
}
