package com.zensario.font;

import com.zensario.base.DispatchingHandler;
import com.zensario.base.RequestHandler;
import com.zensario.base.RouteResolver;
import com.zensario.book.translate.BlockFactory;

import javax.servlet.http.HttpServletRequest;

/**
 * The base application's route resolver, registered by BaseApplicationLoader: the public paths
 * (sign-on, sign-up, password reset, i18n texts, ...) that BlockFactory accepts are dispatched to
 * their controllers without a login, as BookRequestResolver does for its public paths. Other
 * paths are not matched. Also holds the surrogate pair helpers used to measure text by code point.
 */
public final class DefaultFont implements RouteResolver {

	private final BlockFactory publicPaths = new BlockFactory();

	@Override
	public RequestHandler resolve( HttpServletRequest request ) {
		if ( publicPaths.accept( request.getServletPath() ) ) {
			return new DispatchingHandler();
		}
		return null;
	}

	static boolean isSurrogatePair( String text, int index ) {
		return index + 1 < text.length() && Character.isHighSurrogate( text.charAt( index ) )
				&& Character.isLowSurrogate( text.charAt( index + 1 ) );
	}

	static int codePointAt( String text, int index ) {
		return text.codePointAt( index );
	}

}
