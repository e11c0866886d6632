/*
 * Models one element on a journal page, with its position, name, placement, size, colours and link
 * read and written by Simple XML as attributes, and its click action, frame animation and
 * text-and-sound entries as child elements. As a tree node it is always a leaf, and it orders
 * against other elements by position. copyFrom deep-copies the nested objects and text entries but
 * shares the plain values, and createCopy builds on it. The text list stays null until the first
 * add and goes back to null once emptied.
 */
package com.meldaro.kids.journal.entity;

import com.meldaro.kids.journal.entity.enums.ElementAlign;
import com.meldaro.kids.journal.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PageElement implements Comparable<PageElement>, ITextAndSound, TreeNode {

    @Attribute
    public int position;

    @Attribute
    public String name;

    @Attribute(required = false)
    public ElementAlign align;

    @Attribute(required = false)
    public String image;

    @Attribute(required = false)
    public Boolean stretch;

    /**
     * alpha, width and height start at 255, 4 and 3 for elements built in code; when reading XML
     * these attributes are required, so the stored values replace the defaults.
     */
    @Attribute
    public int alpha = 255;

    @Attribute
    public float x;

    @Attribute
    public float y;

    @Attribute(required = false)
    public String fontColor = "000000";

    @Attribute(required = false)
    public String textBackgroundColor = null;

    @Attribute(required = false)
    public Integer fontSize;

    @Attribute
    public float width = 4f;

    @Attribute
    public float height = 3f;

    @Attribute(required = false)
    public String link = null;

    @Element(required = false)
    public ElementClickAction clickAction;

    @Element(required = false)
    public FrameAnimation frameAnimation;

    @ElementList(required = false)
    private List<PageTextAndSound> textAndSounds;
    
    /**
     * imageOnly carries no Simple XML annotation, unlike the fields around it, but copyFrom still
     * copies it.
     */
    public boolean imageOnly = false;

    private boolean isDirty = false;

    public PageElement() {
    }

    public PageElement(String name, int pos) {
        this.position = pos;
        this.name = name;
    }

    @Override
    public void addTextAndSound(PageTextAndSound textAndSound) {
        if (textAndSounds == null) {
            textAndSounds = new ArrayList<PageTextAndSound>();
        }
        textAndSounds.add(textAndSound);
    }

    /**
     * Sorts by ascending position: an element at 2 sorts before one at 5 because Integer.compareTo
     * returns a negative value, and equal positions compare as 0.
     */
    @Override
    public int compareTo(PageElement another) {
        return ((Integer)this.position).compareTo(another.position);
    }

    /**
     * Copies of the source's text entries are appended to any this element already holds rather
     * than replacing them, and createCopy gets no duplicates because it starts from a fresh
     * element. An argument that is not a PageElement causes an IllegalArgumentException.
     */
    @Override
    public void copyFrom(IJournalComponent another) {
        if (!(another instanceof PageElement)) {
            throw new IllegalArgumentException("Got " + another.getClass() + ", expected PageElement");
        }

        PageElement pageElement = (PageElement) another;

        this.position = pageElement.position;
        this.name = pageElement.name;
        this.image = pageElement.image;
        this.align = pageElement.align;
        this.stretch = pageElement.stretch;
        this.alpha = pageElement.alpha;
        this.x = pageElement.x;
        this.y = pageElement.y;
        this.fontColor = pageElement.fontColor;
        this.textBackgroundColor = pageElement.textBackgroundColor;
        this.fontSize = pageElement.fontSize;
        this.width = pageElement.width;
        this.height = pageElement.height;
        this.link = pageElement.link;
        this.imageOnly = pageElement.imageOnly;
        this.clickAction = pageElement.clickAction == null ? null : pageElement.clickAction.createCopy();
        this.frameAnimation = pageElement.frameAnimation != null ? pageElement.frameAnimation.createCopy() : null;
        this.isDirty = pageElement.isDirty;

        for (PageTextAndSound textAndSound : pageElement.getTextAndSounds()) {
            this.addTextAndSound(textAndSound.createCopy());
        }

    }

    @Override
    public IJournalComponent createCopy() {
        // copyFrom then replaces the position -1 with the source's position.
        PageElement pageElement = new PageElement(this.name, -1);
        pageElement.copyFrom(this);
        return pageElement;
    }

    /**
     * A leaf node, so it has no children: index lookups return null and -1.
     */
    @Override
    public Object getChild(int index) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getIndexOfChild(Object child) {
        return -1;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPosition() {
        return position;
    }

    /**
     * Each call returns a new list, so changes to it do not reach the stored list, but the entries
     * are shared. When no entries are stored the list is empty.
     */
    public List<PageTextAndSound> getTextAndSounds() {
        return textAndSounds == null ? new ArrayList<PageTextAndSound>() : new ArrayList<PageTextAndSound>(textAndSounds);
    }

    /**
     * Putting the field back to null after the last entry goes leaves the element in the same
     * state as one that never had entries.
     */
    @Override
    public void removeTextAndSound(PageTextAndSound textAndSound) {
        if (textAndSounds == null) {
            return;
        }
        textAndSounds.remove(textAndSound);
        if (textAndSounds.isEmpty()) {
            textAndSounds = null;
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setPosition(int pos) {
        this.position = pos;
    }

    /**
     * For example, position 3, name Title and a dirty flag give "3. Title*".
     */
    public String toString() {
        return position + ". " + name + (isDirty ? "*" : "");
    }

}
