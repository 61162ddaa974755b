/*
 * Drives the book application over HTTP to build one book and checks the Word file it exports. The
 * test creates the book and a chapter through the form endpoints. It saves a text element holding
 * a link and a cite, then uploads a generated PNG placed after that element, reading each new id
 * back from the database. It asks the Word form for its first theme, then builds, downloads and
 * unzips the export with helpers from ExportJobsTest. It checks that each .xml and .rels entry
 * parses, then matches the title page, contents, drawing, hyperlink and footnote with regular
 * expressions.
 */
package com.zensario.book.controller;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Word export of a book made with the book form's title page and contents, and a chapter written in the editor. */
class WordExportJobsTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // One application with the book, visual and drive loaders serves every test in the class;
        // stop below shuts it down after the last one.
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    @Test
    void theWordFileHoldsTitlePageContentsPictureLinkAndFootnote() throws Exception
    {
        // the form's part_of_book boxes share their name: one value a checked box
        WebAppFixture.postBody("/r/book/create/", "application/x-www-form-urlencoded",
                "book%5Btitle%5D=Harbour+notes&book%5Blocale%5D=en&part_of_book=title&part_of_book=toc".getBytes(StandardCharsets.UTF_8));
        // The create call's response is not read; the new book's id is looked up by its title
        // instead.
        String book = WebAppFixture.query("SELECT R_ID FROM R_BOOK WHERE R_TITLE = ?", "Harbour notes");
        WebAppFixture.post("/r/chapter/create/" + book, "chapter[title]", "Tides", "chapter[type]", "CHAPTER");
        String chapter = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER WHERE R_TITLE = ?", "Tides");
        // The element is saved with empty id, previous and next ids; the link and the cite in its
        // content are what the final assertions look for as a hyperlink and a footnote.
        WebAppFixture.ok(WebAppFixture.post("/r/editor/save", "id", "", "chapter_id", chapter, "previous_id", "", "next_id", "",
                "type", "normal", "content", "Boats follow <a href=\"http://harbour.example/tides\">the tide table</a>."
                        + "<cite><span>Printed every week.</span></cite>"));
        // The text element's id is found by a fragment of its content, because the picture upload
        // below passes it as previous_id.
        String text = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE ?", "%Boats follow%");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 30 picture is enough, since only its embedding is checked and never its
        // pixels.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // The nanoTime suffix makes it unlikely that the boundary text occurs inside the PNG bytes
        // or the field values.
        String boundary = "----picture" + System.nanoTime();
        StringBuilder fields = new StringBuilder();
        // Name and value pairs read two at a time, so the array must keep an even length or
        // values[i + 1] runs past its end.
        String[] values = {"chapter_id", chapter, "id", "unknown1", "previous_id", text, "next_id", "", "caption", "The pier"};
        for (int i = 0; i < values.length; i += 2)
        {
            // Each part is the boundary line, a Content-Disposition header, a blank line, the
            // value and a closing CRLF.
            fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(values[i])
                    .append("\"\r\n\r\n").append(values[i + 1]).append("\r\n");
        }
        // The file part's headers end with the blank line; the raw PNG bytes follow directly,
        // which is why the body is assembled as bytes rather than as a String.
        fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"pier.png\"\r\n")
                .append("Content-Type: image/png\r\n\r\n");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(fields.toString().getBytes(StandardCharsets.UTF_8));
        body.write(png.toByteArray());
        // The closing boundary carries the trailing "--" that ends the multipart body.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpResponse<String> uploaded = WebAppFixture.postBody("/r/editor_image/upload/" + chapter, "multipart/form-data; boundary=" + boundary,
                body.toByteArray());
        // Success is judged by an image element now existing in the chapter; the upload's response
        // body is shown only when that check fails.
        assertNotNull(WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_TYPE = 'image' AND R_CHAPTER_ID = ?", chapter),
                uploaded.body());

        String form = WebAppFixture.get("/r/word/form/" + book).body();
        // Taking the first option of the form's word_theme select keeps the test independent of
        // theme names.
        WebAppFixture.post("/r/word/build/" + book, "word_theme", ExportJobsTest.firstOption(form, "word_theme"));
        Map<String, String> docx = ExportJobsTest.unzip(ExportJobsTest.downloaded("/r/word/download/" + book));
        DocumentBuilderFactory xml = DocumentBuilderFactory.newInstance();
        xml.setNamespaceAware(true);
        for (Map.Entry<String, String> entry : docx.entrySet())
        {
            // Only XML and relationship entries are parsed, and media entries are skipped; parse
            // throws on malformed XML, and with namespace awareness on, prefixes such as w: and r:
            // must be declared.
            if (entry.getKey().matches(".*\\.(xml|rels)$"))
            {
                xml.newDocumentBuilder().parse(new ByteArrayInputStream(entry.getValue().getBytes(StandardCharsets.UTF_8)));
            }
        }
        String document = docx.get("word/document.xml");
        String relationships = docx.get("word/_rels/document.xml.rels");
        // the title page, then the table of contents linking to the chapter's title
        assertTrue(Pattern.compile("<w:sz w:val=\"56\" />.*Harbour notes.*Table of Contents.*_Ref" + chapter + ".*Tides", Pattern.DOTALL)
                .matcher(document).find(), document);
        // The non-greedy match takes the embed relationship id of the first drawing in the
        // document.
        Matcher picture = Pattern.compile("<w:drawing>.*?r:embed=\"(rId\\d+)\"", Pattern.DOTALL).matcher(document);
        assertTrue(picture.find(), document);
        // That id is resolved in the relationships part; its Target is relative to word/, so a
        // Target of media/x.png must exist in the zip as word/media/x.png.
        Matcher image = Pattern.compile("Id=\"" + picture.group(1) + "\" Type=\"[^\"]*/image\" Target=\"(media/[^\"]+)\"").matcher(relationships);
        assertTrue(image.find(), relationships);
        assertTrue(docx.containsKey("word/" + image.group(1)), docx.keySet().toString());
        // The relationship id on the hyperlink whose text is the link's text must point at the
        // link's address in the relationships part.
        Matcher link = Pattern.compile("<w:hyperlink r:id=\"(rId\\d+)\">.*?the tide table", Pattern.DOTALL).matcher(document);
        assertTrue(link.find(), document);
        assertTrue(relationships.contains("Id=\"" + link.group(1) + "\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink\" Target=\"http://harbour.example/tides\""), relationships);
        // The cite becomes the document's first footnote with id 1, and footnotes.xml must hold
        // its text under that same id.
        assertTrue(document.contains("<w:footnoteReference w:id=\"1\" />"), document);
        assertTrue(Pattern.compile("<w:footnote w:id=\"1\">.*Printed every week\\.", Pattern.DOTALL).matcher(docx.get("word/footnotes.xml")).find(),
                docx.get("word/footnotes.xml"));
    }
}
