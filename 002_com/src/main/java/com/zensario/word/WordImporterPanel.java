/*
 * Builds the HTML preview shown before a Word import is saved. It contains a form with the
 * document title, type, language and two import options, then each parsed element rendered in
 * order under a temporary id, then split, remove and restore links. Heading numbers are wrapped in
 * a span, and image addresses are redirected to the temporary image endpoint.
 */
package com.zensario.word;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.LanguageGroupModelHandler;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.DocumentTypeModelHandler;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.imports.word.WordBookImporter;
import com.zensario.html.ButtonGroup;
import com.zensario.html.DefinitionFieldset;
import com.zensario.html.Form;
import com.zensario.html.InlineEditor;
import com.zensario.html.OptionFieldset;
import com.zensario.html.Button;

import java.io.File;
import java.util.Locale;

public final class WordImporterPanel {
    private File file;
    private WordBookImporter documentBody;
	private HeadingNumberParser numberParser;

    public WordImporterPanel(File file, WordBookImporter documentBody) {
		this.numberParser = new HeadingNumberParser();
        this.file = file;
        this.documentBody = documentBody;
    }

    public final String toHtml() {
        HtmlBuilder htmlWriter = new HtmlBuilder();
        // The panel carries the uploaded file's name in data-file-id.
        htmlWriter.openTag("div", "id", "word_importer_panel", "data-file-id", this.file.getName());
        Form form = new Form("word_importer_form");
        form.addChild(new InlineEditor("book_title", this.documentBody.getTitle()));
        DefinitionFieldset definitionFieldset = new DefinitionFieldset();
        definitionFieldset.addEnumEntry("type", DocumentType.BOOK, DocumentTypeModelHandler.createWebViewerLayout());
        Locale locale = RequestContext.getUser().getLocale();
        // Any English locale preselects en_US; other users get their own locale preselected.
        if (locale.getLanguage().equals("en")) {
            locale = new Locale("en", "US");
        }
        definitionFieldset.addSelectedSelectEntry("language", locale.toString(), new LanguageGroupModelHandler());
        form.addChild(definitionFieldset);
        OptionFieldset optionFieldset = new OptionFieldset();
        optionFieldset.addOption("set_table_layout_as_auto");
        optionFieldset.addOption("erase_numberings");
        form.addChild(optionFieldset);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.addButton("save");
        form.addChild(buttonGroup);
        form.writeTo(htmlWriter);
        htmlWriter.openTag("div", "id", "content");
        int index = 0;
        for (Object item : documentBody.getElements()) {
            ChapterElement element = (ChapterElement) item;
            // Ids run temp_0, temp_1 and so on in element order, and the address rewrites below
            // search for this id.
            element.setId("temp_" + index++);

            if (element.isHeading()) {
				// Changes the element's content itself, so the number span is part of the rendered
				// output.
				element.setContent(numberParser.wrapNumbering(element.getContent()));
			}
            // For an image, the first getter address is replaced by the temp image address ending
            // in the element content. Otherwise each inline address such as
            // "/r/book_image/inline/temp_3_abc" becomes
            // "/r/import_chapter_from_file/get_temp_image/abc".
            String content = element.applyInsertHook();
            // image links point to the temporary upload until the import is saved
            String html = element.isImage() ?
                    content.replaceFirst("/r/book_image/get/" + element.getId(), "/r/import_chapter_from_file/get_temp_image/" + element.getContent()) :
                    content.replaceAll("/r/book_image/inline/" + element.getId() + "_", "/r/import_chapter_from_file/get_temp_image/");
            htmlWriter.appendRaw(html);
        }
        htmlWriter.openTag("div", "id", "word_importer_tool");
        htmlWriter.openTag("a", "href", "#", "class", "split_chapter").appendMessage("label.split_chapter").openTag("/a");
        htmlWriter.openTag("a", "href", "#", "class", "remove").appendMessage("label.remove").openTag("/a");
        htmlWriter.openTag("a", "href", "#", "class", "restore").appendMessage("label.restore").openTag("/a");
        // Closes the tool div, then the content div, then the panel div.
        htmlWriter.openTag("/div");
        htmlWriter.openTag("/div");
        htmlWriter.openTag("/div");
        return htmlWriter.toString();
    }

}
