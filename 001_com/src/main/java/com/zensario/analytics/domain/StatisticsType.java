/*
 * Kinds of statistics, each with fixed flags for where it is offered, plus its label key.
 */
package com.zensario.analytics.domain;

import com.zensario.base.tool.i18n.I18n;

/**
 * statistics 类型
 */
public enum StatisticsType {
	FEEDBACK,
	DOCUMENT,
	BUILD_FILE,
	REFERENCE,
	TODO,
	VISIT,
	SEARCH,
	REVISION;
	
	/**
	 * 能看到所有的documents
	 * @return
	 */
	public final boolean isShowAllDocuments() {
		// Every kind except REFERENCE.
		return (this == StatisticsType.FEEDBACK
				|| this == StatisticsType.DOCUMENT
				|| this == StatisticsType.BUILD_FILE
				|| this == StatisticsType.TODO
				|| this == StatisticsType.VISIT
				|| this == StatisticsType.SEARCH
				|| this == StatisticsType.REVISION);
	}
	
	/**
	 * Lists all eight kinds, so it is true for each.
	 */
	public final boolean supportProject() {
		return (this == StatisticsType.FEEDBACK
				|| this == StatisticsType.DOCUMENT
				|| this == StatisticsType.BUILD_FILE
				|| this == StatisticsType.TODO
				|| this == StatisticsType.REFERENCE
				|| this == StatisticsType.VISIT
				|| this == StatisticsType.SEARCH
				|| this == StatisticsType.REVISION);
	}

	public final boolean supportBlog() {
		return (this == StatisticsType.DOCUMENT
				|| this == StatisticsType.REFERENCE
				|| this == StatisticsType.TODO
				|| this == StatisticsType.VISIT
				|| this == StatisticsType.REVISION);
	}

	/**
	 * supportStatic, supportMemo, supportVisual and supportVideo answer false for every kind; only
	 * SEARCH supports libraries and only VISIT web pages.
	 */
	public final boolean supportStatic() {
		return false;
	}
	
	public final boolean supportMemo() {
		return false;
	}
	
	public final boolean supportVisual() {
		return false;
	}
	
	public final boolean supportLibrary() {
		return this == SEARCH;
	}
	
	public final boolean supportWebPage() {
		return this == VISIT;
	}
	
	public final boolean supportVideo() {
		return false;
	}
	
	/**
	 * 获取标签title描述
	 * @return
	 */
	public final String getLabel() {
		// Keys follow "label.<lowercase name>_statistics", so VISIT gives
		// "label.visit_statistics"; BUILD_FILE uses "label.build_file" instead.
		if (this == StatisticsType.BUILD_FILE) {
			return I18n.translateCurrent("label.build_file");
		} else {
			return I18n.translateCurrent("label." + this.toString().toLowerCase() + "_statistics");
		}
	}
}
