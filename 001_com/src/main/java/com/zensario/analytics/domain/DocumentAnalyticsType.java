package com.zensario.analytics.domain;

/**
 * 文档统计的类型
 */
public enum DocumentAnalyticsType {
	/** 章节 */
	CHAPTER, 
	/** 元素 */
	ELEMENT,
	/** 字数统计 */
	WORD, 
	/** 字符统计 */
	LETTER, 
	/** 引用 */
	REFERENCE, 
	/** 内嵌图片 */
	INLINE_IMAGE, 
	/** 文档图片 */
	IMAGE, 
	/** 未经转译的结构 */
	UNESCAPED_CONTENT, 
	/** 错误的结构 */
	ILLEGAL_HTML_STRUCTURE,
	/** 不可用的模板 */
	ILLEGAL_INCLUDE, 
	/** 不可用的章节 */
	ILLEGAL_CHAPTER;
}
