/*
 * Reads tokens from a TokenStream into a list while remembering the most recent token, keyword,
 * statement-start keyword and token of five symbol types. analyze clears all of this first, so an
 * instance can be reused and its getters reflect only the latest call. getTokenList hands out the
 * live list, which SQLAnalyzer.getSourceObjectName walks by position.
 */
package valdanex.dbstudio.grammar;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;

import valdanex.dbstudio.Logger;

public class TokenAnalyzer {
		
	private Token lastToken;	
	private Token lastSymbolToken;	
	private Token lastKeywordToken;
	private Token lastStmtStartToken;
	
	private List<Token> tokenList = new ArrayList<Token>(); 
	
	protected void clear() {
		tokenList.clear();
		lastToken = null;
		lastSymbolToken = null;
		lastKeywordToken = null;
		lastStmtStartToken = null;
	}
	
	public void analyze(TokenStream stream) {
		int count = 0;
		boolean breakFlag = false; 
		clear();
		
	    // Each pass consumes three tokens, then reads indexes count and count+1 by absolute
	    // position, so every buffered index is visited once and in order. The loop stops at the
	    // first index not below stream.size() or at an EOF token, and neither is added to the
	    // list.
	    do {		    	
	    	stream.consume();	    	
	    	stream.consume();
	    	stream.consume();
	    	
			for (int i = count; i < count+2; i++) {			
				if (i >= stream.size()) {
					breakFlag = true;
					break;
				}
				
				final Token token = stream.get(i);				
				if (token.getType() == Token.EOF) {
					breakFlag = true;
					break;
				}
				
				// Type 63 counts as both a keyword and a statement start, although it lies outside
				// the keywordTypes range of 68 to 133.
				if (token.getType() == 63) {
					lastKeywordToken = token;
					lastStmtStartToken = token;
				} else if (Keywords.isKeyword(token.getType())) {
					lastKeywordToken = token;
					
					if (Keywords.isStmtStartKeyword(token.getType())) {
						lastStmtStartToken = token;
					}
				} else if (Keywords.isKeyword(token.getText())) {
					lastKeywordToken = token;
				} else {
					if (token.getType() == 34) {
						lastSymbolToken = token;
					} else if (token.getType() == 67) {
						lastSymbolToken = token;
					} else if (token.getType() == 12) {
						lastSymbolToken = token;
					} else if (token.getType() == 64) {
						lastSymbolToken = token;
					} else if (token.getType() == 26) {
						lastSymbolToken = token;
					}
				}
				
				lastToken = token;
				
				if (lastToken.getText().equalsIgnoreCase("INTO")) {
					Logger.debug("INTO Type " + token.getType());
				}
				
				token.setTokenIndex(token.getTokenIndex());
				
				tokenList.add(token);
			}
			count+=2;
	    } while (!breakFlag);
	}

	public Token getLastToken() {
		return lastToken;
	}

	public Token getLastSymbolToken() {
		return lastSymbolToken;
	}

	public Token getLastKeywordToken() {
		return lastKeywordToken;
	}

	public Token getLastStmtStartToken() {
		return lastStmtStartToken;
	}

	public List<Token> getTokenList() {
		return tokenList;
	}	
	
	
}
