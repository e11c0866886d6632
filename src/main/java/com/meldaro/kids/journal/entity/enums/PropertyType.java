/*
 * Value kinds a property can hold, from numbers and files to element references and booleans.
 */
package com.meldaro.kids.journal.entity.enums;

public enum PropertyType {
    INTEGER,
    FLOAT,
    COLOR,
    IMAGE_FILE,
    SOUND_FILE,
    STRING,
    ELEMENTS_PAIR,
    DRAG_PAIR,
    ELEMENT,
    SEVERAL_ELEMENTS,
    BOOL // true or false
}
