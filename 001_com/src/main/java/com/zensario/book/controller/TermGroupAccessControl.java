package com.zensario.book.controller;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.AccessFilter;

/**
 * 용어집 그룹 관리자를 위한 접근 필터 객체.
 * 작성자인 경우에만 허용함.
 */
final class TermGroupAccessControl extends AccessFilter {
  TermGroupAccessControl(TermGroupAccessController controller) {
  }

  @Override
  public final boolean accepts(User user, AccessControlType type) {
    // Only writers are accepted, whatever the access control type.
    return user.isWriter();
  }
}
