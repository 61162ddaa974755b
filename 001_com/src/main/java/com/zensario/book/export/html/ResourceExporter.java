/*
 * Creates resource/script and resource/style in the output directory. It fills them with the named
 * script and style bundles, then with the files the styles reference.
 */
package com.zensario.book.export.html;

import java.io.File;

public final class ResourceExporter {

    public final void exportResources(File outputDir) {
        File javascriptDir = new File(outputDir, "resource/script");
        if (!javascriptDir.exists()) {
            javascriptDir.mkdirs();
        }

        ScriptBundler scriptBundler = new ScriptBundler();
        // Each name becomes <name>.js in resource/script.
        for (String entry : new String[] {"jquery3", "layout", "librarysearch", "page", "wp2", "wv", "any"}) {
            scriptBundler.bundleScripts(javascriptDir, entry);
        }

        exportStyles(outputDir);
    }

    private static void exportStyles(File outputDir) {
        File stylesDir = new File(outputDir, "resource/style");
        if (!stylesDir.exists()) {
            stylesDir.mkdirs();
        }

        StyleBundler st = new StyleBundler();
        for (String entry : new String[] {
                "any", "layout", "librarysearch", "page", "wp2", "wv", "wvtbootstrap", "wvtbox",
                "wvtclassic", "wvtmaterial", "wvtmaterialhelp", "wvttwentyfifteen"}) {
            st.bundleStyle(stylesDir, entry);
        }

        // Must follow every bundleStyle call, since it copies the url() targets the bundler
        // collected from those styles.
        st.copyCommonFiles(new File(outputDir, "resource"));
    }
}
