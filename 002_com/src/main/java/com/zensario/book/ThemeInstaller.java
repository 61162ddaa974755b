/*
 * Seeds an empty installation with default records: a web theme and a PDF theme, a web viewer
 * style and an A4 PDF page layout, each stored with save2. installDefaults is the entry point and
 * runs the three install steps in order, but only while no Theme row exists. Every label follows
 * LocaleResolver.isKoreanSession, and so does the themes' locale, Korean or US. Themes also
 * receive style overrides looked up by that locale before saving.
 */
package com.zensario.book;

import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.book.domain.layout.PdfPageLayoutReader;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.model.ModelDao;
import com.zensario.theme.ThemeType;
import com.zensario.theme.Theme;
import com.zensario.theme.loader.LocaleStrings;
import com.zensario.theme.loader.StyleOverrides;

import java.io.InputStreamReader;
import java.util.Locale;

final class ThemeInstaller {

    // Skips if themes are already installed
    final void installDefaults() {
        // Only Theme rows are counted, so once any theme exists none of the steps run again, the
        // two layout installs included.
        if (isInstalled()) return;

        installThemes();
        installViewerLayout();
        installPdfLayout();
    }

    private static boolean isInstalled() { return ModelDao.countAll(Theme.class) != 0; }

    private void installThemes() {
        // One catalog serves both themes, and each theme looks up its overrides by its own locale.
        LocaleStrings catalog = new com.zensario.theme.loader.LocaleStrings();

        // A Korean session yields two Korean-locale themes and any other session two US ones; the
        // two sets are never both installed.
        if (LocaleResolver.isKoreanSession()) {
             com.zensario.theme.Theme koreanWeb =
                    new com.zensario.theme.Theme();
            koreanWeb.setValue("\uae30\ubcf8 \uc6f9 \ud14c\ub9c8");
            koreanWeb.setType(ThemeType.WEB);
            koreanWeb.setLocale(Locale.KOREAN);
            applyTheme(koreanWeb, catalog);

             com.zensario.theme.Theme koreanPdf =
                    new com.zensario.theme.Theme();
            koreanPdf.setValue("\uae30\ubcf8 PDF \ud14c\ub9c8");
            koreanPdf.setType(ThemeType.PDF);
            koreanPdf.setLocale(Locale.KOREAN);
            applyTheme(koreanPdf, catalog);
        } else {
             com.zensario.theme.Theme webTheme =
                    new com.zensario.theme.Theme();
            webTheme.setValue("Default Web Theme");
            webTheme.setType(ThemeType.WEB);
            webTheme.setLocale(Locale.US);
            applyTheme(webTheme, catalog);

             com.zensario.theme.Theme pdfTheme =
                    new com.zensario.theme.Theme();
            pdfTheme.setValue("Default PDF Theme");
            pdfTheme.setType(ThemeType.PDF);
            pdfTheme.setLocale(Locale.US);
            applyTheme(pdfTheme, catalog);
        }
    }

    private static void applyTheme(com.zensario.theme.Theme theme, LocaleStrings catalog) {
        // Overrides are keyed by locale; when the catalog has none for that locale, the theme is
        // saved with only the fields the caller set.
        StyleOverrides overrides = catalog.get(theme.getLocale());

        if (overrides != null) {
            overrides.applyTo(theme);
        }

        theme.save2();
    }

    private static void installViewerLayout() {
        WebViewerStyle viewerLayout =
                new WebViewerStyle();

        if (LocaleResolver.isKoreanSession()) {
            // The viewer style only gets a locale-dependent label; no other field is set before
            // saving.
            viewerLayout.setValue("\uae30\ubcf8 \uc6f9 \ubdf0\uc5b4 \ub808\uc774\uc544\uc6c3");
        } else {
            viewerLayout.setValue("Default Web Viewer Layout");
        }

        viewerLayout.save2();
    }

    private static void installPdfLayout() {
        // Parsed from an XML resource resolved relative to PdfPageLayout's package and decoded
        // with the platform default charset; a missing resource gives a null stream, and
        // InputStreamReader throws NullPointerException before anything is saved.
        PdfPageLayout pdfLayout = new PdfPageLayoutReader()
                .read(new InputStreamReader(
                        PdfPageLayout.class.getResourceAsStream("default_a4_pdf_page_layout.xml")
                ));

        // Only the name varies by locale; the page settings come from the XML.
        if (LocaleResolver.isKoreanSession()) {
            pdfLayout.setName("\uae30\ubcf8 PDF \ud398\uc774\uc9c0 \ub808\uc774\uc544\uc6c3 - A4");
        } else {
            pdfLayout.setName("Default PDF Page Layout - A4");
        }

        pdfLayout.save2();
    }
}
