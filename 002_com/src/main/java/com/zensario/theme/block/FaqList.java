/*
 * Renders a definition list of two fixed question-and-answer pairs. The list takes the style's own
 * declarations, and each question and answer takes its matching child style. The pairs are kept in
 * a two-column array, question first, and written in order as dt and dd siblings inside one dl
 * that carries qna_list class names.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

final class FaqList extends BlockRenderer {
    private static final String firstQuestion = "Can a Mac run Windows and Microsoft Office?";
    private static final String firstAnswer = "Yes. Microsoft Office is available for the Mac, and Word, PowerPoint, and Excel files created on a Mac are fully compatible with Windows. " +
            "Most other popular applications are available for the Mac, too. But if you need to use a particular Windows-only application, you have a few options: " +
            "Boot Camp comes with every new Mac, and it lets you run Windows natively \u2014 as if your Mac were a PC. " +
            "If you want to run Mac OS X and Windows side by side, you can purchase Parallels Desktop for Mac or VMware Fusion. Install one of these applications, " +
            "along with the Windows Installation CDs, and you can run the occasional Windows program right next to your Mac applications, without having to restart.";
    private static final String secondQuestion = "Is a Mac safe from PC viruses?";
    private static final String secondAnswer = "Yes. The Mac OS X operating system isn\u2019t susceptible to the thousands of viruses " +
            "plaguing Windows-based computers. " +
            "And although no computer connected to the Internet is completely immune to all viruses and spyware, " +
            "Mac OS X has built-in defenses designed with your safety in mind. " +
            "The Mac web browser, Safari, alerts you whenever you\u2019re downloading an application \u2014 even if it\u2019s disguised as a picture or movie file. " +
            "And Apple continually makes free security updates available for Mac owners. " +
            "You can even have them download automatically.";

    @Override
    protected final void renderContent(Style style) {
        String ds = style.toCssDeclarations();
        String qs = style.getChildCss(StyleType.QNA_LIST_QUESTION);
        String as = style.getChildCss(StyleType.QNA_LIST_ANSWER);
        // Each inner array is {question, answer}: index 0 fills the dt element and index 1 fills
        // the following dd.
        String[][]
                dts = {{firstQuestion, firstAnswer},
                {secondQuestion, secondAnswer}};
        writeFormatted("<dl class='qna_list theme_item' style='%s'>", ds);
        for (int x = 0; x < dts.length; x++) {
            writeFormatted("<dt class='qna_list_question theme_item' style='%s'>%s</dt>", qs, dts[x][0]);
            writeFormatted("<dd class='qna_list_answer theme_item' style='%s'>%s</dd>", as, dts[x][1]);
        }
        // The string itself ends in a newline, so a line break follows the closing tag.
        writeLine("</dl>\n");
    }
}
