/*
 * Writes two numbered step boxes that share one inline style, calling writeNext between them; each
 * box shows the navigation labels for the current locale.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;

final class StepsBlock extends BlockRenderer {
    @Override
    protected final void renderContent(Style ds) {
        String ss = ds.toCssDeclarations();
        writeFormatted("<div class=\"step1\" style=\"%s\"><p class=\"step1_n\">1</p><p>%s</p></div>", ss, NavigationLabels.getLabels(locale()));
        writeNext();
        writeFormatted("<div class=\"step1\" style=\"%s\"><p class=\"step1_n\">2</p><p>%s</p></div>", ss, NavigationLabels.getLabels(locale()));
    }
}
