/*
 * Adds a string reader to JSONTokener that skips leading whitespace and returns either a quoted
 * run or a bare word.
 */
package org.json;

public class TextTokener extends JSONTokener {
    public TextTokener(String s) {
        super(s);
    }

    public String nextString() {
        StringBuilder sb;
        char c;
        do {
            c = next();
        } while (Character.isWhitespace(c));
        if (c == '"' || c == '\'') {
            char q = c;
            sb = new StringBuilder();
            while (true) {
                c = next();
                // Any control character, including the 0 that marks the end of input, ends an
                // unclosed quote with an error; escapes are not processed.
                if (c < ' ') throw syntaxError("Unterminated string.");
                if (c == q) {
                    return sb.toString();
                } else {
                    sb.append(c);
                }
            }
        } else {
            sb = new StringBuilder();
            // A bare word stops at whitespace or at the end of input, and the whitespace that ends
            // it is consumed, not pushed back.
            while (c != 0 && !Character.isWhitespace(c)) {
                sb.append(c);
                c = next();
            }
            return sb.toString();
        }
    }
}
