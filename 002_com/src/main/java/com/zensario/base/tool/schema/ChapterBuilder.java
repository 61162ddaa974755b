/*
 * Turns marked-up plain text into an ordered list of ChapterElement objects, and also acts as a
 * FileHandler that stores an uploaded file under a chosen name and records it as an Upload.
 * parseContent walks the text line by line, collecting lines in one shared buffer and calling
 * flushElement whenever a marker ends the current element; image markers download their file on
 * the way. A private path collects values for a Table and renders them as a single INSERT
 * statement, while rate tracks progress for isComplete and toJson.
 */
package com.zensario.base.tool.schema;

import com.zensario.base.domain.ModuleType;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.json.AttributesParser;
import com.zensario.base.web.upload.FileHandler;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.util.AppEnvironment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.activation.MimetypesFileTypeMap;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.lang3.StringUtils;

public class ChapterBuilder implements FileHandler {

    private Table table;

    /**
     * InsertValue entries in insertion order; this order fixes both the column list and the VALUES
     * list.
     */
    private List values;

    /**
     * Progress percentage; 100 or more counts as complete.
     */
    public int rate;

    public String fileName;

    public ModuleType contentType;

    public Chapter chapter;

    /**
     * Raw list of ChapterElement objects, replaced by a new list on every parseContent call.
     */
    public List elements;

    private ChapterBuilder(final Table table) {
        values = new ArrayList();
        this.table = table;
    }

    /**
     * The column is looked up on the table by name, and InsertValue turns the value #{uuid} into a
     * freshly generated random token.
     */
    private void addValue(final String columnName, final String value) {
        Column column = table.findColumn(columnName);
        values.add(new InsertValue(this,column, value));
    }

    /**
     * Needs at least one value, since the closing parentheses are appended only after the last
     * item. Numeric columns are written bare and all others in single quotes, so ID (INTEGER) 5
     * and NAME x give INSERT INTO T (ID, NAME) VALUES(5, 'x').
     */
    private String buildInsertSql() {
        StringBuilder sql = new StringBuilder();
        sql.append(new StringBuilder("INSERT INTO ").append(table.getName()).append(" (").toString());
        for (int i = 0; i < values.size(); i++) {
            InsertValue value = (InsertValue) values.get(i);
            sql.append(value.column.getName());
            if (i < values.size() - 1) {
                sql.append(", ");
            }
            else {
                sql.append(") ");
            }
        }
        sql.append("VALUES(");
        for (int i = 0; i < values.size(); i++) {
            InsertValue value = (InsertValue) values.get(i);
            if (value.column.isNumeric()) {
                sql.append(value.value);
            }
            else {
                sql.append(new StringBuilder("'").append(value.value).append("'").toString());
            }
            if (i < values.size() - 1) {
                sql.append(", ");
            }
            else {
                sql.append(")");
            }
        }
        return sql.toString();
    }

    public ChapterBuilder() {
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public boolean isComplete() {
        return (rate >= 100);
    }

    public String toJson() {
        // The rate is written as a quoted string, for example {"rate": "42"}.
        return String.format("{\"rate\": \"%d\"}", rate);
    }

    private ChapterBuilder(final String fileName) {
        this(fileName, ModuleType.BOOK);
    }

    public ChapterBuilder(final String fileName, final ModuleType contentType) {
        this.fileName = fileName;
        this.contentType = contentType;
    }

    /**
     * @see FileHandler#saveFile(FileItem,String)
     */
    @Override
    public void saveFile(final FileItem fileItem, final String fieldId) throws Exception {
        // The item is written under fileName in the directory of the File that Upload.setValue
        // returns for the client's file name. The Upload record is then filled with size, module
        // type and content type, and created.
        File file = Upload.setValue(fileItem.getName());
        fileItem.write(new File(file.getParentFile(), fileName));
        Upload upload = new Upload(fileName, file, true);
        upload.setFileName(fileName);
        upload.setSize(fileItem.getSize());
        upload.setType(contentType);
        upload.setContentType(fileItem.getContentType());
        upload.create();
    }

    private ChapterBuilder(final Chapter chapter) {
        this.chapter = chapter;
    }

    /**
     * Requires the chapter field to be set, because flushElement reads its id. Empty lines are
     * skipped except inside a code block. Every marker first flushes the pending buffer, and the
     * heading, headline, note and image markers then flush their own text at once as a single
     * element. For example, (T2)Intro yields a heading2 element with content Intro.
     */
    @SuppressWarnings({"rawtypes"})
    public void parseContent(String content) {
        elements = new ArrayList();
        StringBuilder buffer = new StringBuilder();
        String type = null;
        for (String line : content.split("\\n")) {
            if (!StringUtils.isEmpty(line) || "code".equals(type)) {
                if (line.startsWith("(BREAK)")) {
                    flushElement(buffer, type);
                }
                else if (line.matches("\\(T\\d\\).*")) {
                    flushElement(buffer, type);
                    // The pattern matches one digit only, so the level is the character at index 2
                    // and the text starts at index 4.
                    type = new StringBuilder("heading").append(line.charAt(2)).toString();
                    buffer.append(line.substring(4));
                    flushElement(buffer, type);
                }
                else if (line.startsWith("(H)")) {
                    flushElement(buffer, type);
                    type = "headline";
                    buffer.append(line.substring(3));
                    flushElement(buffer, type);
                }
                else if (line.startsWith("(NOTE)")) {
                    flushElement(buffer, type);
                    type = "note";
                    buffer.append(line.substring(6));
                    flushElement(buffer, type);
                }
                else if (line.startsWith("(IMAGE)")) {
                    flushElement(buffer, type);
                    type = "image";
                    appendImage(buffer,line);
                    flushElement(buffer, type);
                }
                else if (line.startsWith("(CODE_)")) {
                    // The code markers carry no text; they only switch the type, and the closing
                    // marker returns to normal.
                    flushElement(buffer, type);
                    type = "code";
                }
                else if (line.startsWith("(_CODE)")) {
                    flushElement(buffer, type);
                    type = "normal";
                }
                else  {
                    // Outside code, lines are trimmed and joined with a blank line into one normal
                    // paragraph. Inside code, lines keep their indentation and are joined by
                    // single newlines.
                    if (!"code".equals(type)) {
                        type = "normal";
                        if (buffer.length() > 0) {
                            buffer.append("\n\n");
                        }
                        line = line.trim();
                    }
                    else if (buffer.length() > 0) {
                        buffer.append("\n");
                    }
                    buffer.append(line);
                }

            }
        }
        // Emits whatever is still buffered when the input ends, such as the text of an unclosed
        // code block.
        flushElement(buffer, type);

        // link each element to the one before it
        ChapterElement earlier = null;
        for (Iterator e = elements.iterator(); e.hasNext();) {
            ChapterElement ce = (ChapterElement) e.next();
            // Each element passes the id of the element before it as the first argument of link;
            // the first element passes null.
            ce.link(earlier == null ? null : earlier.getId(), null);
            earlier = ce;
        }
    }

    /**
     * The text after (IMAGE) is parsed for title and url attributes. The url is downloaded into a
     * file named by a random token, placed beside the File that Upload.setValue returns for the
     * url, with the byte count summed while copying. The saved Upload's id is then appended as
     * title/id. Any failure is rethrown unchecked, which aborts the whole parse.
     */
    private static void appendImage(final StringBuilder buffer, final String line) {
        try {
            String uuid = AppEnvironment.randomHexToken();

            Attributes attributes = new AttributesParser().parse(line.substring(7));
            String title = attributes.get("title");
            String url = attributes.get("url");

            URLConnection connection = new URL(url).openConnection();

            File folder = Upload.setValue(url);
            File f = new File(folder.getParentFile(), uuid);

            int size = 0;
            try (BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f))) {
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = bis.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                    size += len;
                }
            }
            Upload upload = new Upload(uuid, folder);
            upload.setSize(size);
            upload.setContentType(new MimetypesFileTypeMap().getContentType(f));
            upload.save();
            buffer.append(title + "/" + upload.getId());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing on an empty buffer, so repeated flushes add no elements. Otherwise it adds one
     * element of the given type tagged with the chapter's id, then clears the buffer for the next
     * element.
     */
    public void flushElement(StringBuilder buffer, String type) {
        if (buffer.length() > 0) {
            ChapterElement element = new ChapterElement();
            element.setType(type);
            element.setContent(buffer.toString());
            element.setAttribute("CHAPTER_ID", (Object) chapter.getId());
            elements.add(element);
            buffer.setLength(0);
        }
    }
}
