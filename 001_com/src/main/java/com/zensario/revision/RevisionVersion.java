/*
 * Declares a final class RevisionVersion that has no fields or methods.
 */
package com.zensario.revision;

public final class RevisionVersion
{
}
