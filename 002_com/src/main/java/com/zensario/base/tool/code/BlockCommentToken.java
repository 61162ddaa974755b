/*
 * Comment token for block comments, letting lexers tell them apart from line comments.
 */
package com.zensario.base.tool.code;

final class BlockCommentToken extends CommentToken {

  BlockCommentToken(char c) {
    super(c);
  }

}
