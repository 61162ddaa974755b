package com.zensario.comment;

/**
 * Marks the comment package: BaseApplicationLoader lists it so that its controllers are registered.
 */
public final class CommentModule {
}
