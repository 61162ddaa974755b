/*
 * An empty final class that declares no fields or methods.
 */
package com.zensario.resource;

public final class ResourceMarker {

}
