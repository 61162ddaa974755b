package com.zensario.book.controller;

/**
 * 프래그먼트(조각) 내역을 담고 있는 객체
 */
final class FragmentBuilder {
    /** 태그 */
  String tag;

  /** 프래그먼트 본문 */
  StringBuilder buffer = new StringBuilder();

  /**
   * 비어있는 객체 생성
   */
  FragmentBuilder(FragmentController fc) {
    // nothing to do
  }

  /**
   * 문자열을 추가
   *
   * @param s 추가할 문자열
   */
  final void append(String s) {
    // The text is appended as given, with no escaping or separator.
    buffer.append(s);
  }
}
