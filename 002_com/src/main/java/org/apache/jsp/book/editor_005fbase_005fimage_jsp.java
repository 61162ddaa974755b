/*
 * Renders the image editor form, written hidden. The form holds a mode radio group, a file upload
 * link with a clipboard image area, book and chapter pickers, URL and other text areas, an
 * omit-caption checkbox, a caption editor with its toolbar, and a footer of save, cancel and
 * hidden fields. _jspService writes the static markup and calls one private render helper per
 * custom tag, in document order. Each helper builds its tag through the lazily created instance
 * manager, sets its attributes, runs it, and destroys or releases it in a finally block. A helper
 * returns true only for a classic tag whose doEndTag yields SKIP_PAGE, and _jspService then
 * returns at once.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.base.web.tag.TextAreaTag;

import javax.servlet.ServletException;

public final class editor_005fbase_005fimage_jsp extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

    private static final javax.servlet.jsp.JspFactory _jspxFactory =
            javax.servlet.jsp.JspFactory.getDefaultFactory();

    private static java.util.Map _jspx_dependants;

    static {
        _jspx_dependants = new java.util.HashMap(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final java.util.Map getDependants() {
        return _jspx_dependants;
    }

    private volatile javax.el.ExpressionFactory _jsp_expressionfactory;

    private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
        if (_jsp_expressionfactory == null) {
            synchronized (this) {
                if (_jsp_expressionfactory == null) {
                    _jsp_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return _jsp_expressionfactory;
    }

    /**
     * Volatile, so a thread that reads it as non-null also sees a fully built manager. It is set
     * at most once, by the double-checked lock below.
     */
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    /**
     * The first tag render creates the manager from this servlet's config under a lock on the page
     * instance, and later calls return the field without locking. Each helper calls this twice:
     * once to initialize its tag and once to destroy or release it.
     */
    private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return _jsp_instancemanager;
    }

    @Override
    public final void _jspInit() {
    }

    private static void _jspDestroy() {
    }

    @Override
    public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
          throws java.io.IOException, javax.servlet.ServletException {

        final javax.servlet.jsp.PageContext pageContext;
        javax.servlet.jsp.JspWriter out = null;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        javax.servlet.jsp.PageContext _jspx_page_context = null;


        try {
            response.setContentType("text/html; charset=UTF-8");
            // The content type is set before any output. The page context then asks for a session,
            // an 8192-character auto-flushing buffer and no error page URL.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // Discards the blank lines buffered above so the form is the first thing written. This
            // is only possible because the buffer has not been flushed yet.
            out.clear();
            out.write('\n');
            out.write('\n');
            // The form starts with display none and posts as multipart/form-data, which the file
            // input below needs in order to send its content as a file part.
            out.write("<form id=\"image_editor\" class=\"editor shadow\" style=\"display: none;\"\n");
            out.write("action=\"#\" method=\"post\" enctype=\"multipart/form-data\">\n");
            out.write("<header>\n");
            // A true result means a tag asked to skip the page. For example, if renderUndoTool
            // returned true, output would stop after the undo tool, leaving redo, the editable div
            // and the whole footer unwritten. The finally block still releases the page context.
            if (renderModeRadioGroup((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            out.write("</header>\n");
            out.write("<section>\n");
            out.write("<p class=\"item file\" style=\"height: 20px;\">\n");
            out.write("<span class=\"upload_link\">\n");
            out.write("<a class=\"link\" href=\"#\">");
            final java.lang.String uploadFileKey = "label.image_upload_file";
            out.print(I18n.getText(uploadFileKey /* label.image_upload_file */));
            out.write("</a>\n");
            // file_content is the name under which the chosen file arrives in the multipart
            // request.
            out.write("<input id=\"image_upload_file\" name=\"file_content\" type=\"file\">\n");
            out.write("</span>\n");
            out.write("<p class=\"item file\">\n");
            // The clipboard image and its hidden id input are written with no src and no value.
            out.write("<img id=\"clipboard_image\" style=\"display: none;\">\n");
            out.write("<input id=\"clipboard_image_id\" name=\"clipboard_image_id\" type=\"hidden\">\n");
            out.write("<p class=\"item file clipboard_message\">");
            final java.lang.String pasteClipboardKey = "label.paste_clipboard_image";
            out.print(I18n.getText(pasteClipboardKey /* label.paste_clipboard_image */));
            out.write('\n');
            out.write("<p class=\"item reference\">\n");
            // The book drop-down comes from a handler class named by string, while the chapter
            // select right after it is written with no options.
            if (renderBookDropDown((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            out.write("<select id=\"image_editor_chapter_id\"></select>\n");
            if (renderImageReferenceHidden((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            out.write("<div id=\"image_eidtor_figure_panel\" class=\"item reference\"></div>\n");
            out.write("<dl>\n");
            out.write("<dt class=\"item url\">");
            // The URL and other rows each pair a label and a text area whose label key and area id
            // are the same string: image_upload_url and image_upload_other.
            if (renderUrlLabel((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            out.write("<dd class=\"item url\">");
            if (renderUrlTextArea((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            out.write("<dt class=\"item other\">");
            if (renderOtherLabel((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            out.write("<dd class=\"item other\">");
            if (renderOtherTextArea((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            out.write("</dl>\n");
            out.write("<p id=\"image_omit_caption\">\n");
            out.write("<label>");
            // The checkbox is written inside the label, ahead of its localized text, so clicking
            // the text also toggles the box.
            if (renderOmitCaptionCheckbox((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            final java.lang.String omitCaptionKey = "label.omit_caption";
            out.print(I18n.getText(omitCaptionKey /* label.omit_caption */));
            out.write("</label>\n");
            out.write("<div id=\"image_caption_editor\">\n");
            out.write("<header>\n");
            // Caption toolbar: a character drop-down, then eight LinkTag tools in the order link,
            // mark, note, inline_image, special_character, clear_format, undo, redo. Each of the
            // eight can end the page by returning SKIP_PAGE.
            if (renderCharacterDropDown((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderLinkTool((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderMarkTool((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderNoteTool((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderInlineImageTool((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderSpecialCharacterTool((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderClearFormatTool((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderUndoTool((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderRedoTool((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write("\n");
            out.write("</header>\n");
            // This contenteditable div is the editable area of the caption editor. Because it has
            // no name attribute, it is not submitted as a form field.
            out.write("<div class=\"editable element\" contenteditable=\"true\"></div>\n");
            out.write("</div>\n");
            out.write("</section>\n");
            out.write("<footer>\n");
            // Save and cancel are the footer's only classic tags. The six hidden-field helpers
            // after them are simple tags and cannot stop the page.
            if (renderSaveButton((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderCancelLink((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            // Hidden fields under the request names chapter_id, editor_id, id, previous_id,
            // next_id and caption, each with an id that starts with image_upload_.
            if (renderChapterIdHidden((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderEditorIdHidden((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderIdHidden((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderPreviousIdHidden((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderNextIdHidden((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write('\n');
            if (renderCaptionHidden((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write("\n");
            out.write("</footer>\n");
            out.write("</form>\n");
            out.write('\n');
        } catch (final java.lang.Throwable t) {
            if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (final java.io.IOException e) {
                    }
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Radio group with id mode and value file. The handler attribute is a fully qualified class
     * name passed as plain text.
     */
    private boolean renderModeRadioGroup(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final RadioGroupTag tag = new RadioGroupTag();
        // The instance manager initializes the tag (injection and post-construct handling) before
        // any attribute is set. The matching destroyInstance in the finally runs even when doTag
        // throws.
        _jsp_getInstanceManager().newInstance(tag);
        try {
            // The context is set first, then the attributes, then doTag. doTag must come last so
            // the tag sees every attribute.
            tag.setJspContext(_jspx_page_context);
            tag.setId("mode");
            tag.setValue("file");
            tag.setHandler("com.zensario.book.domain.ImageUploadGroupModelHandler");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        // Simple tags have no SKIP_PAGE result, so this helper returns false whenever doTag
        // completes, and the caller carries on.
        return false;
    }

    /**
     * Book drop-down with id image_editor_book_id. Like the mode group, its handler is a class
     * name string.
     */
    private boolean renderBookDropDown(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final DropDownBoxTag tag = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setId("image_editor_book_id");
            tag.setHandler("com.zensario.book.domain.BookGroupModelHandler");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Hidden image_reference field. Unlike the footer hidden fields, only an id is set here and no
     * name.
     */
    private boolean renderImageReferenceHidden(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final HiddenTag tag = new HiddenTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setId("image_reference");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Label for the URL row, built from the key image_upload_url.
     */
    private boolean renderUrlLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final LabelTag tag = new LabelTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setKey("image_upload_url");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * URL text area: image_upload_url is its id on the page, and url_content is its name in the
     * submitted form.
     */
    private boolean renderUrlTextArea(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final TextAreaTag tag = new TextAreaTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setId("image_upload_url");
            tag.setName("url_content");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Label for the second text row, keyed image_upload_other.
     */
    private boolean renderOtherLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final LabelTag tag = new LabelTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setKey("image_upload_other");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Text area image_upload_other, submitted as other_content.
     */
    private boolean renderOtherTextArea(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final TextAreaTag tag = new TextAreaTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setId("image_upload_other");
            tag.setName("other_content");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Checkbox omit_image_caption with the value true. No name is set on the tag here.
     */
    private boolean renderOmitCaptionCheckbox(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final CheckboxTag tag = new CheckboxTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setId("omit_image_caption");
            tag.setValue("true");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Character drop-down at the head of the caption toolbar, with its handler given as a class
     * name string.
     */
    private boolean renderCharacterDropDown(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final DropDownBoxTag tag = new DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setId("image_editor_character");
            tag.setHandler("com.zensario.book.domain.CharacterTypeModelHandler");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    // Classic tags return true when the tag asks to skip the rest of the page.
    private boolean renderLinkTool(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            // Classic protocol: the page context and a null parent, which marks the tag as top
            // level, are set before any attribute. doStartTag and doEndTag then run in that order.
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("link");
            // The start tag's result is not checked. Only doEndTag decides whether the page goes
            // on.
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            // Runs on every exit, including the early true return. It releases the tag and hands
            // it back to the instance manager, with false meaning the tag is not kept for reuse.
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Tool with id mark. Like link, it sets no key and no image.
     */
    private boolean renderMarkTool(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("mark");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * The only toolbar tool given a text key, label.book_note.
     */
    private boolean renderNoteTool(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("note");
            tag.setKey("label.book_note");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Tool inline_image, configured with an id alone.
     */
    private boolean renderInlineImageTool(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("inline_image");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Tool special_character. A SKIP_PAGE from it would stop the toolbar before clear_format, undo
     * and redo are written.
     */
    private boolean renderSpecialCharacterTool(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("special_character");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * First of three tools with an icon path. clear_format, undo and redo each point at a PNG
     * under /resource/image/book/editor/.
     */
    private boolean renderClearFormatTool(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("clear_format");
            tag.setImage("/resource/image/book/editor/clear_format.png");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Undo tool, with the icon undo.png.
     */
    private boolean renderUndoTool(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("undo");
            tag.setImage("/resource/image/book/editor/undo.png");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Redo tool, the last helper called before the caption header closes.
     */
    private boolean renderRedoTool(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("redo");
            tag.setImage("/resource/image/book/editor/redo.png");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Save is a ButtonTag, not a LinkTag, but it follows the same start, end and release sequence
     * and can likewise skip the page.
     */
    private boolean renderSaveButton(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final ButtonTag tag = new ButtonTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("save");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Cancel link, written right after save. It is the last footer helper that can skip the page.
     */
    private boolean renderCancelLink(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("cancel");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Hidden chapter_id with id image_upload_chapter_id. No value is set on the tag here.
     */
    private boolean renderChapterIdHidden(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final HiddenTag tag = new HiddenTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setId("image_upload_chapter_id");
            tag.setName("chapter_id");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Hidden editor_id with id image_upload_editor_id.
     */
    private boolean renderEditorIdHidden(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final HiddenTag tag = new HiddenTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setId("image_upload_editor_id");
            tag.setName("editor_id");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Hidden field sent under the plain name id.
     */
    private boolean renderIdHidden(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final HiddenTag tag = new HiddenTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setId("image_upload_id");
            tag.setName("id");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Hidden previous_id, paired with next_id just after it.
     */
    private boolean renderPreviousIdHidden(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final HiddenTag tag = new HiddenTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setId("image_upload_previous_id");
            tag.setName("previous_id");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Hidden next_id. As a simple tag it cannot skip the page, so unless it throws the footer goes
     * on to caption.
     */
    private boolean renderNextIdHidden(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final HiddenTag tag = new HiddenTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setId("image_upload_next_id");
            tag.setName("next_id");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }

    /**
     * Hidden caption, the final helper call before the footer and the form are closed.
     */
    private boolean renderCaptionHidden(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
        _jspx_page_context.getOut();
        final HiddenTag tag = new HiddenTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setJspContext(_jspx_page_context);
            tag.setId("image_upload_caption");
            tag.setName("caption");
            tag.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(tag);
        }
        return false;
    }
}
