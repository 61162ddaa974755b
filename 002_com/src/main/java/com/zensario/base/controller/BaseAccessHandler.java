/*
 * Default access check for business mappings: it grants every request whatever roles are asked
 * for, and being final, no subclass can narrow it.
 */
package com.zensario.base.controller;

import javax.servlet.http.HttpServletRequest;

/**
 * 业务映射的默认的访问控制逻辑
 */
public class BaseAccessHandler extends AccessChecker {

    @Override
    public final boolean authorize(HttpServletRequest request, String[] roles) {
        return true;
    }

}
