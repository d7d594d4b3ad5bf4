/*
 * Splits a trimmed string on a literal delimiter string into a token list up front, then hands
 * tokens out one by one with a cursor. Empty tokens between adjacent delimiters are kept, but a
 * trailing delimiter adds none.
 */
package org.fennoro.quicklauncher.util;

import java.util.Vector;

public final class DelimitedTokenizer {
    private String delimiter;
    private int    index;
    private Vector tokens;
    private String emptyToken;

    public DelimitedTokenizer(String target, String delimiter) {
        split(target, delimiter);
    }

    /**
     * For "a,,b" with ",": pos 1 gives "a", pos 2 equals startPos and gives "", and no further
     * match leaves "b" as the tail, giving three tokens. For "a," the tail check returns with only
     * "a".
     */
    private void split(String target, String delimiter) {
        target = target.trim();
        emptyToken = "";
        this.delimiter = delimiter;
        index = -1;
        tokens = new Vector();

        // An empty or all-whitespace target, or an empty delimiter, leaves no tokens.
        if (target.equals("")) return;
        if (delimiter.length() == 0) return;

        int delimLength = delimiter.length();
        int startPos = 0;

        for (int pos = 0; pos != -1;) {
            pos = target.indexOf(delimiter, startPos);

            String token;
            if (pos != -1) {
                if (pos == startPos) {
                    token = "";
                } else {
                    token = target.substring(startPos, pos);
                }
                
                tokens.add(token);
            } else {
                if(target.length() <= startPos) return;
                tokens.add(target.substring(startPos));
            }

            // After the final piece pos is -1, so startPos is set to an unused value just before
            // the loop ends.
            startPos = pos + delimLength;
        }
    }

    /**
     * index starts at -1, so the first call checks for at least one token.
     */
    public final boolean hasMoreTokens() {
        return tokens.size() > index + 1;
    }

    public final String nextToken() {
        if (hasMoreTokens()) {
            index++ ;
            return (String)tokens.get(index);
        } else {
            // Past the end, an empty string comes back instead of an exception, so callers cannot
            // tell a missing token from an empty one.
            return emptyToken;
        }
    }
}
