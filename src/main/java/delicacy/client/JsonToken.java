/*
 * Value object for one token. It records a kind code from the constants below, the matched text,
 * start and stop positions, two integer counters and a list of child tokens, all held in plain
 * fields with getters and setters.
 */
package delicacy.client;

import java.util.ArrayList;
import java.util.List;

public class JsonToken {
    public static final int LEFT_BRACE = 0;
    public static final int RIGHT_BRACE = 1;
    public static final int LEFT_BRACKET = 2;
    public static final int RIGHT_BRACKET = 3;
    public static final int COLON = 4;
    public static final int STRING = 5;
    public static final int NUMBER = 6;
    public static final int BOOLEAN = 7;
    public static final int TRUE = 8;
    public static final int FALSE = 9;
    public static final int NULL = 10;
    public static final int COMMA = 11;
    public static final int COMPLEX = 12;
    
    public static final int EQUAL = 13;
    public static final int AND = 14;

    /**
     * UNKNOW lies outside the 0 to 14 range of the other kind codes.
     */
    public static final int UNKNOW = 999;
    
    /**
     * Maps only the exact words "true", "false" and "null"; any other name, "TRUE" included, also
     * returns NULL, and BOOLEAN is never returned.
     */
    public static int getTokenType(String tokenName) {
        switch(tokenName) {
            case "true": return TRUE;
            case "false": return FALSE;
            case "null": return NULL;
            default: return NULL;
        }
    }
    
    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getStopIndex() {
        return stopIndex;
    }

    public void setStopIndex(int stopIndex) {
        this.stopIndex = stopIndex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }
    
    /**
     * Positions and kind default to 0, so a fresh token reads as LEFT_BRACE at position 0 until
     * they are set.
     */
    private int startIndex = 0;
    private int stopIndex = 0;
    
    private String token;
    private int tokenType = 0;

    /**
     * tokenNo and anotherNo default to 0 and are only stored and returned here.
     */
    private int tokenNo = 0;
    
    public int getTokenNo() {
        return tokenNo;
    }

    public void setTokenNo(int tokenNo) {
        this.tokenNo = tokenNo;
    }

    public int getAnotherNo() {
        return anotherNo;
    }

    public void setAnotherNo(int anotherNo) {
        this.anotherNo = anotherNo;
    }
    private int anotherNo = 0;
    /**
     * Starts as an empty list, so getChildren is non-null unless setChildren is given null; the
     * list is stored and returned by reference.
     */
    private List<JsonToken> children = new ArrayList<>();

    public List<JsonToken> getChildren() {
        return children;
    }

    public void setChildren(List<JsonToken> children) {
        this.children = children;
    }
    
    
}
