/*
 * Turns a CSS string into a StyleSheet. The string is split on "}" into blocks, each block is
 * split on "{" into a selector and a body, and each body is split on ";" into declarations divided
 * at their first colon. Each parsed rule goes through StyleSheet.mergeRule, so a selector seen
 * twice ends up as one rule holding both sets of declarations. stripTags is a separate regex
 * helper.
 */
package com.zensario.base.tool.css;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * CSS字符串的处理
 */
public class CssParser {
	/** css规则开始标识 */
	private static final String BLOCK_START_REGEX = "\\{";

	/** css规则结束标识 */
	private static final String BLOCK_END = "}";

	/** 属性分隔符 */
	private static final String DECLARATION_SEPARATOR = ";";

	/** 属性与值分隔符 */
	private static final String PROPERTY_SEPARATOR = ":";

	private String css;

	public CssParser(String css) {
		this.css = css;
	}

	public CssParser() {
	}

	public final StyleSheet parse() {

		StyleSheet sheet = new StyleSheet();

		if (StringUtils.isBlank(css)) {
			return sheet;
		}

		// For example, "a{x:1}b{y:2}" yields the blocks "a{x:1" and "b{y:2"; String.split drops
		// trailing empty strings.
		String[] blocks = css.split(BLOCK_END);
		for (String block : blocks) {
			if (StringUtils.isBlank(block)) {
				continue;
			}
			// A block with no "{" leaves ruleParts with one element, and the rule then
			// has no declarations.
			CssRule rule = parseRule(block);
			sheet.mergeRule(rule);
		}
		return sheet;

	}

	private CssRule parseRule(final String ruleString) {
		// The brace is escaped because split takes a regex. When a block has more than one "{",
		// only the text between the first and second brace is used as the body.
		String[] ruleParts = ruleString.split(BLOCK_START_REGEX);
		String selector = ruleParts[0].trim();
		CssRule rule = new CssRule(selector);
		String style = ruleParts.length > 1 ? ruleParts[1] : "";
		List<CssDeclaration> decls = parseDeclarations(style);
		for (CssDeclaration decl : decls) {
			rule.addDeclaration(decl);
		}
		return rule;
	}

	private List<CssDeclaration> parseDeclarations(String style) {
		List<CssDeclaration> decls = new ArrayList<CssDeclaration>();
		String[] declarations = style.split(DECLARATION_SEPARATOR);
		for (String declaration : declarations) {
			CssDeclaration decl = parseDeclaration(declaration);
			if (decl != null) {
				decls.add(decl);
			}
		}
		return decls;
	}

	private static CssDeclaration parseDeclaration(final String declarationString) {
		if (StringUtils.isBlank(declarationString)) {
			return null;
		}

		// indexOf finds the first colon, so "background:url(a:b)" gives the name "background" and
		// the value "url(a:b)".
		int colonPos = declarationString.indexOf(PROPERTY_SEPARATOR);
		// Rejects a colon at index 0 or as the last character, so ":red" and "color:" return null,
		// while "color:red" splits at 5 into "color" and "red".
		if (colonPos <= 0 || colonPos == declarationString.length() - 1) {
			// No colon - bogus style def, or it starts with a colon
			return null;
		}

		final String propertyName = declarationString.substring(0, colonPos);
		final String propertyValue = declarationString.substring(colonPos + 1);

		// 属性名称和值不能为空
		if (StringUtils.isBlank(propertyName.trim()) || StringUtils.isBlank(propertyValue.trim())) {
			return null;
		}

		return new CssDeclaration(propertyName.trim(), propertyValue.trim());
	}

	/**
	 * 去掉HTML标签
	 */
	public static String stripTags(final String htmlString) {
		if (StringUtils.isBlank(htmlString)) {
			return htmlString;
		} else {
			// Removes every "<...>" run, since the class excludes ">"; for example, "<b>hi</b>"
			// becomes "hi". Null or blank input is returned unchanged.
			return htmlString.replaceAll("\\<[^>]*>", "");
		}
	}

}
