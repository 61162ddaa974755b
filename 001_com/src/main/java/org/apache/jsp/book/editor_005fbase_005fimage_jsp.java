/*
 * Renders a hidden multipart form for adding an image: upload mode radios, a file input with
 * optional clipboard paste controls, URL and other text areas, a clip selector, a caption editor
 * with a toolbar, and hidden id and caption fields. _jspService writes the fixed markup and hands
 * each custom tag to a private render method. Each render method makes its own tag instance
 * through a lazily created instance manager and disposes of it in finally. The toolbar links, save
 * and cancel use classic tags whose doEndTag can return SKIP_PAGE, and that makes _jspService
 * return at once, leaving the rest of the form unwritten.
 */
package org.apache.jsp.book;

import com.zensario.base.web.WebUtils;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet class for the image editor form; like the document list page it extends BasePage and
 * reports its dependencies and imports through the two Jasper interfaces.
 */
public final class editor_005fbase_005fimage_jsp extends com.zensario.base.web.BasePage implements org.apache.jasper.runtime.JspSourceDependent, org.apache.jasper.runtime.JspSourceImports {

	/**
	 * Shared factory that hands out and takes back each request's page context.
	 */
	private static final javax.servlet.jsp.JspFactory _jspxFactory =
			javax.servlet.jsp.JspFactory.getDefaultFactory();

	/**
	 * Holds one entry, the shared layout page this form depends on; returned by getDependants.
	 */
	private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

	/**
	 * Package imports for expression evaluation, filled once in the static block.
	 */
	private static final java.util.Set<java.lang.String> _jspx_imports_packages;

	/**
	 * Class imports for expression evaluation, filled once in the static block.
	 */
	private static final java.util.Set<java.lang.String> _jspx_imports_classes;

	static {
		_jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
		_jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
		_jspx_imports_packages = new java.util.HashSet<>();
		_jspx_imports_packages.add("javax.servlet");
		_jspx_imports_packages.add("javax.servlet.http");
		_jspx_imports_packages.add("javax.servlet.jsp");
		_jspx_imports_classes = new java.util.HashSet<>();
		_jspx_imports_classes.add("com.zensario.base.web.Webs");
		_jspx_imports_classes.add("com.zensario.html.Web");
		_jspx_imports_classes.add("com.zensario.base.domain.Preference");
		_jspx_imports_classes.add("com.zensario.util.R");
	}

	/**
	 * Returns the shared map itself, not a copy.
	 */
	public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
		return _jspx_dependants;
	}

	public final java.util.Set<java.lang.String> getPackageImports() {
		return _jspx_imports_packages;
	}

	public final java.util.Set<java.lang.String> getClassImports() {
		return _jspx_imports_classes;
	}

	/**
	 * Set on first use by _jsp_getInstanceManager; volatile so that a thread which sees a non-null
	 * value also sees the fully built manager.
	 */
	private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

	/**
	 * Double-checked locking: the unlocked test skips synchronisation once the field is set, and
	 * the second test inside the lock stops two racing threads from both creating a manager. It
	 * reads getServletConfig, so it must not run before the servlet is initialised.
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

	/**
	 * Serves each request: rejects methods other than GET, POST and HEAD outside an error
	 * dispatch, writes the form through an 8192-character buffered writer, and routes failures to
	 * the page context's error handling.
	 */
	@Override
	public final void _jspService(final HttpServletRequest request, final HttpServletResponse response) throws java.io.IOException, ServletException {
		java.lang.String _jspx_method = request.getMethod();
		// An error dispatch is let through whatever its method; a DELETE outside one, for example,
		// gets 405 and an empty page.
		if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
			return;
		}

		javax.servlet.jsp.JspWriter out = null;
		javax.servlet.jsp.PageContext _jspx_page_context = null;


		try {
			// The content type must come before the first write so the writer encodes the form as
			// UTF-8.
			response.setContentType("text/html; charset=UTF-8");
			_jspx_page_context = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			final javax.servlet.ServletContext application = _jspx_page_context.getServletContext();
			final javax.servlet.ServletConfig config = _jspx_page_context.getServletConfig();
			final javax.servlet.http.HttpSession session = _jspx_page_context.getSession();
			out = _jspx_page_context.getOut();

			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			// Drops the seven buffered newlines so the response starts with the form; this works
			// only because nothing has been flushed yet.
			out.clear();
			out.write('\n');
			out.write('\n');
			// The form starts hidden with action #, and posts as multipart/form-data so the
			// file_content input can carry a file.
			out.write("<form id=\"image_editor\" class=\"editor\" style=\"display: none;\"");
			out.write('\n');
			out.write("action=\"#\" method=\"post\" enctype=\"multipart/form-data\">");
			out.write('\n');
			out.write("<header>");
			out.write('\n');
			// Upload mode radios; the boolean result is ignored here, unlike the toolbar calls
			// further down.
			renderUploadMode(_jspx_page_context);
			out.write('\n');
			out.write("</header>");
			out.write('\n');
			out.write("<section>");
			out.write('\n');
			out.write("<p class=\"item file\" style=\"height: 20px;\">");
			out.write('\n');
			out.write("<span class=\"upload_link\">");
			out.write('\n');
			out.write("<a class=\"link\" href=\"#\">");

			final String key = "label.image_upload_file";
			// Link text is the translation of label.image_upload_file; a null translation prints
			// as the word null.
			out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.image_upload_file"));

			out.write("</a>");
			out.write('\n');
			out.write("<input id=\"image_upload_file\" name=\"file_content\" type=\"file\">");
			out.write('\n');

					// The paste-from-clipboard link is written only when WebUtils.isNotWebkit
					// reports true for this request.
					if (WebUtils.isNotWebkit(request)) {

			out.write("\n<a class=\"link paste_from_clipboard\" href=\"#\">");

			final String key1 = "label.paste_from_clipboard";
			out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.paste_from_clipboard"));

			out.write("</a>");
			out.write('\n');

					}
				
			out.write('\n');
			out.write("</span>");
			out.write('\n');
			out.write("<p class=\"item file\">");
			out.write('\n');
			// clipboard_image starts hidden with no source, and the hidden clipboard_image_id
			// input starts empty.
			out.write("<img id=\"clipboard_image\" style=\"display: none;\">");
			out.write('\n');
			out.write("<input id=\"clipboard_image_id\" name=\"clipboard_image_id\" type=\"hidden\">");
			out.write('\n');

					// The same test gates the contenteditable legacy_clipboard paragraph, which
					// starts hidden and holds the Ctrl+V hint.
					if (WebUtils.isNotWebkit(request)) {

			out.write("\n<p id=\"legacy_clipboard\" style=\"display: none;\" contenteditable=\"true\">");


			final String key2 = "label.paste_clipboard_image_by_ctrl_v";
			out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.paste_clipboard_image_by_ctrl_v"));

			out.write("</p>");
			out.write('\n');

					}
				
			out.write('\n');
			// The clipboard_message paragraph is written whatever the browser test returns.
			out.write("<p class=\"item file clipboard_message\">");

			final String key3 = "label.paste_clipboard_image";
			out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.paste_clipboard_image"));

			out.write('\n');
			out.write("<p class=\"item reference chapter_selector\">");
			out.write('\n');
			// Chapter selector link, followed by an empty span and the image_reference hidden
			// field.
			out.write("<a id=\"image_editor_chapter_selector\" href=\"#\">");

			final String key4 = "label.select_chapter";
			out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.select_chapter"));

			out.write("</a>");
			out.write('\n');
			out.write("<span></span>");
			out.write('\n');
			renderImageReference(_jspx_page_context);
			out.write('\n');
			out.write("<div id=\"image_eidtor_figure_panel\" class=\"item reference\"></div>");
			out.write('\n');
			out.write("<dl>");
			out.write('\n');
			out.write("<dt class=\"item url\">");
			// The label's for and the text area's id are both image_upload_url, so the two stay
			// paired; the text area is submitted as url_content.
			renderUploadUrlLabel(_jspx_page_context);
			out.write('\n');
			out.write("<dd class=\"item url\">");
			renderUrlContent(_jspx_page_context);
			out.write('\n');
			out.write("<dt class=\"item other\">");
			// Same pairing for the other upload: the label's for and the text area's id are both
			// image_upload_other, and it is submitted as other_content.
			renderOtherLabel(_jspx_page_context);
			out.write('\n');
			out.write("<dd class=\"item other\">");
			renderOtherContent(_jspx_page_context);
			out.write('\n');
			out.write("</dl>");
			out.write('\n');
			out.write("<p class=\"item clip\">");
			out.write('\n');
			// Clip drop-down image_clip_id, its options supplied by ClipGroupModelHandler.
			renderClipSelector(_jspx_page_context);
			out.write('\n');
			out.write("<p id=\"image_omit_caption\">");
			out.write('\n');
			out.write("<label>");
			// The checkbox is written inside the label before its translated text, so clicking the
			// text toggles the box.
			renderOmitCaptionBox(_jspx_page_context);

			final String key5 = "label.omit_caption";
			out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.omit_caption"));

			out.write("</label>");
			out.write('\n');
			out.write("<div id=\"image_caption_editor\">");
			out.write('\n');
			out.write("<header>");
			out.write('\n');
			// Caption toolbar: a character type drop-down, then eight link tags in fixed order.
			renderCharacterTypeSelector(_jspx_page_context);
			out.write('\n');
			// Each toolbar call returns true only when its tag's doEndTag gives SKIP_PAGE;
			// returning here ends the request with the form cut off, and finally still releases
			// the page context.
			if (renderLinkTag(_jspx_page_context)) return;
			out.write('\n');
			if (renderMarkLink(_jspx_page_context)) return;
			out.write('\n');
			if (renderNoteLink(_jspx_page_context)) return;
			out.write('\n');
			if (renderInlineImageLink(_jspx_page_context)) return;
			out.write('\n');
			if (renderSpecialCharacterLink(_jspx_page_context)) return;
			out.write('\n');
			if (renderClearFormatLink(_jspx_page_context)) return;
			out.write('\n');
			if (renderUndoLink(_jspx_page_context)) return;
			out.write('\n');
			if (renderRedoLink(_jspx_page_context)) return;
			out.write('\n');
			out.write("</header>");
			out.write('\n');
			// A contenteditable div is not submitted with a form; the only field named caption is
			// the hidden one written in the footer.
			out.write("<div class=\"editable element\" contenteditable=\"true\"></div>");
			out.write('\n');
			out.write("</div>");
			out.write('\n');
			out.write("</section>");
			out.write('\n');
			out.write("<footer>");
			out.write('\n');
			// Save and cancel can also end the page early, and the hidden fields after them are
			// written only if neither does.
			if (renderSaveButton(_jspx_page_context)) return;
			out.write('\n');
			if (renderCancelLink(_jspx_page_context)) return;
			out.write('\n');
			// Hidden fields are submitted as chapter_id, editor_id, id, previous_id, next_id and
			// caption, and every one has an id starting image_upload_.
			renderChapterIdField(_jspx_page_context);
			out.write('\n');
			renderEditorIdField(_jspx_page_context);
			out.write('\n');
			renderUploadIdField(_jspx_page_context);
			out.write('\n');
			renderPreviousIdField(_jspx_page_context);
			out.write('\n');
			renderNextIdField(_jspx_page_context);
			out.write('\n');
			renderCaptionField(_jspx_page_context);
			out.write('\n');
			out.write("</footer>");
			out.write('\n');
			out.write("</form>");
			out.write('\n');
			out.write('\n');
		} catch (final java.lang.Throwable t) {
			// SkipPageException, whether from a simple tag's doTag or elsewhere, ends the page
			// quietly; any other throwable is reported.
			if (!(t instanceof javax.servlet.jsp.SkipPageException)){
				// Committed output is flushed and uncommitted output cleared before the error is
				// handled; an IOException during this is ignored so the original throwable still
				// gets through.
				if (out != null && out.getBufferSize() != 0)
					try {
						if (response.isCommitted()) {
							out.flush();
						} else {
							out.clearBuffer();
						}
					} catch (java.io.IOException e) {}
				// Without a page context, the throwable is wrapped in a ServletException.
				if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
				else throw new ServletException(t);
			}
		} finally {
			// Returns the context to the factory on every path; this also covers the early returns
			// caused by SKIP_PAGE.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

	/**
	 * Simple-tag pattern shared with the other methods that call doTag: create the tag, register
	 * it with the instance manager, set the context and attributes, run doTag, then destroy it in
	 * finally even if doTag throws. It always returns false; a SkipPageException from doTag
	 * propagates to _jspService, whose catch swallows it, so the page just stops.
	 */
	private boolean renderUploadMode(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.RadioGroupTag tag = new com.zensario.base.web.tag.RadioGroupTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setJspContext(_jspx_page_context);
			// The radio group's id is mode and its value is file; ImageUploadGroupModelHandler
			// supplies the choices.
			tag.setId("mode");
			tag.setValue("file");
			tag.setModelHandler("com.zensario.book.domain.ImageUploadGroupModelHandler");
			tag.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(tag);
		}
		return false;
	}

	/**
	 * Hidden field with id image_reference; it sets no name.
	 */
	private boolean renderImageReference(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.HiddenTag tag = new com.zensario.base.web.tag.HiddenTag();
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
	 * Label whose for is image_upload_url; no label key is passed, only the target id.
	 */
	private boolean renderUploadUrlLabel(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setJspContext(_jspx_page_context);
			tag.setFor("image_upload_url");
			tag.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(tag);
		}
		return false;
	}

	/**
	 * Text area with id image_upload_url, submitted as url_content.
	 */
	private boolean renderUrlContent(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.TextAreaTag tag = new com.zensario.base.web.tag.TextAreaTag();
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
	 * Label whose for is image_upload_other; it pairs with the text area from renderOtherContent.
	 */
	private boolean renderOtherLabel(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setJspContext(_jspx_page_context);
			tag.setFor("image_upload_other");
			tag.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(tag);
		}
		return false;
	}

	/**
	 * Text area with id image_upload_other, submitted as other_content.
	 */
	private boolean renderOtherContent(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.TextAreaTag tag = new com.zensario.base.web.tag.TextAreaTag();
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
	 * Drop-down with id image_clip_id; its options come from ClipGroupModelHandler in the video
	 * package.
	 */
	private boolean renderClipSelector(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.DropDownBoxTag tag = new com.zensario.base.web.tag.DropDownBoxTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setJspContext(_jspx_page_context);
			tag.setId("image_clip_id");
			tag.setModelHandler("com.zensario.video.domain.ClipGroupModelHandler");
			tag.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(tag);
		}
		return false;
	}

	/**
	 * Checkbox with id omit_image_caption and value true.
	 */
	private boolean renderOmitCaptionBox(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.CheckboxTag tag = new com.zensario.base.web.tag.CheckboxTag();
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
	 * Drop-down with id image_editor_character at the head of the caption toolbar, its options
	 * from CharacterTypeModelHandler.
	 */
	private boolean renderCharacterTypeSelector(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.DropDownBoxTag tag = new com.zensario.base.web.tag.DropDownBoxTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setJspContext(_jspx_page_context);
			tag.setId("image_editor_character");
			tag.setModelHandler("com.zensario.book.domain.CharacterTypeModelHandler");
			tag.doTag();
		} finally {
			_jsp_getInstanceManager().destroyInstance(tag);
		}
		return false;
	}

	/**
	 * Classic-tag pattern shared by the link and button methods. The page context and a null
	 * parent are set because the tag sits at top level. doStartTag's result is not used, since the
	 * tag has no body, and doEndTag decides whether the page goes on. releaseTag in finally runs
	 * even on the early return; its false argument says the tag is not reused, so it is released
	 * and destroyed.
	 */
	private boolean renderLinkTag(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("link");
			tag.doStartTag();
			// true tells _jspService to return at once, so nothing after this toolbar entry is
			// written.
			if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * Toolbar link with id mark; it follows the renderLinkTag flow.
	 */
	private boolean renderMarkLink(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("mark");
			tag.doStartTag();
			if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * The only toolbar link given a label key, label.book_note.
	 */
	private boolean renderNoteLink(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("note");
			tag.setLabelKey("label.book_note");
			tag.doStartTag();
			if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * Toolbar link with id inline_image; it follows the same flow.
	 */
	private boolean renderInlineImageLink(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("inline_image");
			tag.doStartTag();
			if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * Toolbar link with id special_character; it follows the same flow.
	 */
	private boolean renderSpecialCharacterLink(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("special_character");
			tag.doStartTag();
			if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * The clear_format, undo and redo links each carry an image path under
	 * /resource/image/book/editor/.
	 */
	private boolean renderClearFormatLink(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("clear_format");
			tag.setImage("/resource/image/book/editor/clear_format.png");
			tag.doStartTag();
			if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * Toolbar link with id undo and the undo.png image.
	 */
	private boolean renderUndoLink(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("undo");
			tag.setImage("/resource/image/book/editor/undo.png");
			tag.doStartTag();
			if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * Toolbar link with id redo; it is the last toolbar entry before the editable caption area.
	 */
	private boolean renderRedoLink(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("redo");
			tag.setImage("/resource/image/book/editor/redo.png");
			tag.doStartTag();
			if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * Save uses ButtonTag but has the same start, end and release flow as the links; a SKIP_PAGE
	 * here also drops cancel and every hidden field.
	 */
	private boolean renderSaveButton(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.ButtonTag tag = new com.zensario.base.web.tag.ButtonTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("save");
			tag.doStartTag();
			if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * Cancel link with id cancel; a SKIP_PAGE here drops the hidden fields that follow.
	 */
	private boolean renderCancelLink(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
		_jsp_getInstanceManager().newInstance(tag);
		try {
			tag.setPageContext(_jspx_page_context);
			tag.setParent(null);
			tag.setId("cancel");
			tag.doStartTag();
			if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
				return true;
			}
		} finally {
			org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
		}
		return false;
	}

	/**
	 * Hidden field with id image_upload_chapter_id, submitted as chapter_id.
	 */
	private boolean renderChapterIdField(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.HiddenTag tag = new com.zensario.base.web.tag.HiddenTag();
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
	 * Hidden field with id image_upload_editor_id, submitted as editor_id.
	 */
	private boolean renderEditorIdField(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.HiddenTag tag = new com.zensario.base.web.tag.HiddenTag();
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
	 * Hidden field with id image_upload_id, submitted under the plain name id.
	 */
	private boolean renderUploadIdField(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.HiddenTag tag = new com.zensario.base.web.tag.HiddenTag();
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
	 * Hidden field with id image_upload_previous_id, submitted as previous_id.
	 */
	private boolean renderPreviousIdField(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.HiddenTag tag = new com.zensario.base.web.tag.HiddenTag();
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
	 * Hidden field with id image_upload_next_id, submitted as next_id.
	 */
	private boolean renderNextIdField(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.HiddenTag tag = new com.zensario.base.web.tag.HiddenTag();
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
	 * Hidden field with id image_upload_caption, submitted as caption; it is the last element
	 * inside the footer.
	 */
	private boolean renderCaptionField(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
		final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
		com.zensario.base.web.tag.HiddenTag tag = new com.zensario.base.web.tag.HiddenTag();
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
