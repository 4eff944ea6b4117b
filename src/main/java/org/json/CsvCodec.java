package org.json;

/**
 * Static helpers that convert comma delimited text to and from JSON arrays.
 * Each row becomes an array element, and each column becomes an item in
 * that row.
 */
public class CsvCodec {
    /**
     * Reads the next value. The value can be wrapped in quotes and can be
     * empty.
     *
     * @param tokener A tokener over the comma delimited text.
     * @return The value string, or null at the end of the input.
     */
    private static String readValue(JSONTokener tokener) {
        char c;
        char quote;
        StringBuffer sb;
        // Spaces and tabs before a value are skipped.
        do {
            c = tokener.next();
        } while (c == ' ' || c == '\t');
        switch (c) {
            // The tokener returns 0 at the end of the input.
            case 0:
                return null;
            case '"':
            // Single quotes also delimit a value. A value opened with ' closes only on '.
            case '\'':
                quote = c;
                sb = new StringBuffer();
                while (true) {
                    c = tokener.next();
                    if (c == quote) {
                        // a closing quote directly followed by a double quote is kept in the value
                        if (tokener.next() != '"') {
                            // Any other character after the closing quote is left for parseRow to
                            // check.
                            tokener.back();
                            return sb.toString();
                        }
                    } else if (c == 0 || c == '\n' || c == '\r') {
                        // A quoted value cannot span lines.
                        throw tokener.syntaxError("Missing close quote '"
                                + quote + "'.");
                    }
                    sb.append(c);
                }
            // A comma straight away means an empty value. The comma is left for parseRow.
            case ',':
                tokener.back();
                return "";
            default:
                tokener.back();
                return tokener.nextTo(',');
        }
    }

    /**
     * Reads one row of comma delimited values as an array of strings.
     *
     * @param tokener A tokener over the comma delimited text.
     * @return The values of the row, or null if there is no row.
     */
    public static JSONArray parseRow(JSONTokener tokener) {
        JSONArray ja = new JSONArray();
        for (;;) {
            String value = readValue(tokener);
            // The character after the value decides whether the row goes on.
            char c = tokener.next();
            // An empty first value not followed by a comma counts as no row, so a blank line ends
            // the table.
            if (value == null
                    || ja.length() == 0 && value.length() == 0
                    && c != ',') {
                return null;
            }
            ja.put(value);
            for (;;) {
                if (c == ',') {
                    break;
                }
                // Spaces after a value are skipped. Anything other than a comma, a line break or
                // end of input is an error.
                if (c != ' ') {
                    if (c == '\n' || c == '\r' || c == 0) {
                        return ja;
                    }
                    throw tokener.syntaxError("Bad character '"
                            + c + "' (" + (int) c + ").");
                }
                c = tokener.next();
            }
        }
    }

    /**
     * Reads one row of values and pairs them with the given names.
     *
     * @param names   The column names.
     * @param tokener A tokener over the comma delimited text.
     * @return The object, or null if there is no row.
     */
    public static JSONObject parseObject(JSONArray names, JSONTokener tokener) {
        JSONArray ja = parseRow(tokener);
        return ja != null ? ja.toJSONObject(names) : null;
    }

    /**
     * Writes one comma delimited row. Values containing a comma, a line break
     * or a NUL character, or starting with a double quote, are quoted; control
     * characters and double quotes are dropped from them.
     *
     * @param ja The items of the row.
     * @return A string ending in a newline.
     */
    public static String toRow(JSONArray ja) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ja.length(); i += 1) {
            if (i > 0) {
                sb.append(',');
            }
            Object object = ja.opt(i);
            if (object != null) {
                String string = object.toString();
                // Null and empty values are written as nothing between commas, so both read back
                // as empty.
                if (string.length() > 0 && (string.indexOf(',') >= 0
                        || string.indexOf('\n') >= 0
                        || string.indexOf('\r') >= 0
                        || string.indexOf(0) >= 0
                        || string.charAt(0) == '"')) {
                    sb.append('"');
                    int length = string.length();
                    for (int j = 0; j < length; j += 1) {
                        char c = string.charAt(j);
                        // For example, a,"b is written as "a,b" and a line break inside a value is
                        // removed.
                        if (c >= ' ' && c != '"') {
                            sb.append(c);
                        }
                    }
                    sb.append('"');
                } else {
                    sb.append(string);
                }
            }
        }
        // Every row ends with a newline, including the last.
        sb.append('\n');
        return sb.toString();
    }

    /**
     * Parses a whole table from a string; the first row holds the column names.
     *
     * @param string The comma delimited text.
     * @return The rows as objects, or null if there are none.
     */
    public static JSONArray parseTableFromString(String string) {
        JSONTokener tokener = new JSONTokener(string);
        return parseTable(tokener);
    }

    /**
     * Reads the first row as column names and the remaining rows as objects. Returns null if there
     * are no names or no data rows.
     */
    public static JSONArray parseTable(JSONTokener tokener) {
        // The first row holds the column names.
        JSONArray names = parseRow(tokener);

        return parseObjects(names, tokener);
    }

    /**
     * Parses comma delimited rows into objects using the given names.
     *
     * @param names  The column names.
     * @param string The comma delimited text.
     * @return The rows as objects, or null if there are none.
     */

    public static JSONArray parseObjectsFromString(JSONArray names, String string) {
        JSONTokener tokener = new JSONTokener(string);
        return parseObjects(names, tokener);
    }

    /**
     * Parses comma delimited rows into objects using the given names.
     *
     * @param names   The column names.
     * @param tokener A tokener over the comma delimited text.
     * @return The rows as objects, or null if there are no names or no rows.
     */

    public static JSONArray parseObjects(JSONArray names, JSONTokener tokener) {
        // Process each remaining line as a row of values.
        if (names == null || names.length() == 0) {
            return null;
        }
        JSONArray ja = new JSONArray();
        for (;;) {
            JSONObject jo = parseObject(names, tokener);
            // The first missing row, from a blank line or end of input, stops parsing.
            if (jo == null) {
                break;
            }
            ja.put(jo);
        }
        // A table with no data rows gives null, not an empty array.
        if (ja.length() == 0) {
            return null;
        }
        return ja;
    }

    /**
     * Writes comma delimited text from an array of objects. The first row
     * holds the names of the first object.
     *
     * @param ja The objects.
     * @return The comma delimited text, or null if there is no first object or it has no names.
     */

    public static String toTable(JSONArray ja) {
        // The header and column order come from the first object's names only.
        JSONObject jo = ja.optJSONObject(0);
        if (jo == null) {
            return null;
        }

        JSONArray names = jo.names();
        if (names == null) {
            return null;
        }

        return toRow(names) + toRows(names, ja);
    }

    /**
     * Writes one comma delimited row per object, using the given names. The
     * names themselves are not written.
     *
     * @param names The column names.
     * @param ja    The objects.
     * @return The comma delimited text, or null if there are no names.
     */

    public static String toRows(JSONArray names, JSONArray ja) {
        if (names == null || names.length() == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ja.length(); i += 1) {
            JSONObject jo = ja.optJSONObject(i);
            // Entries that are not objects are skipped without writing a row.
            if (jo != null) {
                sb.append(toRow(jo.toJSONArray(names)));
            }
        }
        return sb.toString();
    }
}
