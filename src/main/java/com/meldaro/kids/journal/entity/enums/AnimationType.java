/*
 * Animation effects available: none, zoom in, zoom out or pulse.
 */
package com.meldaro.kids.journal.entity.enums;

public enum AnimationType {
    NONE,
    ZOOM_IN,
    ZOOM_OUT,
    PULSE
}
