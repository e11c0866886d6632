/*
 * Holds a catalog that Simple XML reads and writes: an ordered list of categories plus a separate
 * list of packs and subscriptions, with a title, build name, position and version. As a tree node
 * its children are the categories. The lookup methods walk the categories, or the journal infos
 * inside them, in list order and return the first match. Category order is kept by the move and
 * remove helpers and by sorting after a copy, and setInstalledCategory pins one category to the
 * end of the list. getFakeScheme builds sample data for two categories and two packs.
 */
package com.meldaro.kids.journal.entity;

import com.meldaro.kids.journal.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Scheme implements Comparable<Scheme>, TreeNode {

    /**
     * getMainCategory prefers the category with this id when it picks the main category.
     */
    public static final String MAIN_CATEGORY_ID = "catgmain";
    public static final String PACKS_CATEGORY_ID = "catg0005";

    /**
     * This field is not serialized, and it is set only through setInstalledCategory, which also
     * places the category in the list.
     */
    private Category installedCategory;

    @Attribute(required = false)
    public Integer position;

    @Attribute(required = false)
    public Float version = 0f;

    @ElementList
    public List<Category> categories = new ArrayList<Category>();

    @ElementList
    public List<JournalInfo> subsAndPacks = new ArrayList<JournalInfo>();

    @Attribute(required = false)
    public String title;

    @Attribute(required = false)
    public String buildName;

    /**
     * This no-argument constructor, which createCopy also uses, fills in a default title and build
     * name, and copyFrom later overwrites both.
     */
    public Scheme() {
        this("Новая схема", "catalog.dat");
    }

    public Scheme(String title, String buildName) {
        this.title = title;
        this.buildName = buildName;
    }

    /**
     * The first category takes the scheme's position, 1, and lists six journal ids, while the
     * second lists three. Each pack lists the same ids as its matching category.
     */
    public static Scheme getFakeScheme() {
        Scheme scheme = new Scheme();
        scheme.position = 1;
        Category cat1 = new Category();
        cat1.position = scheme.position;
        cat1.id = "catg0001";
        cat1.title = "Журналы";
        cat1.addJournalsIds("0001", "0002", "0003", "0004", "0005", "0006");
        scheme.addCategory(cat1);
        Category cat2 = new Category();
        cat2.position = 2;
        cat2.id = "catg0002";
        cat2.title = "Фотожурналы";
        cat2.addJournalsIds("0012", "0013", "0014");
        scheme.addCategory(cat2);

        JournalInfo subInfo = new JournalInfo();
        subInfo.id = "pack0001";
        subInfo.version = 0.1f;
        subInfo.title = "Сборник 'Журналы'";
        subInfo.category = "";
        subInfo.shortDescription = "Коротковатое описание для СБОРНИКА №1";
        subInfo.longDescription = "Super длиннющее придлиннющее описание для журнала номер 1, лдвафоывлджфаофывлджао ывфалдф прж ф";
        subInfo.price = "7";
        subInfo.addId(new Id("0001"));
        subInfo.addId(new Id("0002"));
        subInfo.addId(new Id("0003"));
        subInfo.addId(new Id("0004"));
        subInfo.addId(new Id("0005"));
        subInfo.addId(new Id("0006"));
        scheme.subsAndPacks.add(subInfo);

        subInfo = new JournalInfo();
        subInfo.version = 0.1f;
        subInfo.id = "pack0002";
        subInfo.title = "Сборник 'Фотожурналы'";
        subInfo.shortDescription = "Коротковатое описание для СБОРНИКА №2 из фотожурналов";
        subInfo.longDescription = "Super длиннющее придлиннющее описание для журнала номер 2, лдвафоывлджфаофывлджао ывфалдф прж ф";
        subInfo.price = "2";
        subInfo.category = "";
        subInfo.addId(new Id("0012"));
        subInfo.addId(new Id("0013"));
        subInfo.addId(new Id("0014"));
        scheme.subsAndPacks.add(subInfo);
        return scheme;
    }

    public void addCategory(Category cat) {
        categories.add(cat);
    }

    /**
     * Both positions must be non-null, because the attribute is optional and a null on either side
     * throws NullPointerException.
     */
    @Override
    public int compareTo(Scheme another) {
        return this.position.compareTo(another.position);
    }

    @Override
    public void copyFrom(IJournalComponent another) {
        if (!(another instanceof Scheme)) {
            throw new IllegalArgumentException("Got " + another.getClass() + ", expected Scheme");
        }
        Scheme scheme = (Scheme) another;
        this.title = scheme.title;
        this.buildName = scheme.buildName;

        // Copied categories are appended to those already present, and the whole list is then
        // sorted by Category's ordering. Copied packs and subscriptions are appended likewise.
        for (Category category : scheme.categories) {
            categories.add((Category) category.createCopy());
        }
        Collections.sort(categories);
        for (JournalInfo info : scheme.subsAndPacks) {
            subsAndPacks.add((JournalInfo) info.createCopy());
        }
        this.position = scheme.position;
        this.title = scheme.title;
        this.version = scheme.version;
    }

    @Override
    public IJournalComponent createCopy() {
        Scheme scheme = new Scheme();
        scheme.copyFrom(this);
        return scheme;
    }

    /**
     * This compares with categoryId.equals, so the argument must not be null. It returns the first
     * category with that id in list order, or null.
     */
    public Category findCategoryById(String categoryId) {
        for (Category category : categories) {
            if (categoryId.equals(category.id)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Searches the journal infos inside each category, not subsAndPacks. It goes through
     * categories in list order and infos in list order, returns the first info whose id equals
     * journalId, and returns null once every category has been checked.
     */
    public JournalInfo findInfoById(String journalId) {
        Iterator<Category> categoryIterator = this.categories.iterator();
        do {
            if (!categoryIterator.hasNext()) {
                return null;
            }
            Category category = categoryIterator.next();
            Iterator<JournalInfo> infoIterator = category.journalsInfo.iterator();
            while (infoIterator.hasNext()) {
                JournalInfo info = infoIterator.next();
                if (info.id.equals(journalId)) {
                    return info;
                }
            }
        } while (true);
    }

    @Override
    public Object getChild(int index) {
        return categories.get(index);
    }

    @Override
    public int getChildCount() {
        return categories.size();
    }

    /**
     * Uses equals, and returns -1 when the object is not one of the categories.
     */
    @Override
    public int getIndexOfChild(Object child) {
        return categories.indexOf(child);
    }

    public Category getInstalledCategory() {
        return installedCategory;
    }

    /**
     * Falls back to the first category when no id matches, and returns null only when the list is
     * empty.
     */
    public Category getMainCategory() {
        for (Category category : categories) {
            if (MAIN_CATEGORY_ID.equals(category.id)) {
                return category;
            }
        }
        return categories.isEmpty() ? null : categories.get(0);
    }

    @Override
    public String getName() {
        return title;
    }

    /**
     * A category counts when its journals list is non-null and has entries, and the my_lib
     * category is kept even when it is empty. Each call returns a new list.
     */
    public List<Category> getNonEmptyCategories() {
        List<Category> nonEmptyCategories = new ArrayList<Category>();
        for (Category category : categories) {
            if ((category.journals != null && !category.journals.isEmpty()) || "my_lib".equals(category.id)) {
                nonEmptyCategories.add(category);
            }
        }
        return nonEmptyCategories;
    }

    /**
     * This unboxes position, so a scheme whose optional position attribute was never set throws
     * NullPointerException here.
     */
    @Override
    public int getPosition() {
        return position;
    }

    /**
     * Checks only subsAndPacks, not the journal infos inside categories.
     */
    public boolean hasSubscription(String id) {
        for (JournalInfo info : subsAndPacks) {
            if (info.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public boolean moveCategory(Category category, int newPos) {
        return IPositionable.TreeUtils.moveElementInCollection(categories, category, newPos);
    }

    public void removeCategory(Category category) {
        IPositionable.TreeUtils.removeAndUpdatePositions(categories, category);
    }

    /**
     * Entries are removed through the iterator so they can be dropped while each category's list
     * is being walked. subsAndPacks is left as it is.
     */
    public void removeSubscriptions() {
        for (Category category : categories) {
            for (Iterator<JournalInfo> iterator = category.journalsInfo.iterator(); iterator.hasNext(); ) {
                JournalInfo info = iterator.next();
                if (info.isSubscription == Boolean.TRUE) {
                    iterator.remove();
                }
            }
        }

    }

    public void setInstalledCategory(Category category) {
        // Removing first keeps a single entry for this category; it is then always appended last,
        // whatever its position. A null category only clears the field.
        if (category != null) {
            categories.remove(category);
            categories.add(category);
        }
        installedCategory = category;
    }

    @Override
    public void setName(String title) {
        this.title = title;
    }

    @Override
    public void setPosition(int pos) {
        this.position = pos;
    }

    /**
     * For example, position 2 and title Main give "2. Main", and a null position prints as null.
     */
    public String toString() {
        return position + ". " + title;
    }

}
