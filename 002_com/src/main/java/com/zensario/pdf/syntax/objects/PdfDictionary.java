/*
 * Collects PDF name/value pairs in insertion order and writes them between << and >>, one
 * CRLF-terminated entry per line.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.util.ByteBuffer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PdfDictionary implements ByteEncodable {

    /**
     * LinkedHashMap keeps first-insertion order, so putting a key such as /Width again replaces
     * its value but keeps its place.
     */
    private Map entries = new LinkedHashMap();

    public final void put(String name, Object value) {
        if (name == null) throw new NullPointerException("name_cannot_be_null");
        // Keys must already carry the leading slash: "/Type" is accepted, while "Type" throws
        // IllegalArgumentException.
        if (!name.startsWith("/")) throw new IllegalArgumentException("name_must_start_with_/" + "(" + name + ")");
        entries.put(name, value);
    }

    @Override
    public final byte[] toBytes() {
        ByteBuffer buffer = new ByteBuffer(200);
        buffer.append("<<\r\n");

        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
            Object value = entry.getValue();
            // ByteEncodable values go in as raw bytes so encodings such as PdfString's are kept;
            // any other value uses toString, so 640 becomes "/Width 640".
            if (value instanceof ByteEncodable) {
                buffer.append((String) entry.getKey() + " ");
                buffer.append(((ByteEncodable)value).toBytes());
                buffer.append("\r\n");
            }
            else
                buffer.append((String) entry.getKey() + " " + value + "\r\n");
        }

        buffer.append(">>");
        return buffer.toByteArray();
    }

    /**
     * Unlike toBytes, this renders every value through toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<<\r\n");
        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet())
            sb.append((String) entry.getKey() + " " + entry.getValue() + "\r\n");
        return sb.append(">>").toString();
    }
}
