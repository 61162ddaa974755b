/*
 * Fills a drop-down target with one create entry per document type, skipping types ruled out by
 * the license, service mode, system settings or the current user's role. Each entry carries a
 * translated label, a request path and the type's klass value. getSelectName supplies the title
 * the target shows when no entry matches its current value.
 */
package com.zensario.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.DocumentType;
import com.zensario.util.AppUtils;

/**
 * Create a new document of various types, which is context sensitive
 * to the current user.
 * For example, a "Visual" creation only displays for authorized users. 
 */
public final class CreateDocumentMenu implements DropDownOptions {
	
	/**
	 * Constructor
	 */
	public CreateDocumentMenu() { /* Nothing. */ }
	
	@Override
	public final void populate(final DropDownMenuTarget target) {
		// The array order sets the menu order.
		final DocumentType[] types = new DocumentType[]{
				DocumentType.BOOK, DocumentType.TOPIC_DOCUMENT, DocumentType.ARTICLE,
				DocumentType.STATIC, DocumentType.BLOG, DocumentType.VIDEO, DocumentType.MEMO, DocumentType.VISUAL};
		
		for (final DocumentType type : types) {
			// Only four types are gated here; BOOK, ARTICLE, STATIC and BLOG are always listed.
			if (type == DocumentType.TOPIC_DOCUMENT) {
				if (!AppUtils.isBookLicenseUsable()) {
					continue;
				}
			}
			else if (type == DocumentType.VIDEO) {
				// In service mode only admins see video; outside service mode every user does.
				if (AppUtils.isServiceMode() && !RequestContext.getCurrentUser().isAdmin()) {
					continue;
				}
			}
			else if (type == DocumentType.MEMO) {
				if (SystemSettings.supportMemo.isFalse()) {
					continue;
				}
			}
			else if (type == DocumentType.VISUAL){
				// Visual needs both the license and a user flagged as visual.
				if (!AppUtils.hasVisualLicense() || !RequestContext.getCurrentUser().isVisual()) {
					continue;
				}
			}
			// The lower-cased toString of the type serves as both the label-key suffix and the
			// default path segment.
			final String typeLabelPostfix = type.toString().toLowerCase();
			String path;
			if (type == DocumentType.TOPIC_DOCUMENT) {
				path = "/r/topic_document/create";
			}
			else if (type == DocumentType.BLOG) {
				path = "/r/blog_manager/create";
			}
			else if (type == DocumentType.VIDEO) {
				path = "/r/video_manager/create";
			}
			else {
				// For example, a type whose string is ARTICLE yields /r/book/create/article.
				path = String.format("/r/book/create/%s", typeLabelPostfix);
			}
			
			// The label key is label.create_ plus the postfix, such as label.create_memo.
			target.addJsonEntry("name", I18n.translateCurrent("label.create_" + typeLabelPostfix), "value", path, "type", type.getKlass());
		}
	}

	@Override
	public final String getSelectName() {
		return I18n.translateCurrent("label.create_document");
	}
	
}
