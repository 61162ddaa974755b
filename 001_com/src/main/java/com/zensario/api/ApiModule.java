package com.zensario.api;

/**
 * Marks the api package: BaseApplicationLoader lists it so that its controllers are registered.
 */
public final class ApiModule {
}
