/*
 * Declares a final class with no fields or methods.
 */
package com.zensario.system;

public final class SystemConstants {

}
