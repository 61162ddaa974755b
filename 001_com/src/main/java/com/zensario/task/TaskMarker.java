/*
 * An empty final class that declares no fields or methods.
 */
package com.zensario.task;

public final class TaskMarker {

}
