/*
 * Returns an inline sample sentence with one phrase wrapped in the style type's own HTML tag and
 * CSS. The tag fills %1$s twice, once to open and once to close.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;

final class SampleSentenceBlock extends BlockRenderer {

    @Override
    public final String render(Style content) {
        String pattern;

        // Only an "en" language gets the English sentence; every other language gets the Korean
        // one.
        if ("en".equals(locale().getLanguage())) {
            pattern = "Up where the seasons pass, <%1$s style=\"%2$s\">the sky</%1$s> is filled with autumn.";
        } else {
            pattern = "계절이 지나가는 <%1$s style=\"%2$s\">하늘에는</%1$s> 가을로 가득 차있읍니다.";
        }

        return String.format(pattern, content.getType().getHtmlTag(), content.toCssDeclarations());
    }
}
