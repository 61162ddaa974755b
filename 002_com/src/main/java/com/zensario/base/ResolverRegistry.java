/*
 * Singleton registry that asks its HandlerResolvers, in the order they were added, for the handler
 * of a request.
 */
package com.zensario.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 핸들러를 반환하는 레지스트리 팩토리
 *
 */
public final class ResolverRegistry {

    private static ResolverRegistry instance = new ResolverRegistry();

    public static ResolverRegistry getInstance() {
        return instance;
    }
    private static void resetInstance() {
        instance = new ResolverRegistry();
    }

    private ResolverRegistry() { }

    /**
     * Insertion order is priority order. Null resolvers are never stored.
     */
    private List resolvers = new ArrayList();

    public final void addResolver(HandlerResolver resolver) {
        if (resolver != null) resolvers.add(resolver);
    }

    public final RequestHandler resolve(HttpServletRequest request, HttpServletResponse response) {
        RequestHandler task = null;
        for (Iterator it = resolvers.iterator(); it.hasNext(); ) {
            HandlerResolver resolver = (HandlerResolver) it.next();
            // The first non-null handler wins and later resolvers are not asked. If none matches,
            // null is returned.
            if ((task = resolver.resolve(request)) != null) break;
        }
        return task;
    }
}
