/*
 * Parses a trimmed string into a tree of JsonNode values. It scans the string one character at a
 * time and keeps a stack of open containers, pending object keys and COLON/COMMA markers.
 * Structural characters are handled in parse(). Quoted text goes through addKey, and any other
 * value goes through parseValue and parseLiteral, which attach the result to whatever sits on top
 * of the stack. The first node ever pushed becomes the root that parse() returns. Every error
 * throws JsonSyntaxException with the current position.
 */
package com.zensario.json;

import static com.zensario.json.JsonError.*;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字列をJsonNodeに変換する。
 *
 */
public class JsonParser {

	/**
	 * Never null and already trimmed, so leading and trailing whitespace never reaches the
	 * scanner; length caches its size for hasNext.
	 */
	private final String source;
	private final int length;

	/**
	 * Working stack whose bottom element is the outermost node; besides containers it holds a key
	 * string waiting for its value and the COLON/COMMA markers that separate tokens.
	 */
	private final List<JsonNode> nodes = new ArrayList<>();
	/**
	 * Index of the next character to read; fail reports it as the error location.
	 */
	private int position;
	/**
	 * Set only once, by the first push, so later pushes never replace it.
	 */
	private JsonNode root;

	/**
	 * 新しいJsonParserインスタンスを作成する。
	 * 
	 * @param source 変換元の文字列、nullの場合、空文字列({@code ""})とする。
	 */
	public JsonParser(String source) {
		// A null source becomes empty, so parse() returns null instead of throwing.
		if (source == null) {
			source = "";
		}

		this.source = source.trim();
		length = this.source.length();
	}

	/**
	 * 変換したJsonArrayを返す。
	 * 
	 * @return 変換したJsonArray
	 */
	public JsonArray asArray() {
		// If the root is some other node type the cast throws ClassCastException; a null root
		// (empty source) is returned as null.
		return (JsonArray) parse();
	}

	/**
	 * 変換したJsonObjectを返す。
	 * 
	 * @return 変換したJsonObject
	 */
	public JsonObject asObject() {
		return (JsonObject) parse();
	}

	/**
	 * 文字列をJSONノードへ変換する。
	 * 
	 * 空文字列の場合、{@code null}を返す。
	 *
	 * @return 変換したJsonNode
	 */
	public JsonNode parse() {

		while (hasNext()) {
			char ch = nextChar();
			if (ch == '{') {
				addValue(new JsonObject());
				continue;
			}

			if (ch == '}') {
				if (isStackEmpty()) {
					fail(OBJECT_UNSTARTED);
				}

				JsonNode lastNode = peek();
				// The top must be the object itself, so a pending key or marker fails: in {"a":}
				// the top is COLON, and in {"a"} the top is the key string.
				if (lastNode == JsonLiteral.COMMA || !(lastNode instanceof JsonObject)) {
					fail(SYNTAX_ERROR);
				}

				// The object was attached to its parent when it was opened in addValue, so closing
				// only needs to drop it from the stack.
				pop();

				continue;
			}

			if (ch == '[') {
				// A nested array needs an open container; a non-empty array on top means no comma
				// came before this one, as in [1 [.
				if (root != null) {
					if (isStackEmpty()) {
						fail(SYNTAX_ERROR);
					}

					JsonNode lastNode = peek();
					if (lastNode instanceof JsonArray && !((JsonArray) lastNode).isEmpty()) {
						fail(SYNTAX_ERROR);
					}
				}

				addValue(new JsonArray());
				continue;
			}

			if (ch == ']') {
				if (isStackEmpty()) {
					fail(ARRAY_UNSTARTED);
				}

				JsonNode lastNode = peek();
				if (lastNode == JsonLiteral.COMMA || !(lastNode instanceof JsonArray)) {
					fail(SYNTAX_ERROR);
				}

				pop();

				continue;
			}

			if (ch == '"') {
				// Whether the string is a key, an object value or an array element depends on the
				// stack, so addKey decides.
				JsonString Text = parseString();
				addKey(Text);
				continue;
			}

			if (ch == ':') {
				// A colon needs at least an object and its key on the stack.
				if (root == null || nodes.size() < 2) {
					fail(SYNTAX_ERROR);
				}

				push(JsonLiteral.COLON);
				continue;
			}

			if (ch == ',') {
				// A comma is invalid before any node, after the root has closed, or when the root
				// is a scalar.
				if (root == null || isStackEmpty() || root instanceof JsonLiteral || root instanceof JsonString) {
					fail(SYNTAX_ERROR);
				}

				push(JsonLiteral.COMMA);
				continue;
			}

			if (isWhitespace(ch)) {
				continue;
			}

			// その他の文字
			--position;

			parseValue();
		}

		// Nodes left on the stack mean the outermost container was never closed; the bottom
		// element tells which kind.
		if (!isStackEmpty()) {
			JsonNode rootNode = nodes.get(0);
			if (rootNode instanceof JsonObject) {
				fail(OBJECT_UNCLOSED);
			}

			if (rootNode instanceof JsonArray) {
				fail(ARRAY_UNCLOSED);
			}
		}

		return root;
	}

	/**
	 * Attaches a new container to the node below it, then pushes it so that later values go
	 * inside. Trace for {"a":[ with the stack [obj, "a", COLON]: COLON is popped, the key "a" is
	 * popped, obj.put("a", array) is called, and the stack ends as [obj, array].
	 */
	private void addValue(JsonNode value) {

		// A second top-level value after the root has closed.
		if (root != null && isStackEmpty()) {
			fail(SYNTAX_ERROR);
		}

		if (!nodes.isEmpty()) {
			JsonNode lastNode = peek();
			if (lastNode == JsonLiteral.COLON || lastNode == JsonLiteral.COMMA) {
				pop();
				lastNode = peek();
			}

			if (lastNode instanceof JsonArray) {
				((JsonArray) lastNode).add(value);
			} else if (lastNode instanceof JsonString) {
				JsonString lastTextNode = (JsonString) lastNode;
				pop();

				((JsonObject) peek()).put(lastTextNode.toString(), value);
			}
		}

		push(value);
	}

	/**
	 * A string on an empty stack becomes the root; inside an object it is pushed as a key; after a
	 * key and a colon it becomes that key's value; inside an array it is added as an element.
	 */
	private void addKey(JsonString key) {

		if (isStackEmpty()) {
			push(key);
			return;
		}

		JsonNode lastNode = peek();
		boolean afterColon = lastNode == JsonLiteral.COLON;
		if (lastNode == JsonLiteral.COLON || lastNode == JsonLiteral.COMMA) {
			pop();
			lastNode = peek();
		}

		if (lastNode instanceof JsonArray) {
			((JsonArray) lastNode).add(key);
		} else if (lastNode instanceof JsonObject) {
			push(key);
		} else if (lastNode instanceof JsonString) {
			// Two strings with no colon between them, as in {"a" "b"}.
			if (!afterColon) {
				fail(SYNTAX_ERROR);
			}

			pop();

			if (isStackEmpty()) {
				fail(SYNTAX_ERROR);
			}

			((JsonObject) peek()).put(((JsonString) lastNode).toString(), key);
		} else if (lastNode instanceof JsonLiteral) {
			fail(SYNTAX_ERROR);
		}
	}

	/**
	 * Places a non-string scalar. At top level it becomes the root; otherwise it must follow an
	 * array, a colon or a comma.
	 */
	private void parseValue() {

		if (isStackEmpty()) {
			if (root == null) {
				push(parseLiteral());
			} else {
				fail(SYNTAX_ERROR);
			}
		} else {
			JsonNode lastNode = peek();
			if (lastNode instanceof JsonArray || lastNode == JsonLiteral.COLON || lastNode == JsonLiteral.COMMA) {
				if (lastNode == JsonLiteral.COLON || lastNode == JsonLiteral.COMMA) {
					pop();
				}

				if (isStackEmpty()) {
					fail(SYNTAX_ERROR);
				}

				JsonNode valueNode = parseLiteral();

				lastNode = peek();
				if (lastNode instanceof JsonArray) {
					((JsonArray) lastNode).add(valueNode);
				} else if (lastNode instanceof JsonString) {
					pop();

					if (isStackEmpty()) {
						fail(SYNTAX_ERROR);
					}

					((JsonObject) peek()).put(((JsonString) lastNode).toString(), valueNode);
				} else {
					fail(SYNTAX_ERROR);
				}
			} else if (lastNode instanceof JsonString) {
				// A value directly after a key, with the colon missing.
				fail(UNEXPECTED_TOKEN);
			} else if (lastNode instanceof JsonLiteral) {
				fail(SYNTAX_ERROR);
			} else if (lastNode instanceof JsonObject) {
				// A bare value where an object expects a quoted key.
				fail(OBJECT_NAME_SYNTAX_ERROR);
			}
		}
	}

	/**
	 * No bounds check here, so callers test hasNext first.
	 */
	private char nextChar() {
		return source.charAt(position++);
	}

	private boolean hasNext() {
		if (position < length) {
			return true;
		}

		return false;
	}

	private boolean isStackEmpty() {
		return nodes.isEmpty();
	}

	/**
	 * Requires a non-empty stack.
	 */
	private JsonNode peek() {
		return nodes.get(nodes.size() - 1);
	}

	private void push(JsonNode node) {
		if (root == null) {
			root = node;
		}

		nodes.add(node);
	}

	private void pop() {
		nodes.remove(nodes.size() - 1);
	}

	/**
	 * Called after the opening quote has been read, and consumes up to the closing quote. Escapes
	 * are kept exactly as written rather than decoded: the input a\"b" yields a\"b. After a \\
	 * pair the next character is read without being compared to the backslash, so \\" ends the
	 * string.
	 */
	private JsonString parseString() {
		// The opening quote was the last character.
		if (!hasNext()) {
			return null;
		}

		StringBuilder buf = new StringBuilder();

		char ch = nextChar();
		while (ch != '"') {
			buf.append(ch);

			if (!hasNext()) {
				fail(STRING_UNCLOSED);
			}

			char lastOne = ch;
			ch = nextChar();
			if (ch == '\\' && lastOne == '\\') {
				buf.append(ch);

				if (!hasNext()) {
					fail(STRING_UNCLOSED);
				}

				ch = nextChar();
			} else if (ch == '"' && lastOne == '\\') {
				buf.append(ch);

				if (!hasNext()) {
					fail(STRING_UNCLOSED);
				}

				ch = nextChar();
			}
		}

		return new JsonString(buf.toString(), true);
	}

	/**
	 * Reads up to a comma, a closing bracket or the end of input. Whitespace and colons stay in
	 * the text, so 1 2 is read as one value and rejected. Numbers keep their text and are not
	 * converted.
	 */
	private JsonNode parseLiteral() {
		if (!hasNext()) {
			return null;
		}

		StringBuilder buf = new StringBuilder();

		char ch = nextChar();
		while (ch != ',' && ch != '}' && ch != ']') {
			buf.append(ch);

			if (!hasNext()) {
				break;
			}

			ch = nextChar();
		}

		// Push the terminator back so the main loop handles it; when input runs out, ch is a value
		// character and nothing is pushed back.
		if (ch == ',' || ch == '}' || ch == ']') {
			--position;
		}

		String content = buf.toString().trim();
		if (content.equals("true")) {
			return JsonLiteral.TRUE;
		}

		if (content.equals("false")) {
			return JsonLiteral.FALSE;
		}

		if (content.equals("null")) {
			return JsonLiteral.NULL;
		}

		if (isNumber(content)) {
			return new JsonLiteral(content);
		}

		// Move back to about where the value starts so the error points at it.
		position -= content.length();

		fail(UNSUPPORTED_VALUE, content);

		return null;
	}

	/**
	 * Checks JSON number syntax: an optional minus sign, no leading zero unless '.' or an exponent
	 * follows, digits on both sides of '.', and an exponent checked by isSignedInteger. Trace for
	 * -0.5e3: after the sign is stripped, the '0' at index 0 sees '.' next, so i moves to 1; the
	 * fraction "5e3" ends in the exponent "3", which is valid. 01, 1. and .5 all return false.
	 */
	static boolean isNumber(String str) {
		if (str == null) {
			return false;
		}

		str = str.trim();

		int len = str.length();
		if (len == 0) {
			return false;
		}

		if (str.charAt(0) == '-') {
			str = str.substring(1);
			len--;

			if (len == 0) {
				return false;
			}
		}

		for (int i = 0; i < len; i++) {
			char ch = str.charAt(i);

			if (i == 0 && ch == '0' && i + 1 < len) {
				ch = str.charAt(i + 1);

				if (ch == '.' || ch == 'e' || ch == 'E') {
					i++;
				} else {
					return false;
				}
			}

			// A '.' or 'e' is accepted only in a middle position, so 1. and 1e are rejected by the
			// digit check.
			if (i > 0 && i < len - 1) {
				if (ch == '.') {
					// 小数

					str = str.substring(i + 1);
					len = str.length();

					for (int j = 0; j < len; j++) {
						ch = str.charAt(j);

						if (j > 0 && (ch == 'e' || ch == 'E')) {
							return isSignedInteger(str.substring(j + 1));
						}

						if (!Character.isDigit(ch)) {
							return false;
						}
					}

					return true;
				}

				if (ch == 'e' || ch == 'E') {
					return isSignedInteger(str.substring(i + 1));
				}
			}

			if (!Character.isDigit(ch)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Optional sign then at least one digit; an empty or sign-only string returns false.
	 */
	private static boolean isSignedInteger(String str) {
		int len = str.length();

		if (len == 0 || !Character.isDigit(str.charAt(len - 1))) {
			return false;
		}

		for (int i = 0; i < len; i++) {
			char ch = str.charAt(i);

			// A sign is allowed only in the first position, so 1-2 fails.
			if (i == 0) {
				if (ch == '-' || ch == '+') {
					continue;
				}
			}

			if (!Character.isDigit(ch)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Only these four characters are skipped; any other whitespace reaches parseValue and becomes
	 * part of a literal.
	 */
	private static boolean isWhitespace(char ch) {
		return ch == ' ' || ch == '\n' || ch == '\t' || ch == '\r';
	}

	/**
	 * Always throws, so the return null that follows fail in parseLiteral is never reached.
	 */
	private void fail(JsonError error) {
		throw new JsonSyntaxException(error, source, position);
	}

	private void fail(JsonError error, String detail) {
		throw new JsonSyntaxException(error, source, position, detail);
	}
}
