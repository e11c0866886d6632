/*
 * Describes one category read from XML: a required id and title, an optional position and
 * showPurchasedPacks flag, and an optional list of journal Id references. Two fields are not
 * mapped to XML: isMain, and journalsInfo, which collects the JournalInfo objects gathered for the
 * category. As a tree node its children are the Id references, which can be added, moved, removed
 * and deep-copied.
 */
package com.meldaro.kids.journal.entity;

import com.meldaro.kids.journal.tree.TreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Category element
 */
@Root(strict = false)
public class Category implements Comparable<Category>, TreeNode, Serializable {

    /** Сериализация */
    private static final long serialVersionUID = -8994917647744437151L;

    @Attribute(required = true)
    public String id;

    @Attribute(required = false)
    public Integer position;

    @Attribute(required = false)
    public Boolean showPurchasedPacks = false;

    @Attribute(required = true)
    public String title;

    /**
     * addJournalsIds, copyFrom and getJournalsIds check it for null; the tree-node methods, moveId
     * and removeId use it directly.
     */
    @ElementList(required = false)
    public List<Id> journals = new ArrayList<Id>();

    /** Главная ли категоиря*/
    public boolean isMain = false;

    /** Журналы категории */
    public List<JournalInfo> journalsInfo = Collections.synchronizedList(new ArrayList<JournalInfo>());

    public Category() {
        this.title = "Новая категория";
    }

    public Category(String title) {
        this.title = title;
    }

    public void addJournalInfo(JournalInfo journalInfo) {
        if (journalInfo != null) {
            journalsInfo.add(journalInfo);
        }
    }

    /**
     * New ids get positions that continue from the current count. With two ids already present,
     * the arguments "a" and "b" get positions 3 and 4. An empty argument list returns before a
     * null list is replaced.
     */
    public void addJournalsIds(String ... journalId) {
        if (journalId.length == 0) {
            return;
        }
        if (journals == null) {
            journals = new ArrayList<Id>();
        }
        for (String journalIdString : journalId) {
            Id id = new Id(journalIdString);
            id.setPosition(journals.size() + 1);
            journals.add(id);
        }
    }

    @Override
    public int compareTo(Category another) {
        // Orders by position, ascending; both categories must have a non-null position.
        return Integer.valueOf(position).compareTo(another.position);
    }

    /**
     * Есть ли в этой категории такой журнал
     */
    public boolean containsJournalInfo(JournalInfo journalInfo) {
        // Compares by id, so a different JournalInfo object with the same id counts as contained;
        // every id must be non-null.
        for (JournalInfo each : journalsInfo) {
            if (each.id.equals(journalInfo.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void copyFrom(IJournalComponent sourceComponent) {
        if (! (sourceComponent instanceof Category)) {
            throw new IllegalArgumentException("Got " + sourceComponent.getClass() + ", expected Category");
        }
        // Copies neither isMain nor journalsInfo. When the source has no journal list, this object
        // keeps its own list unchanged.
        Category sourceCategory = (Category) sourceComponent;
        this.id = sourceCategory.id;
        this.title = sourceCategory.title;
        this.showPurchasedPacks = sourceCategory.showPurchasedPacks;
        if (sourceCategory.journals != null) {
            this.journals = new ArrayList<Id>();
            for (Id id : sourceCategory.journals) {
                this.journals.add(id.createCopy());
            }
        }
        this.position = sourceCategory.position;
    }

    @Override
    public IJournalComponent createCopy() {
        Category copy = new Category();
        copy.copyFrom(this);
        return copy;
    }

    @Override
    public Object getChild(int index) {
        // The children are the Id references, not the JournalInfo objects.
        return journals.get(index);
    }

    @Override
    public int getChildCount() {
        return journals.size();
    }

    @Override
    public int getIndexOfChild(Object child) {
        return journals.indexOf(child);
    }

    public List<Id> getJournalsIds() {
        // Returns a fresh empty list when the list is null, so anything added to that result is
        // not kept.
        return journals == null ? new ArrayList<Id>() : journals;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public boolean moveId(Id id, int newPosition) {
        return IPositionable.TreeUtils.moveElementInCollection(this.journals, id, newPosition);
    }

    public void removeId(Id id) {
        IPositionable.TreeUtils.removeAndUpdatePositions(this.journals, id);
        journals.remove(id);
    }

    @Override
    public void setName(String name) {
        this.title = name;
    }

    @Override
    public void setPosition(int newPosition) {
        this.position = newPosition;
    }

    @Override
    public String toString() {
        return position + ". " + title + " (" + id + ")";
    }

}
