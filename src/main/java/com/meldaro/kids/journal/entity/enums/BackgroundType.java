/*
 * Background fill modes: none, colour, image, stretched image or tiled.
 */
package com.meldaro.kids.journal.entity.enums;

public enum BackgroundType {
    NONE,
    COLOR,
    IMAGE,
    IMAGE_STRETCH,
    TILE
}
