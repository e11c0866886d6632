/*
 * Holds two element positions read as required XML attributes. It is the base of DragPair and the
 * item type of ElementsPairsList.
 */
package com.meldaro.kids.journal.entity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Пара позиций элементов
 */
@Root(strict = false)
public class ElementsPair implements ICopyable<ElementsPair> {

    @Attribute(required = true)
    public int first;

    @Attribute(required = true)
    public int second;

    /**
     * Leaves both positions at 0 until the fields are set.
     */
    public ElementsPair() {
    }

    public ElementsPair(int first, int second) {
        super();
        this.first = first;
        this.second = second;
    }

    /**
     * Returns a plain ElementsPair; DragPair overrides this to keep its extra fields.
     */
    @Override
    public ElementsPair createCopy() {
        return new ElementsPair(first, second);
    }

    @Override
    public String toString() {
        return "First: " + first + ", second: " + second;
    }
}
