package com.zensario.book.controller;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.AccessFilter;

/**
 * 용어집 키워드 관리자를 위한 접근 필터 객체.
 * 작성자인 경우에만 허용함.
 */
final class GlossaryAccessControl extends AccessFilter {
  GlossaryAccessControl(GlossaryAccessController gac) {
  }

  @Override
  public final boolean accepts(User user, AccessControlType act) {
    // Only writers are accepted, and the access control type is ignored.
    return user.isWriter();
  }
}
