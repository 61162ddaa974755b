/*
 * Empty final utility class with no members.
 */
package com.zensario.memo;

public final class MemoUtils {
}
