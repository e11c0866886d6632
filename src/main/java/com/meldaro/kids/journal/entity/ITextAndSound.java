/*
 * Things that hold PageTextAndSound items, which can be added and removed.
 */
package com.meldaro.kids.journal.entity;

public interface ITextAndSound {

    void addTextAndSound(PageTextAndSound pageTextAndSound);

    void removeTextAndSound(PageTextAndSound pageTextAndSound);
}
