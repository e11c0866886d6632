/*
 * Single-method test that returns true when the given value matches.
 */
package com.meldaro.kids.journal.util;

public interface Predicate<T> {

    boolean apply(T t);

}
