/*
 * Checks the alias of a chapter or chapter element and puts at most one error under the "alias"
 * key of the given message map. A blank alias passes. Otherwise the alias may contain only
 * underscores and ASCII letters or digits. It also must not already be used by a chapter or
 * element found through a ChapterLocator built for the book passed to the constructor.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class AliasValidator.
 */
public final class AliasValidator
{
	private Book book;
	
	/**
	 * Instantiates a new alias validator.
	 *
	 * @param book the book
	 */
	public AliasValidator(Book book)
	{
		this.book = book;
	}
	
	/**
	 * Validate.
	 *
	 * @param messages the messages
	 * @param chapter the chapter
	 */
	public final void validate(MessageMap messages, Chapter chapter)
	{
		validateAlias(messages, chapter, null);
	}
	
	/**
	 * Validate.
	 *
	 * @param messages the messages
	 * @param chapterElement the chapter element
	 */
	public final void validate(MessageMap messages, ChapterElement chapterElement)
	{
		validateAlias(messages, null, chapterElement);
	}
	
	/**
	 * Validate alias.
	 *
	 * @param messages the messages
	 * @param chapter the chapter
	 * @param chapterElement the chapter element
	 */
	private void validateAlias(MessageMap messages, Chapter chapter, ChapterElement chapterElement)
	{
		String alias = null;
		
		// Exactly one of chapter and chapterElement is non-null, depending on which public
		// validate overload called this method.
		if (chapter == null)
		{
			alias = chapterElement.getAlias();
		}
		else
		{
			alias = chapter.getAlias();
		}
		
		if (StringUtils.isBlank(alias))
		{
			return;
		}
		
		// Stops at the first character that is neither an underscore nor ASCII alphanumeric; for
		// example, "my-alias" fails at the hyphen.
		for (int i = 0; i < alias.length(); i++)
		{
			char c = alias.charAt(i);
			
			if (c != '_' && !AppUtils.isAsciiAlphanumeric(c))
			{
				messages.put("alias", I18n.translateCurrent("message.invalid_alias"));
				return;
			}
		}
		
		final String bookId = book.getId();
		
		ChapterLocator chapterLocator = new ChapterLocator(book);
		Chapter c = chapterLocator.findChapter(alias);
		
		// A found chapter counts as a clash unless it is this same persisted chapter. So it always
		// clashes when an element or an unsaved chapter is being validated.
		if (c != null && (chapter == null || (! chapter.isPersistent()) || (! chapter.getId().equals(c.getId()))))
		{
			// The message appends a link to the conflicting chapter's update page, labelled with
			// its title.
			messages.put("alias", I18n.translateCurrent("message.is_not_unique_alias") + 
					String.format(" [<a href=\"/!#/r/chapter/update/%s/%s\" target=\"_blank\" rel=\"noopener\">%s</a>]", 
							bookId, c.getId(), c.getEscapedTitle(EscapeMode.MD)));
			return;
		}
		
		ChapterElement e = chapterLocator.findElement(alias);
		
		// An element clashes unless it has the same id as the element being validated; any element
		// clashes when a chapter is being validated.
		if (e != null && (chapterElement == null || (! e.getId().equals(chapterElement.getId()))))
		{
			messages.put("alias", I18n.translateCurrent("message.is_not_unique_alias") + 
					String.format(" [<a href=\"/r/editor/edit/%s#%s\" target=\"_blank\" rel=\"noopener\">%s</a>]", 
							e.getChapter().getId(), e.getId(), I18n.translateCurrent("label.open")));
			return;
		}
	}
}
