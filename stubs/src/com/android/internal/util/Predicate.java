/*
 * Stand-in for the platform's hidden Predicate interface: Fresco 1.5.0's image pipeline uses it,
 * and the Android releases the tests run on no longer ship it.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
