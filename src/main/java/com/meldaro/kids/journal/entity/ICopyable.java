/*
 * Contract for objects that can produce a copy of themselves, typed as T.
 */
package com.meldaro.kids.journal.entity;

public interface ICopyable<T> {

    T createCopy();

}
