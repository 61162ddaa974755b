/*
 * Reads a brace-enclosed list of key: value pairs into an Attributes, one character at a time.
 * Text before the first '{' is skipped, and reading stops at the first unquoted '}', so anything
 * after it is ignored. Quote marks are dropped and only group characters, so a comma, colon or
 * brace inside quotes stays in the token. Each unquoted comma and the closing brace hand the
 * collected token to addAttribute.
 */
package com.zensario.base.tool.json;

import org.apache.commons.lang3.StringUtils;

public final class AttributesParser 
{
    /**
     * When true, each Attributes returned by parse URL-decodes values in get.
     */
    private boolean decode;

    public AttributesParser()
    {
    }

    public AttributesParser(boolean decode)
    {
        this.decode = decode;        
    }

    public final Attributes parse(String text)
    {
        Attributes attributes = new Attributes();
        if (this.decode) {
            attributes.enableDecoding();
        }

        // all tokens should be in the form of:
        // key: value, key: value, ..., keyN: valueN
        boolean started = false;
        // Only an unquoted '}' sets this.
        boolean finished = false;
        boolean inQuotes = false;
        boolean isDoubleQuote = false;
        StringBuilder buffer = new StringBuilder();
        for (int ii = 0; ii < text.length(); ii++) {
            char c = text.charAt(ii);
            
            if (!started) {
                if (c == '{') {
                    started = true;
                }
            }
            else if (inQuotes) {
                // Inside single quotes, two quotes in a row stand for one literal quote: 'it''s'
                // gives it's.
                if (!isDoubleQuote && (c == '\'') && ii + 1 < text.length() && text.charAt(ii + 1) == '\'') {
                    buffer.append(c);
                    ii++;
                }
                else if (!isDoubleQuote && (c == '\'')) {
                    inQuotes = false;
                }
                else if (isDoubleQuote && c == '"') {
                    inQuotes = false;
                }
                else {
                    buffer.append(c);
                }
            }
            else if (c == '}') {
                finished = true;
                // The last pair has no trailing comma, so the closing brace flushes it.
                addAttribute(attributes, buffer);
                break;
            }
            else if (c == '\'') {
                inQuotes = true;
                isDoubleQuote = false;
            }
            else if (c == '"') {
                inQuotes = true;
                isDoubleQuote = true;
            }
            else if (c == ',') {
                addAttribute(attributes, buffer);
            }
            else {
                buffer.append(c);
            }
        }

        if (!finished) {
            // Thrown when there is no '{', no closing '}', or the brace falls inside an
            // unterminated quote.
            throw new IllegalArgumentException("Text don't end with }");
        }

        return attributes;
    }

    private static void addAttribute(Attributes attributes, StringBuilder buffer)
    {
        if (buffer.length() == 0) {
            return;
        }
        String token = buffer.toString();
        int pos = token.indexOf(':');
        // if there is a colon, we have an attribute key: value pair
        if (pos != -1) {
            String key = token.substring(0, pos);
            String value = token.substring(pos + 1);
            // strip out spaces
            key = StringUtils.strip(key);
            value = StringUtils.strip(value);
            // A value that is empty after stripping, as in "k:", removes the key instead of
            // storing it.
            attributes.put(key, value);
        }
        // Runs even for a token without a colon, so such a token is dropped rather than carried
        // into the next pair.
        buffer.setLength(0);
    }
}
