/*
 * Catalog entry kinds; toString returns a Cyrillic display title rather than the constant name.
 */
package com.meldaro.kids.journal.entity.enums;

public enum JournalInfoType {
    INFO("Журнал"),
    PACK("Сборник"),
    SUBSCRIPTION("Подписка");

    private String title;

    JournalInfoType(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
