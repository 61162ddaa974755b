package com.zensario.base;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * URI에 대한 RequestHandler를 생성해서 반환하는 서비스팩토리 또는 팩토리메쏘드 호출을 담당한다.
 *
 */
public interface HandlerResolver {

    /**
     * 요청 URL에 해당하는 비지니스 로직을 처리할 실행환경을 리턴한다.
     **/
    public RequestHandler resolve(HttpServletRequest request);

}
