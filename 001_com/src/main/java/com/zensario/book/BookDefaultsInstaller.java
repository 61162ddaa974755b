/*
 * Seeds a fresh installation with a starter set of records: a web theme, a PDF theme, a web viewer
 * style and an A4 PDF page layout. Each record is named and localized for either a Korean session
 * or a US one. installDefaults returns at once when any Theme row exists, so repeated calls create
 * the set only while the theme table is empty. Both themes go through registerTheme, which styles
 * each one from a rule set held in one shared LocaleThemes before saving it.
 */
package com.zensario.book;

import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.domain.layout.PdfPageLayoutDefaults;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.model.ModelDao;
import com.zensario.theme.Theme;
import com.zensario.theme.ThemeType;
import com.zensario.theme.loader.LocaleThemes;
import com.zensario.theme.loader.RuleSet;

import java.util.Locale;

final class BookDefaultsInstaller {
    final void installDefaults() {
        // Only the Theme count is checked, so the viewer style and page layout below are created
        // solely as part of the same first run.
        long numberOfExistingThemes = ModelDao.countAll(Theme.class);
        boolean hasAnyTheme = (numberOfExistingThemes != 0);
        if (hasAnyTheme) return;

        // One LocaleThemes instance serves both registerTheme calls, which look up rule sets in it
        // by locale.
        LocaleThemes ruleSets = new LocaleThemes();

        if (LocaleResolver.isKoreanSession()) {
            Theme webTheme = new Theme();
            webTheme.setName("기본 웹 테마");
            webTheme.setType(ThemeType.WEB);
            webTheme.setLocale(Locale.KOREAN);
            registerTheme(webTheme, ruleSets);

            Theme pdfTheme = new Theme();
            pdfTheme.setName("기본 PDF 테마");
            pdfTheme.setType(ThemeType.PDF);
            pdfTheme.setLocale(Locale.KOREAN);
            registerTheme(pdfTheme, ruleSets);
        } else {
            Theme webTheme = new Theme();
            webTheme.setName("Default Web Theme");
            webTheme.setType(ThemeType.WEB);
            webTheme.setLocale(Locale.US);
            registerTheme(webTheme, ruleSets);

            Theme pdfTheme = new Theme();
            pdfTheme.setName("Default PDF Theme");
            pdfTheme.setType(ThemeType.PDF);
            pdfTheme.setLocale(Locale.US);
            registerTheme(pdfTheme, ruleSets);
        }

        WebViewerStyle webViewerPageLayout = new WebViewerStyle();
        webViewerPageLayout.prepareForSave();
        if (LocaleResolver.isKoreanSession()) {
            webViewerPageLayout.setName("기본 웹 뷰어 레이아웃");
        } else {
            webViewerPageLayout.setName("Default Web Viewer Layout");
        }
        webViewerPageLayout.save();

        PdfPageLayout pdfPageLayout = new PdfPageLayout();

        if (LocaleResolver.isKoreanSession()) {
            pdfPageLayout.setName("기본 PDF 페이지 레이아웃 - A4");
            pdfPageLayout.setLocale(Locale.KOREAN);
        } else {
            pdfPageLayout.setName("Default PDF Page Layout - A4");
            pdfPageLayout.setLocale(Locale.US);
        }
        // 21.0 by 29.7 are the A4 proportions named in the layout title.
        pdfPageLayout.setWidth(21.0);
        pdfPageLayout.setHeight(29.7);
        pdfPageLayout.setMarginTop(2.54);
        pdfPageLayout.setMarginBottom(2.54);
        pdfPageLayout.setMarginInsideLeft(1.91);
        pdfPageLayout.setMarginOutsideLeft(1.91);
        pdfPageLayout.setMarginInsideRight(1.91);
        pdfPageLayout.setMarginOutsideRight(1.91);
        // Runs on the layout after its size and margins are set and before it is saved, so the
        // saved row carries whatever applyDefaults adds.
        new PdfPageLayoutDefaults(pdfPageLayout).applyDefaults();
        pdfPageLayout.save();
    }

    /**
     * Looks up the rule set for the theme's locale; when there is none, the theme is still saved,
     * just unstyled.
     */
    private static void registerTheme(Theme theme, LocaleThemes ruleSets) {
        RuleSet ruleSet = ruleSets.forLocale(theme.getLocale());
        if (ruleSet != null) {
            ruleSet.apply(theme);
        }
        theme.save();
    }
}
