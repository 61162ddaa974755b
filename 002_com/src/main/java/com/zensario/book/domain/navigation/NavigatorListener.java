package com.zensario.book.domain.navigation;

/**
 * Supports the observer pattern for {@code NavigatorFactory} events.
 * <p>
 * {@code #onFactoryEvent} is dispatched for factory events.
 */
public abstract class NavigatorListener {
    /**
     * Called when the factory fires an event.
     * 
     * @param factory
     *            Factory that fires the event.
     */
    protected abstract void onFactoryEvent(final NavigatorFactory factory);
}
