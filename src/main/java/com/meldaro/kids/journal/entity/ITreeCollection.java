/*
 * Index-based child access, as used to walk a tree of journal parts.
 */
package com.meldaro.kids.journal.entity;

public interface ITreeCollection {

    Object getChild(int index);

    int getChildCount();

    int getIndexOfChild(Object child);

}
