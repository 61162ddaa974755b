/*
 * ArrayList that also carries paging state (total hit count, current page and page size), from
 * which hasNext and hasPrevious are computed.
 */
package com.zensario.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一覧表示のページングを実現するコレクションのラッパー。
 */
public final class PageList extends ArrayList {

	private static final long serialVersionUID = -7152722657769397971L;

	/**
	 * 該当件数。
	 */
	private int totalCount;

	/**
	 * 現在位置。
	 * 省略時の値は0
	 */
	private int currentPage;

	/**
	 * ページサイズ。1ページに表示する件数。設定したリストの大きさと
	 * 異なる場合があるので注意。
	 */
	private int pageSize;
	private static int defaultPageSize = 20;

	/**
	 * デフォルトコンストラクタ
	 */
	public PageList() {
	}

	/**
	 * コンストラクタ
	 * @param list 対象リスト
	 * @param page 現在位置
	 * @param pageSize 未使用。ページサイズは15になる。
	 * @param totalCount 該当件数
	 */
	@SuppressWarnings("unchecked")
	public PageList(List list, int page, int pageSize, int totalCount) {
		// super(list) adds the given elements to this list; the counts below are set independently
		// of its size.
		super(list);
		this.currentPage = page;
		this.pageSize = 15;
		this.totalCount = totalCount;
	}

	public final int getTotalCount() {
		return this.totalCount;
	}

	public final void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public final int getCurrentPage() {
		return this.currentPage;
	}

	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public final int getPageSize() {
		return this.pageSize;
	}

	/**
	 * ページ数を戻す。
	 * @return ページ数
	 */
	private int getPageCount() {
		// Rounds up: 41 hits with page size 15 give ceil(2.73) = 3 pages.
		return (int) Math.ceil((double) this.totalCount / this.pageSize);
	}

	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 前のページがあるかどうか確認する
	 * @return 存在すればtrue、なければfalse
	 */
	public final boolean hasPrevious() {
		// Only page 1 reports no previous page, so pages are counted from 1.
		if (this.currentPage == 1)
			return false;
		else
			return true;
	}

	/**
	 * 次のページがあるかどうか確認する
	 * @return 存在すればtrue、なければfalse
	 */
	public final boolean hasNext() {
		// Same page count as getPageCount: with 41 hits and size 15 there are 3 pages, so page 2
		// has a next page and page 3 does not.
		if (this.currentPage < (int) Math.ceil((double) this.totalCount / this.pageSize)) {
			return true;
		} else {
			return false;
		}
	}

}
