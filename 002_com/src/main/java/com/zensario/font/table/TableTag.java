package com.zensario.font.table;

public enum TableTag {
    CMAP,
    GLYF,
    HEAD,
    HHEA,
    HMTX,
    LOCA,
    MAXP,
    NAME,
    POST,
    CVT,
    FPGM,
    HDMX,
    KERN,
    OS_2,
    PREP,
    CFF;

    private String name;

    public static TableTag[] getPreloadTags()
    {
        // A new array on each call, so a caller's changes don't reach other callers.
        return (new TableTag[] { 
            CVT, FPGM, GLYF, HEAD, HHEA, HMTX, LOCA, MAXP, PREP
        });
    }

    public static TableTag fromName(String s)
    {
        // Normalizes file tags, e.g. "OS/2" to OS_2 and "cvt " to CVT. Unknown names give null.
        s = s.toUpperCase().trim().replaceAll("/", "_");
        try {
            return valueOf(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public final String getTag()
    {
        // Cached on the first call. OS/2, cvt and CFF need special cases, since the slash, the
        // uppercase and the trailing space can't come from the constant names.
        if(name == null)
        {
            if(this == OS_2)
                name = "OS/2";
            else
            if(this == CVT)
                name = "cvt ";
            else
            if(this == CFF)
                name = "CFF ";
            else
                name = toString().toLowerCase();
        }
        return name;
    }

    // Names that other callers use for the members above.

    public static TableTag getTag(String s) {
        return fromName(s);
    }
}
