/*
 * Redirects a request whose servlet path names an alias to the viewer page of the book that owns
 * it. The alias is looked up first among chapters and then among chapter elements. The first
 * match's BOOK_ID picks the book, and the path becomes the URL fragment.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestHandler;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The Class AliasRedirect.
 */
public final class AliasRedirect implements RequestHandler
{
	/* (non-Javadoc)
	 * @see com.zensario.base.RequestHandler#service(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
    public final void service(HttpServletRequest request, HttpServletResponse response)
    {
    	try
    	{
    		String servletPath = request.getServletPath();
    		// Only the leading slash is removed here, but every slash is removed for the lookup:
    		// "/a/b" gives path "a/b" and alias "ab", and the fragment keeps "a/b".
    		String path = servletPath.replaceFirst("/", "");
    		String alias = path.replace("/", "");
    		
        	String bookId = null;
        	Condition condition = null;
        	
        	condition = new Condition();
        	condition.addEqual("ALIAS", alias);
        	
        	List<Chapter> chapters = ModelDao.findAllWhere(Chapter.class, condition);
        	List<ChapterElement> chapterElements;
        	
        	// Elements are searched only when no chapter matches, using the same condition. With
        	// several matches, the first row's book is used.
        	if (! chapters.isEmpty())
        	{
        		bookId = (String) chapters.get(0).getAttribute("BOOK_ID");
        	}
        	else if (! (chapterElements = ModelDao.findAllWhere(ChapterElement.class, condition)).isEmpty())
        	{
        		bookId = (String) chapterElements.get(0).getChapter().getAttribute("BOOK_ID");
        	}
        	
        	// With no match the method returns without sending any response.
        	if (bookId == null)
        	{
        		return;
        	}
        	
        	// For example, book id "42" and path "intro" give "/r/viewer/book/42#intro".
        	String url = "/r/viewer/book/" + bookId + "#" + path;
        	
        	try
    		{
    			response.sendRedirect(url);
    		}
    		catch (IOException exc)
    		{
    			throw new RuntimeException(exc);
    		}
    	}
    	catch (Exception exc)
    	{
    		// Any failure, including the lookup, reaches the caller as an unchecked exception.
    		throw new RuntimeException(exc);
    	}
    }
}
