/*
 * Choices for when an animation starts: on click or on open.
 */
package com.meldaro.kids.journal.entity.enums;

public enum AnimationStart {
    ON_CLICK,
    ON_OPEN
}
