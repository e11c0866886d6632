/*
 * Holds the journal catalog that Simple XML reads: a list of JournalInfo entries plus optional
 * position, version and title attributes. It acts as a tree node whose children are those entries.
 * It supports deep copies through copyFrom and createCopy, lookup by id, and moving or removing
 * entries, with the list changes left to IPositionable.TreeUtils. getFakeCatalog builds a fixed
 * six-entry catalog in code.
 */
package com.meldaro.kids.journal.entity;

import com.meldaro.kids.journal.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root element of the journal catalog
 */
@Root(strict = false)
public class Catalog implements Comparable<Catalog>, TreeNode {

    /**
     * Required by default, so XML that lacks this list fails to load.
     */
    @ElementList
    public List<JournalInfo> infos = new ArrayList<JournalInfo>();
    
    /**
     * Integer, so a missing attribute stays null; compareTo and getPosition unbox it and throw
     * NullPointerException on null.
     */
    @Attribute(required = false)
    public Integer position;

    /**
     * Stays 0 when the attribute is absent.
     */
    @Attribute(required = false)
    public float version = 0f;

    @Attribute(required = false)
    public String title;

    /**
     * createCopy uses this constructor. The default title stays unless a copy or loaded XML sets
     * another one.
     */
    public Catalog() {
        this("Новый");
    }

    public Catalog(String title)  {
        this.title = title;
    }

    public void addInfo(JournalInfo info) {
        infos.add(info);
    }

    @Override
    public int compareTo(Catalog another) {
        // Orders by position, ascending; both catalogs must have a non-null position.
        return Integer.valueOf(this.position).compareTo(another.position);
    }

    @Override
    public void copyFrom(IJournalComponent sourceComponent) {
        // Accepts only another Catalog; any other component type throws IllegalArgumentException.
        if (! (sourceComponent instanceof Catalog)) {
            throw new IllegalArgumentException("Got " + sourceComponent.getClass() + ", expected Catalog");
        }
        Catalog sourceCatalog = (Catalog) sourceComponent;
        this.title = sourceCatalog.title;
        // Each entry is deep-copied and appended to the existing list, so copying into a non-empty
        // catalog keeps its old entries.
        for (JournalInfo info : sourceCatalog.infos) {
            this.infos.add((JournalInfo) info.createCopy());
        }
        // Sorting after the copy puts the entries in JournalInfo's natural order, whatever order
        // the source used.
        Collections.sort(infos);
        this.position = sourceCatalog.position;
        this.title = sourceCatalog.title;
        this.version = sourceCatalog.version;
    }

    @Override
    public IJournalComponent createCopy() {
        // The new catalog starts with an empty list, so the copy holds exactly the source's
        // entries.
        Catalog copy = new Catalog();
        copy.copyFrom(this);
        return copy;
    }

    @Override
    public Object getChild(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
        return infos.get(index);
    }

    @Override
    public int getChildCount() {
        return infos.size();
    }

    @Override
    public int getIndexOfChild(Object child) {
        // Matches with equals and returns -1 when the child is absent.
        return infos.indexOf(child);
    }

    /**
     * Scans in list order and returns the first match, or null; every entry must have a non-null
     * id.
     */
    public JournalInfo getInfoById(String id) {
        for (JournalInfo info : infos) {
            if (info.id.equals(id)) {
                return info;
            }
        }
        return null;
    }

    public List<JournalInfo> getInfos() {
        return infos;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public int getPosition() {
        // Unboxes position, so a catalog with no position attribute throws NullPointerException
        // here.
        return position;
    }

    /**
     * Both the result and the list change come from TreeUtils; Catalog adds no logic of its own.
     */
    public boolean moveInfo(JournalInfo info, int newPosition) {
        return IPositionable.TreeUtils.moveElementInCollection(infos, info, newPosition);
    }

    public void removeInfo(JournalInfo info) {
        IPositionable.TreeUtils.removeAndUpdatePositions(infos, info);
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
        // Position 2 and title "A" give "2. A"; an unset position prints as "null".
        return position + ". " + title;
    }

    /**
     * Builds an in-memory catalog of six entries with positions 1 to 6 and ids "0001" to "0006".
     * Only the first two entries get tags, and only the first sets numberOfPreviews. The entries
     * are added in position order, so no sort is needed. The catalog's own position stays null, so
     * calling getPosition or compareTo on it throws.
     */
    public static Catalog getFakeCatalog() {
        Catalog res;
        JournalInfo info;
        res = new Catalog();

        info = new JournalInfo();
        info.position = 1;
        info.id = "0001";
        info.title = "Весна";
        info.numberOfPreviews = 4;
        info.shortDescription = "Ж";
        info.longDescription = "Дада, это именно журнал про весну и ручейки, с довольно длинным описанием чтобы всех запутать и ввести в заблуждение. Но не стоит этому верить!! Просто проигнорируйсте, забудьте. Хахахаха";
        info.price = "0";
        info.addTags("Журнал", "Образование");
        info.category = "Журналы";
        res.addInfo(info);

        info = new JournalInfo();
        info.position = 2;
        info.id = "0002";
        info.title = "Учим цвета";
        info.shortDescription = "Образовательный журнальчик для детей по изучению цветов";
        info.longDescription = "'Colors for Kids' app will help your children to quickly learn colors and their tints. With the help of developing games they will learn colors of different objects and all colors of the rainbow. Your kid can also mix colors and get new ones. After installing the key new features will be unlocked: colors mixing, sounds, color names and additional developing games.";
        info.price = "1";
        info.addTags("Цвета", "Учим");
        info.category = "Журналы";
        res.addInfo(info);

        info = new JournalInfo();
        info.position = 3;
        info.id = "0003";
        info.title = "Учим формы и фигуры для детей";
        info.shortDescription = "Образовательный журнал учим Формы фоооормы и чтобы подлиннее описание было! надо проверить 1231231 dlskfj lsdkjfa;lkjasdf ads fas";
        info.longDescription = "Using the 'Learn Forms and Shapes for Kids' your children quickly learn the basic shape of objects. This is the key to open the full functional application 'Learn Forms and Shapes for Kids' Educational games can help you quickly learn the forms of objects, and have fun. The full version contains audio pronunciation of the names of forms, as well as additional educational games. You can study in English, German or Russian. This can be changed in 'Settings'.";
        info.price = "0";
        info.category = "Журналы";
        res.addInfo(info);

        info = new JournalInfo();
        info.position = 4;
        info.id = "0004";
        info.title = "Математика";
        info.shortDescription = "Матема";
        info.longDescription = "The key to the application 'Mathematics and the figures for the kids,' which opens a full functional application. This application will help your child quickly and easily learn how to count to 10. Application:";
        info.price = "1";
        info.category = "Журналы";
        res.addInfo(info);

        info = new JournalInfo();
        info.position = 5;
        info.id = "0005";
        info.title = "Азбука и вообще очень-очень длинное тестовое название сказки";
        info.shortDescription = "Learn Russian Alhpabet with your kids";
        info.longDescription = "Learn Russian Alhpabet with your kids. Colourful pictures, big images. Shake the phone to get random letter. Pronunciation of the letters and sounds helps children faster and easier to remember the alphabet. For children from 2 to 7 years. The application adapted to run on small screen size mobile phones, and on the Tablets.";
        info.price = "1";
        info.category = "Журналы";
        res.addInfo(info);

        info = new JournalInfo();
        info.position = 6;
        info.id = "0006";
        info.title = "Мультфильмы";
        info.shortDescription = "Learn Russian Alhpabet with your kids";
        info.longDescription = "Learn Russian Alhpabet with your kids. Colourful pictures, big images. Shake the phone to get random letter. Pronunciation of the letters and sounds helps children faster and easier to remember the alphabet. For children from 2 to 7 years. The application adapted to run on small screen size mobile phones, and on the Tablets.";
        info.price = "1";
        info.category = "Журналы";
        res.addInfo(info);

        return res;
    }

}
