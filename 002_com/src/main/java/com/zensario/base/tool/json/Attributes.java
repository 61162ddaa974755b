/*
 * Holds string pairs in insertion order; AttributesParser fills them and they are written back as
 * a brace list. put escapes double quotes on the way in. get reverses that escape and, once
 * enableDecoding has been called, also URL-decodes. serialize can URL-encode the stored, escaped
 * form on the way out. Null or empty values are never stored, so keys() lists only attributes that
 * have text.
 */
package com.zensario.base.tool.json;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Ordered string attributes whose double quotes are stored as "&#34;". They are written out as a
 * brace-enclosed list of "key": "value" pairs.
 */
public final class Attributes 
{
    /**
     * Stays false until enableDecoding is called; it affects only get, never serialize or
     * toQuotedString.
     */
    private boolean decodeValues;
    
    /**
     * LinkedHashMap keeps insertion order, and re-putting an existing key keeps its first
     * position, so output order follows the first put of each key.
     */
    private Map values = new LinkedHashMap();

    public Attributes(Object...attributes)
    {
        if (null != attributes) {
           // Arguments are read in pairs: each even index is a key and the next index is its
           // value. A null value reaches put as null and so removes the key.
           for (int ii = 0; ii < attributes.length; ii += 2) {
               put(attributes[ii].toString(),
                       attributes[ii + 1] == null ? null : attributes[ii + 1].toString());
           }
        }
    }

    public final void enableDecoding()
    {
        this.decodeValues = true;
    }

    public final Set keys()
    {
        return this.values.keySet();
    }

    public final void put(String key, String value)
    {
        // isEmpty is true for both null and "", so either one removes the key instead of storing
        // it.
        if (StringUtils.isEmpty(value)) {
            // an empty value removes the attribute
            this.values.remove(key);
        }
        else {
            // escape all quotes
            value = value.replaceAll(Pattern.quote("\""), "&#34;");
            // Pattern.quote makes the quote match literally, so put("k", "a\"b") stores a&#34;b.
            this.values.put(key, value);
        }
    }

    public final void putInt(String key, int value)
    {
        put(key, Integer.toString(value));
    }

    public final String get(String key)
    {
        String value = (String) values.get(key);
        if (null != value) {
            // unescape quotes
            value = value.replaceAll("&#34;", "\"");
            if (this.decodeValues) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                }
                catch (UnsupportedEncodingException impossible) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run.
                    throw new RuntimeException(impossible);
                }
            }
        }
        return value;
    }

    private String describeKeys()
    {
        return values.keySet().toString();
    }

    private String describeValues()
    {
        return values.values().toString();
    }

    public final String toQuotedString()
    {
        StringBuilder buffer = new StringBuilder();
        for (Object o : values.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (buffer.length() > 0) {
                buffer.append(", ");
            }
            // Writes the pairs without braces or URL encoding: keys go out as given and values
            // stay in their stored, quote-escaped form.
            buffer.append(String.format("\"%s\": \"%s\"", entry.getKey(), entry.getValue()));
        }
        return buffer.toString();
    }

    @Override
    public final String toString()
    {
        // Always URL-encodes values, so the text differs from serialize(false) wherever a value
        // holds spaces, "&" or other reserved characters.
        return serialize(true);
    }

    /**
     * An empty map gives "{}". With encodeValues the stored escape is encoded too: a"b is stored
     * as a&#34;b and written as a%26%2334%3Bb.
     */
    public final String serialize(boolean encodeValues)
    {
        StringBuilder buffer = new StringBuilder();
        try {
            for (Object o : values.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // The first entry opens the brace, so an empty buffer here means no pair has been
                // written yet.
                if (buffer.length() == 0) {
                    buffer.append("{");
                }
                else {
                    buffer.append(", ");
                }
                String value = (String) entry.getValue();
                if (encodeValues) {
                    value = URLEncoder.encode(value, "UTF-8");
                }
                buffer.append(String.format("\"%s\": \"%s\"", entry.getKey(), value));
            }
        }
        catch (UnsupportedEncodingException impossible) {
            throw new RuntimeException(impossible);
        }
        // Only an empty map reaches this point with nothing written, and it still needs the
        // opening brace.
        if (buffer.length() == 0) {
            buffer.append("{");
        }
        return buffer.append("}").toString();
    }
}
