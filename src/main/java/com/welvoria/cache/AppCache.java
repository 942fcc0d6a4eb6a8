/*
 * Declares an empty public class that has no fields or methods.
 */
package com.welvoria.cache;

public class AppCache {
}
