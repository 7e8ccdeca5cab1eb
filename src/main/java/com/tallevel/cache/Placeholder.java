/*
 * Declares an empty final class with no fields or methods.
 */
package com.tallevel.cache;

public final class Placeholder {}
