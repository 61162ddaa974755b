/*
 * Filter that answers every request with the suspend page and never passes it down the chain.
 */
package com.zensario.base;

import com.zensario.base.tool.i18n.LocaleResolver;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * 서비스 일시중지 페이지를 처리한다.
 *
 */
public final class SuspendFilter extends BaseFilter {

    private static final String SUSPEND_PAGE = "/suspend.jsp";

    @Override
    public final void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
        // The locale is stored first so the forwarded page renders in the language detected from
        // this request.
        RequestContext.setLocale(LocaleResolver.detectLocale(request));
        request.getRequestDispatcher(SUSPEND_PAGE).forward(request, response);
    }
}
