/*
 * Converts between a cookie string of name=value pairs separated by ';' and a JSONObject,
 * unescaping names and values when parsing and escaping them when writing.
 */
package org.json;

import java.util.Iterator;

public class CookieCodec {
    public static JSONObject parseCookie(String s) {
        JSONObject jo = new JSONObject();
        JSONTokener x = new JSONTokener(s);
        while (x.more()) {
            String name = Cookie.unescape(x.nextTo('='));
            x.next('=');
            jo.put(name, Cookie.unescape(x.nextTo(';')));
            // At the end of the input next() returns 0 instead of a separator, and more() then
            // ends the loop.
            x.next(); /* consume ';' */
        }
        return jo;
    }

    public static String toCookie(JSONObject jo) {
        boolean b = false;
        Iterator<String> keys = jo.keys();
        String k;
        StringBuilder sb = new StringBuilder();
        while (keys.hasNext()) {
            k = keys.next();
            // Null values are skipped, and b adds ';' only between written pairs, so
            // {"a":"x","b":null,"c":"y"} gives a=x;c=y in key iteration order.
            if(!jo.isNull(k)) {
                if (b) sb.append(';');
                sb.append(Cookie.escape(k));
                sb.append("=");
                sb.append(Cookie.escape(jo.getString(k)));
                b=true;
            }
        }
        return sb.toString();
    }
}
