/*
 * Marker interface that joins IJournalComponent, ITreeCollection and IPositionable into one type
 * and adds no members of its own.
 */
package com.meldaro.kids.journal.tree;

import com.meldaro.kids.journal.entity.IJournalComponent;
import com.meldaro.kids.journal.entity.IPositionable;
import com.meldaro.kids.journal.entity.ITreeCollection;

public interface TreeNode extends IJournalComponent, ITreeCollection, IPositionable {
}
