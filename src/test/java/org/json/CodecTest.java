/*
 * Round-trips cookie and CSV text through the JSON codecs and reads words and quoted strings with
 * TextTokener, including malformed input that must throw JSONException.
 */
package org.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CodecTest {
    @Test
    void cookieTextToObjectAndBack() {
        // %3B decodes to ';', so note keeps the semicolon and equals sign in its value.
        JSONObject cookie = CookieCodec.parseCookie("id=7; note=a%3Bb=c");
        assertEquals("7", cookie.getString("id"));
        assertEquals("a;b=c", cookie.getString("note"));
        cookie.put("gone", JSONObject.NULL);
        String text = CookieCodec.toCookie(cookie);
        // toCookie escapes ';' and '=' again in lower-case hex, leaves out keys holding
        // JSONObject.NULL and puts no ';' after the last pair.
        assertTrue(text.contains("note=a%3bb%3dc") && !text.contains("gone") && !text.endsWith(";"));
        cookie.remove("gone");
        assertTrue(cookie.similar(CookieCodec.parseCookie(text)));
    }

    @Test
    void csvTextToRowsObjectsAndTables() {
        // The first row names the columns and the blank line ends the table, so cut,1 is never
        // read; two rows remain, with ann's note an empty string.
        JSONArray table = CsvCodec.parseTableFromString("name,note\nbob,\"a, b\"\nann,\n\ncut,1\n");
        assertEquals(2, table.length());
        assertEquals("a, b", table.getJSONObject(0).getString("note"));
        assertEquals("", table.getJSONObject(1).getString("note"));
        assertTrue(table.similar(CsvCodec.parseTableFromString(CsvCodec.toTable(table))));
        // parseRow takes single or double quotes, reads a doubled double quote inside a quoted
        // field as one, and skips spaces around a field.
        assertEquals("[\"x,y\",\"a\\\"b\",\"c\"]", CsvCodec.parseRow(new JSONTokener("'x,y', \"a\"\"b\" ,\"c\"")).toString());
        // toRow quotes only the field with a comma, drops the double quote inside it, leaves the
        // empty field empty and ends the row with a newline.
        assertEquals("\"a,b\",,c\n", CsvCodec.toRow(new JSONArray().put("a,\"b").put("").put("c")));
        // Names with no data rows give null, not an empty array.
        assertNull(CsvCodec.parseTableFromString("only,names\n"));
        assertThrows(JSONException.class, () -> CsvCodec.parseRow(new JSONTokener("\"open\n")));
        // Text between a closing quote and the comma throws.
        assertThrows(JSONException.class, () -> CsvCodec.parseRow(new JSONTokener("\"a\"x,b")));
    }

    @Test
    void textTokenerReadsWordsAndQuotedStrings() {
        // Leading spaces are skipped, single quotes may hold double quotes, and a tab separates
        // words like a space.
        TextTokener tokener = new TextTokener("  'a \"b' word\tlast");
        assertEquals("a \"b", tokener.nextString());
        assertEquals("word", tokener.nextString());
        assertEquals("last", tokener.nextString());
        assertThrows(JSONException.class, () -> new TextTokener("\"open\nx").nextString());
    }
}
