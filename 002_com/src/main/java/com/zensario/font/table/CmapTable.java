/*
 * Builds the font's code-to-glyph map from the cmap table. parse is started by Table.load with the
 * stream at the table's start. It first reads every encoding record, then seeks to each subtable,
 * reads its format number and hands a format-specific TableParser the one shared glyphs map and
 * the font. Lookups go through hasGlyph and getGlyph, and getGlyph falls back to a default glyph
 * chosen on first need and cached in defaultGlyph.
 */
package com.zensario.font.table;

import com.zensario.font.Glyph;
import com.zensario.font.cmap.CmapEntry;
import com.zensario.font.cmap.Format0Parser;
import com.zensario.font.cmap.Format12Parser;
import com.zensario.font.cmap.Format2Parser;
import com.zensario.font.cmap.Format4Parser;
import com.zensario.font.cmap.Format6Parser;
import com.zensario.font.cmap.TableParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CmapTable extends Table {
    /**
     * Raw map from an Integer code to its Glyph. The same instance is handed to every subtable
     * parser, so whatever they add accumulates here.
     */
    private Map glyphs;
    /**
     * Chosen on the first miss in getGlyph and kept afterwards. If no glyph qualifies it stays
     * null, and the search runs again on the next miss.
     */
    private Glyph defaultGlyph;

    public CmapTable() {
        super(TableTag.CMAP);
        glyphs = new HashMap();
    }

    @Override
    protected final void parse()
            throws IOException {
        // Skips the table's version field.
        stream.skip(2);
        List list = new ArrayList();
        int i = stream.readUnsignedShort();
        // Every record is read before any subtable is visited, because each visit below seeks the
        // shared stream away from the record list.
        for(int j = 0; j < i; j++)
        {
            int k = stream.readUnsignedShort();
            int l = stream.readUnsignedShort();
            int i1 = stream.readInt();
            list.add(new CmapEntry(k, l, i1));
        }

        Iterator iterator = list.iterator();
        while(iterator.hasNext())
        {
            CmapEntry entry = (CmapEntry)iterator.next();
            // The code treats the value from getGlyphIndex as relative to the cmap table's start
            // and adds the table's file offset to it.
            stream.seek(tableRecord.getOffset() + entry.getGlyphIndex());
            // The first field of each subtable is its format number, which picks the parser.
            int l2 = stream.readUnsignedShort();
            boolean windowsSymbol = entry.isWindowsSymbol();
            TableParser parser;
            switch(l2)
            {
                case 0:
                    parser = new Format0Parser();
                    break;

                case 2:
                    parser = new Format2Parser();
                    break;

                case 4:
                    // Only the format 4 parser receives the record's isWindowsSymbol result.
                    parser = new Format4Parser(windowsSymbol);
                    break;

                case 6:
                    parser = new Format6Parser();
                    break;

                case 12:
                    parser = new Format12Parser();
                    break;

                default:
                    // Unknown formats are reported on standard output and skipped, and the
                    // remaining subtables are still read.
                    System.out.println("unsupported cmap format(" + l2 + ")");
                    parser = null;
                    break;
            }
            if(parser != null)
            {
                parser.init(glyphs, font);
                parser.parse();
            }
        }
    }

    /**
     * Reads the same record list as the start of parse: a count, then two unsigned shorts and a
     * 32-bit int per record. The stream must already sit on the count field.
     */
    private List readSubtableRecords()
            throws IOException {
        List list = new ArrayList();
        int i = stream.readUnsignedShort();
        for(int j = 0; j < i; j++)
        {
            int k = stream.readUnsignedShort();
            int l = stream.readUnsignedShort();
            int i1 = stream.readInt();
            list.add(new CmapEntry(k, l, i1));
        }

        return list;
    }

    /**
     * Factory with the same format switch as parse. It returns null for any format other than 0,
     * 2, 4, 6 and 12.
     */
    private static TableParser createSubtable(int i, boolean windowsSymbol) {
        switch(i)
        {
            case 0:
                return new Format0Parser();

            case 2:
                return new Format2Parser();

            case 4:
                return new Format4Parser(windowsSymbol);

            case 6:
                return new Format6Parser();

            case 12:
                return new Format12Parser();

            default:
                System.out.println("unsupported cmap format(" + i + ")");
                return null;
        }
    }

    /**
     * Looks up by the boxed Integer key, so only codes that are in the map count.
     */
    public final boolean hasGlyph(int i) {
        return glyphs.containsKey(i);
    }

    /**
     * Returns the mapped glyph. For an unmapped code it returns a default instead: the first glyph
     * met with zero advance width, in the map's iteration order (which HashMap leaves
     * unspecified), or else the glyph for code 63. The result is null only when the code is
     * unmapped and neither fallback exists.
     */
    public final Glyph getGlyph(int i) {
        Glyph result = (Glyph)glyphs.get(i);
        if(result == null)
        {
            if(defaultGlyph == null)
            {
                Iterator iterator = glyphs.values().iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    Glyph glyph = (Glyph)iterator.next();
                    if(glyph.advanceWidth == 0)
                    {
                        defaultGlyph = glyph;
                        break;
                    }
                } while(true);
                // no zero-width glyph: fall back to the glyph for '?'
                if(defaultGlyph == null)
                    defaultGlyph = (Glyph)glyphs.get(63);
            }
            result = defaultGlyph;
        }
        return result;
    }

    /**
     * A live view of the map's values, not a copy.
     */
    public final Collection getGlyphs() {
        return glyphs.values();
    }

    /**
     * Uses the same selection as the fallback in getGlyph, but always overwrites defaultGlyph.
     */
    private void chooseDefaultGlyph() {
        Iterator iterator = glyphs.values().iterator();
        while(iterator.hasNext())
        {
            Glyph glyph = (Glyph)iterator.next();
            if(glyph.advanceWidth == 0)
            {
                defaultGlyph = glyph;
                return;
            }
        }
        // no zero-width glyph: fall back to the glyph for '?'
        defaultGlyph = (Glyph)glyphs.get(63);
    }

    // Names that other callers use for the members above.

    public final boolean containsCode(int i) {
        return hasGlyph(i);
    }
}
