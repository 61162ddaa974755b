/*
 * Renders a card as a div with an optional icon, an optional title heading, a paragraph of the
 * element's child markup and a trailing localized "more" link. The href attribute is normalized
 * once and reused for the icon, title and more links. Each of these links is emitted only when
 * that href is not blank, and rel noopener is added only when a target is set.
 */
package com.zensario.wp.component;

import com.zensario.base.tool.text.html.Node2;
import com.zensario.book.domain.ExportType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class Card extends BaseComponent {

	@Override
	protected final void renderBody() {
		String href = this.element.getAttribute("href");
		// Only for HTML export, site-root paths map to exported files: "/guide" becomes
		// "guide.html" and "/guide#setup" becomes "guide.html#setup". Paths without a leading
		// slash pass unchanged, and replace rewrites every '#', not just the first.
		if( href != null && this.getExportType() == ExportType.HTML ) {
			if( href.startsWith("/") ) {
				href = href.substring(1);
				if( href.indexOf("#") != -1 ) {
					href = href.replace("#", ".html#");
				}
				else {
					href += ".html";
				}
			}
		}
		final String link = href;
		this.writer.openTag("div");
		boolean hasLink = StringUtils.isNotBlank(link);
		String target = this.context.getTarget(this.element);
		String icon = this.context.getIcon(this.element);
		if( StringUtils.isNotBlank(icon) ) {
			// Icons under /r/wp/ are uploaded images: they get the icon marker _user and are drawn
			// as a background image instead of by icon name.
			final boolean userIcon = icon.startsWith("/r/wp/");
			if( hasLink ) {
				this.writer.openTag("a", "href", link, "target", target, "rel", target != null ? "noopener" : null);
			}
			this.writer.openTag("i", "data-color", this.context.getColor(this.element), "data-icon", userIcon ? "_user" : icon, "style", userIcon ? String.format("background-image: url(%s)", icon) : null).openTag("/i");
			if( hasLink ) {
				this.writer.openTag("/a");
			}
		}
		String title = this.getTitle();
		if( StringUtils.isNotBlank(title) ) {
			this.writer.openTag("h1");
			if( StringUtils.isNotBlank(link) ) {
				this.writer.openTag("a", "href", link, "target", target, "rel", target != null ? "noopener" : null).appendText(title).openTag("/a");
			}
			else {
				this.writer.appendText(title);
			}
			this.writer.openTag("/h1");
		}
		this.writer.openTag("p");
		List<Node2> children = this.element.getChildren();
		for( final Node2 child : children ) {
			this.writer.appendText(child.toString());
		}
		this.writer.openTag("/p");
		if( hasLink ) {
			this.writer.openTag("a", "href", link, "target", target, "rel", target != null ? "noopener" : null).localizedText("label.more").openTag("/a");
		}
		this.writer.openTag("/div");
	}
	
}
