/*
 * Two language choices, RU and EN, with no extra data.
 */
package com.meldaro.kids.journal.entity.enums;

public enum Language {
    RU, EN
}
