/*
 * Lists the languages a code block can be highlighted as. Each language carries a keyword set that
 * isKeyword checks, plus rules for which quote characters open strings. A shared number test and
 * the message key of each language's label are also kept here. Constants given no keywords, such
 * as CSS or XML, hold an empty set, so isKeyword is false for every word.
 */
package com.zensario.base.tool.code;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The languages a code block can be highlighted as, each with its keywords.
 */
public enum Language {
	C_PLUS_PLUS("auto", "bool", "break", "case", "catch", "char", "class", "const", "continue", "default", "delete", "do",
			"double", "else", "enum", "false", "float", "for", "if", "int", "long", "namespace", "new", "nullptr", "private",
			"protected", "public", "return", "short", "sizeof", "static", "struct", "switch", "template", "this", "throw",
			"true", "try", "typedef", "unsigned", "using", "virtual", "void", "while"),
	C_SHARP("abstract", "bool", "break", "case", "catch", "char", "class", "const", "continue", "default", "do", "double",
			"else", "enum", "false", "float", "for", "foreach", "if", "int", "interface", "long", "namespace", "new", "null",
			"object", "override", "private", "protected", "public", "return", "static", "string", "struct", "switch", "this",
			"throw", "true", "try", "using", "var", "virtual", "void", "while"),
	CSS,
	HTML,
	JAVA("abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue",
			"default", "do", "double", "else", "enum", "extends", "false", "final", "finally", "float", "for", "goto", "if",
			"implements", "import", "instanceof", "int", "interface", "long", "native", "new", "null", "package", "private",
			"protected", "public", "return", "short", "static", "strictfp", "super", "switch", "synchronized", "this",
			"throw", "throws", "transient", "true", "try", "void", "volatile", "while"),
	JAVASCRIPT("break", "case", "catch", "class", "const", "continue", "debugger", "default", "delete", "do", "else",
			"export", "extends", "false", "finally", "for", "function", "if", "import", "in", "instanceof", "let", "new",
			"null", "return", "super", "switch", "this", "throw", "true", "try", "typeof", "undefined", "var", "void",
			"while", "with", "yield"),
	JSON("true", "false", "null"),
	JSP,
	JSP_DIRECTIVES("page", "include", "taglib", "tag", "attribute", "variable"),
	PROPERTIES,
	XML;

	private final Set<String> keywords;

	Language(String... keywords) {
		// The varargs are copied into a HashSet for constant-time lookup; matching is
		// case-sensitive, so "True" is not a JSON keyword.
		this.keywords = new HashSet<>(Arrays.asList(keywords));
	}

	public final boolean isKeyword(String word) {
		return keywords.contains(word);
	}

	/**
	 * Every language lexed as code except properties has double-quoted strings.
	 */
	public final boolean supportsDoubleQuotes() {
		return this != PROPERTIES;
	}

	public final boolean supportsSingleQuotes() {
		// Only these five languages return true; every other language returns false.
		return this == JAVA || this == JAVASCRIPT || this == JSP_DIRECTIVES || this == C_PLUS_PLUS || this == C_SHARP;
	}

	/**
	 * Decimal integers and fractions, and hexadecimal numbers such as "0x1F".
	 */
	public static boolean isNumber(String word) {
		// "42", "-3.5", ".5", "0x1F" and "10L" match, while "1." and "1e5" do not.
		return word != null && word.matches("-?(\\d+(\\.\\d+)?|\\.\\d+|0[xX][0-9a-fA-F]+)[lLfFdD]?");
	}

	/**
	 * The message key of its label, e.g. "label.java".
	 */
	public final String getKey() {
		// The whole name is lower-cased, so C_PLUS_PLUS gives "label.c_plus_plus".
		return "label." + name().toLowerCase();
	}
}
