/*
 * Exposes BookEventHelper's helpers under this name, adding nothing of its own.
 */
package com.zensario.book.domain.event;

public final class NotificationEventSupport extends BookEventHelper {

}
