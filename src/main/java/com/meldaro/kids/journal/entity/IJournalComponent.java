/*
 * Journal parts that can be copied, can take state from another part, and carry a name.
 */
package com.meldaro.kids.journal.entity;

public interface IJournalComponent extends ICopyable<IJournalComponent> {

    void copyFrom(IJournalComponent from);

    void setName(String name);

    String getName();

}
