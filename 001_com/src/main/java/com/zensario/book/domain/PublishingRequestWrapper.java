/*
 * Rewrites the servlet path of a request that came in through a publishing link into an internal
 * /r/... route. The route is chosen by the publishing's type, and the publishing's book id is
 * inserted into it. getServletPath is overridden so the mapping runs on every call, while
 * getRawServletPath still returns the path the container saw.
 */
package com.zensario.book.domain;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import java.util.regex.Pattern;

/**
 * Wrap incoming request for {@link com.zensario.model.Model} enabled with {@link Publishing}.
 * 
 * It is using publishing link to determine which model and which action to deal with.
 */
public final class PublishingRequestWrapper extends HttpServletRequestWrapper {
	/**
	 * Supplies the type, link and book id used for the rewrite; it is read on every getServletPath
	 * call.
	 */
	private Publishing publishing;

	/** 
	Constructs a request object wrapping the given request. 
	*/
	public PublishingRequestWrapper(HttpServletRequest request, Publishing publishing) {
		super(request);
		this.publishing = publishing;
	}

    /**
     * Returns the servlet path of the wrapped request object, without the publishing mapping.
    */
	public final String getRawServletPath() {
		return super.getServletPath();
    }
    
    /**
     * Simulate route mapping.
     * 
     <ul>
     <li> /r/web_page/* 
     <li> /r/web_page/search 
     <li> /r/forum/* 
     <li> /r/blog/* 
     <li> /r/video/* 
     </ul>
     */
	@Override
	public final String getServletPath(){
		String servletPath = super.getServletPath();
		PublishingType type = publishing.getType();
		if (type == PublishingType.WEB_PAGE){
			// Splits on slashes. The leading slash makes items[0] empty and items[1] the link, so
			// "/mylink/content/a/b" yields five items and maps to
			// "/r/web_page/content/<bookId>/a/b".
			String[] items = servletPath.split("/");
			if (items.length > 3	&& "content".equals(items[2])){
				String param = "";
				for (int i = 3; i < items.length; i++){
					param += "/" + items[i];
				}
				return "/r/web_page/content/" + publishing.getBookId() + param;
			}
			else if (items.length > 2 && "search".equals(items[2])){
				String param = "";
				for (int i = 3; i < items.length; i++){
					param += "/" + items[i];
				}
				return "/r/web_page/search/" + publishing.getBookId() + param;				
			}
			else {
				return "/r/web_page/load/" + publishing.getBookId();
			}
		}
		else if (type == PublishingType.SUPPORT){
			String[] items = servletPath.split("/");
			if (servletPath.endsWith(".jsp")){
				return servletPath;
			}
			else if (items.length == 2){
				return "/r/forum/most_recent/" + publishing.getBookId();
			}
            else {
            	String param = "";
                // A view path keeps its own id and gets no book id: "/mylink/view/42" becomes
                // "/r/forum/view/42". Other actions, such as "/mylink/most_recent", become
                // "/r/forum/most_recent/<bookId>".
                if ("view".equals(items[2])){
                	for (int i = 3; i < items.length; i++){
                		param += "/" + items[i];
                	}
                	return "/r/forum/" + items[2] + param; // the id is the 2nd parameter
                }
                else {
                	for (int i = 3; i < items.length; i++){
                		param += "/" + items[i];
                	}
                return "/r/forum/" + items[2] + "/" + publishing.getBookId() + param;
                }
            }
		}
		else if (type == PublishingType.STATIC) {
		    String[] items = servletPath.split("/");
		    if (servletPath.endsWith(".jsp")){
		        return servletPath;
		    }
		    else {
		    	String param = "";
                for (int i = 2; i < items.length; i++){
                    param += "/" + items[i];
                }
		    	String value = "/r/static/load/" + publishing.getBookId() + param;
		    	// Adds back the trailing slash that split discarded, so "/mylink/docs/" maps to
		    	// "/r/static/load/<bookId>/docs/".
		    	if (servletPath.endsWith("/")){
		    		value = value + "/";
		    	}
		    	return value;
		    }
		}
		else if (type == PublishingType.BLOG) {
			// SUPPORT and STATIC pass a path through unchanged only when it ends in ".jsp"; this
			// type and the ones below pass through any path containing ".jsp".
			if (servletPath.contains(".jsp")){
				return servletPath;
			}
			else {
				// Pattern.quote makes the link match literally. Only its first occurrence is
				// replaced, and the path keeps its leading slash, which is why the replacement
				// text starts without one.
				String singleLink = publishing.getLink();
				if (servletPath.equals("/" + singleLink)){
					return "/r/blog/" + publishing.getBookId();
				}
				else {
					// e.g., /mylink/post is replaced by /r/blog/100/post
					return servletPath.replaceFirst(Pattern.quote(singleLink), "r/blog/" + publishing.getBookId());
				}
			}
		}
		else if (type == PublishingType.VIDEO) {
			if (servletPath.contains(".jsp")){
				return servletPath;
			}
			else {
				String singleLink = publishing.getLink();
				if (servletPath.equals("/" + singleLink)){
					return "/r/video/" + publishing.getBookId();
				}
				else {
					return servletPath.replaceFirst(Pattern.quote(singleLink), "r/video/" + publishing.getBookId());
				}
			}			
		}
		else if (type == PublishingType.TOPIC_DOCUMENT) {
			if (servletPath.contains(".jsp")){
				return servletPath;
			}
			else {
				String singleLink = publishing.getLink();
				if (servletPath.equals("/" + singleLink)){
					return "/r/topic/load/" + publishing.getBookId();
				}
				else {
					return servletPath.replaceFirst(Pattern.quote(singleLink), "r/topic/load/" + publishing.getBookId());
				}
			}			
		}
		else if (type == PublishingType.LIBRARY) {
			if (servletPath.contains(".jsp")){
				return servletPath;
			}
			else {
				return "/r/library_search/" + publishing.getBookId();
			}			
		}
        // Any type not handled above leaves the path unchanged.
        return servletPath;
	}
}
