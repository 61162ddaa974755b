/*
 * Writes a fixed advertising block into the supplied builder, but only when the book has ad
 * support enabled. Otherwise it writes nothing.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;

public class AdvertisingPanel extends WebComponent {

    private Book book;


    public AdvertisingPanel(Book book) {
        this.book = book;
    }


    @Override
    public final void renderTo(HtmlBuilder out) {
        // The early return leaves the builder untouched.
        if (!this.book.isAdSupport()) {
            return;
        }

        out.openTag("div", "class", "rabbitz_ad");
        {
            // appendRaw inserts the text unescaped, so the bold markup in the paragraph below is
            // rendered as HTML.
            out.openTag("h1").appendRaw("광고").openTag("/h1");
            out.openTag("p").appendRaw("<b>샘플소프트 북</b>으로 이 문서를 만들었습니다. 자세한 사항은 ").openTag("a", "href", "http://www.samplesoft.example", "target", "_blank").appendRaw("샘플소프트 홈페이지").openTag("/a").appendRaw("를 참고하세요.").openTag("/p");
        }
        out.openTag("/div");
    }
}
