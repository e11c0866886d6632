/*
 * Alignment choices: DEFAULT plus four sides and four corners.
 */
package com.meldaro.kids.journal.entity.enums;

public enum ElementAlign {
    DEFAULT, TOP, TOP_LEFT, LEFT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT, RIGHT, TOP_RIGHT
}
