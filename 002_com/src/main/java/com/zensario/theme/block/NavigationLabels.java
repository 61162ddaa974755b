/*
 * Each method returns the result of one Labels method, so several names give the same text. For
 * example, getTitle, getHeading and getHeadingLabel all return headingText. Only getCodeSample and
 * getCommandSample take no locale, and getInlineSample passes the STRONG style type along with the
 * locale. The methods hold no state and can be called in any order.
 */
package com.zensario.theme.block;

import com.zensario.theme.StyleType;
import com.zensario.theme.html.Labels;

import java.util.Locale;

/**
 * Sample texts of the theme block and PDF page previews, under the names these callers use. The
 * texts themselves are those of {@link Labels}.
 */
public final class NavigationLabels {

    /**
     * Private, so the class is used only through its static methods.
     */
    private NavigationLabels() {
    }

    public static String getTitle(Locale locale) {
        return Labels.headingText(locale);
    }

    public static String getHeading(Locale locale) {
        return Labels.headingText(locale);
    }

    public static String getHeadingLabel(Locale locale) {
        return Labels.headingText(locale);
    }

    /**
     * Unlike getTitle, which gives the heading text, this gives the paragraph text.
     */
    public static String getTitleLabel(Locale locale) {
        return Labels.paragraphText(locale);
    }

    public static String getSubtitleLabel(Locale locale) {
        return Labels.bodyText(locale);
    }

    /**
     * Footer, last paragraph, trailing text and label, next label and closing text all give
     * nextText.
     */
    public static String getFooterLabel(Locale locale) {
        return Labels.nextText(locale);
    }

    /**
     * Paragraph, second paragraph, prefix label, subtitle label and middle text all give bodyText.
     */
    public static String getParagraph(Locale locale) {
        return Labels.bodyText(locale);
    }

    /**
     * Sentence, first paragraph, leading text and label, previous label, opening text and intro
     * text all give paragraphText.
     */
    public static String getSentence(Locale locale) {
        return Labels.paragraphText(locale);
    }

    public static String getFirstParagraph(Locale locale) {
        return Labels.paragraphText(locale);
    }

    public static String getSecondParagraph(Locale locale) {
        return Labels.bodyText(locale);
    }

    public static String getLastParagraph(Locale locale) {
        return Labels.nextText(locale);
    }

    public static String getLeadingText(Locale locale) {
        return Labels.paragraphText(locale);
    }

    public static String getTrailingText(Locale locale) {
        return Labels.nextText(locale);
    }

    public static String getLeadingLabel(Locale locale) {
        return Labels.paragraphText(locale);
    }

    public static String getTrailingLabel(Locale locale) {
        return Labels.nextText(locale);
    }

    public static String getPrefixLabel(Locale locale) {
        return Labels.bodyText(locale);
    }

    public static String previousLabel(Locale locale) {
        return Labels.paragraphText(locale);
    }

    public static String nextLabel(Locale locale) {
        return Labels.nextText(locale);
    }

    public static String getStepText(Locale locale) {
        return Labels.stepText(locale);
    }

    /**
     * Returns the same single string as getStepText, not a list of labels.
     */
    public static String getLabels(Locale locale) {
        return Labels.stepText(locale);
    }

    public static String getCaption(Locale locale) {
        return Labels.imageCaption(locale);
    }

    /**
     * Gives the whole image caption, the same text as getCaption.
     */
    public static String getCaptionSuffix(Locale locale) {
        return Labels.imageCaption(locale);
    }

    public static String getPreformattedText(Locale locale) {
        return Labels.preText(locale);
    }

    public static String getCodeSample() {
        return Labels.codeSample();
    }

    public static String getCommandSample() {
        return Labels.commandSample();
    }

    /**
     * The character sample is always the one for the STRONG style.
     */
    public static String getInlineSample(Locale locale) {
        return Labels.getCharacterSample(locale, StyleType.STRONG);
    }

    public static String[] getFootnotes(Locale locale) {
        return Labels.footnotes(locale);
    }

    public static String[] getListItems(Locale locale) {
        return Labels.listItems(locale);
    }

    /**
     * Gives the same list items as getListItems.
     */
    public static String[] getListMarkers(Locale locale) {
        return Labels.listItems(locale);
    }

    public static String[] getDefinitions(Locale locale) {
        return Labels.definitionPairs(locale);
    }

    /**
     * Gives the same pairs array as getDefinitions.
     */
    public static String[] getDefinitionItems(Locale locale) {
        return Labels.definitionPairs(locale);
    }

    // The names the PDF style previews call.

    public static String getOpeningText(Locale locale) {
        return Labels.paragraphText(locale);
    }

    public static String getIntroText(Locale locale) {
        return Labels.paragraphText(locale);
    }

    public static String getMiddleText(Locale locale) {
        return Labels.bodyText(locale);
    }

    public static String getClosingText(Locale locale) {
        return Labels.nextText(locale);
    }

    /**
     * Takes the ordered list items, while getListItems takes listItems.
     */
    public static String[] getListItemTexts(Locale locale) {
        return Labels.orderedListItems(locale);
    }
}
