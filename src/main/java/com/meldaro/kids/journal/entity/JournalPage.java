/*
 * Represents one journal page. Name, 1-based position, background, music and page type are XML
 * attributes; elements, optional text-and-sound items and a property map are XML lists and a map.
 * Some property values refer to elements by position, either as a single Integer or inside
 * ElementsList and ElementsPairsList values, and the Property entries of pageType decide which
 * kinds a page carries. moveElement and removeElement therefore update those references before
 * renumbering elements through IPositionable.TreeUtils, and optimizeProperties drops entries the
 * page type does not define. Getters return list copies, and optional collections go back to null
 * once emptied.
 */
package com.meldaro.kids.journal.entity;

import com.meldaro.kids.journal.entity.enums.BackgroundType;
import com.meldaro.kids.journal.entity.enums.PageType;
import com.meldaro.kids.journal.entity.enums.PropertyType;
import com.meldaro.kids.journal.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class JournalPage implements Comparable<JournalPage>, ITextAndSound, TreeNode {

    @Attribute
    public String name;

    @Attribute
    public int position;

    @Attribute
    public BackgroundType backgroundType = BackgroundType.NONE;

    @Attribute(required = false)
    public String background;

    @Attribute(required = false)
    public String color;

    @Attribute(required = false)
    public String backgroundMusic;

    @Attribute
    public PageType pageType = PageType.INFO;

    /**
     * Not annotated, so it lives only in memory; moveElement sets it, and toString marks it with
     * an asterisk.
     */
    private boolean isDirty;

    @ElementList(required = false)
    private List<PageTextAndSound> textAndSounds;

    @ElementList
    private List<PageElement> elements = new ArrayList<PageElement>();

    /**
     * Null until first needed; keys are property names, and each value's kind depends on the
     * property type.
     */
    @ElementMap(required = false)
    private Map<String, Object> properties;

    public JournalPage() {
    }

    public JournalPage(String name, int position) {
        this();
        this.name = name;
        this.position = position;
    }

    /**
     * Scans the page type's properties for one whose propertyName equals the key.
     */
    private boolean isThisPageProperty(String key) {
        for (Property p : pageType.properties) {
            if (p.propertyName.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public void addElement(PageElement element) {
        elements.add(element);
    }

    public void addProperty(String key, Object value) {
        if (properties == null) {
            properties = new HashMap<String, Object>();
        }
        properties.put(key, value);
    }

    public void addTextAndSound(PageTextAndSound textAndSound) {
        if (textAndSounds == null) {
            textAndSounds = new ArrayList<PageTextAndSound>();
        }
        textAndSounds.add(textAndSound);
    }

    public void clearProperties() {
        if (properties == null) {
            return;
        }
        properties.clear();
        properties = null;
    }

    /**
     * Boxing position lets Integer.compareTo order pages by ascending position.
     */
    public int compareTo(JournalPage another) {
        return ((Integer) position).compareTo(another.position);
    }

    public void copyFrom(IJournalComponent from) {
        if (!(from instanceof JournalPage)) {
            throw new IllegalArgumentException("Got " + from.getClass() + ", expected JournalPage");
        }
        JournalPage p = (JournalPage) from;
        this.position = p.position;
        this.name = p.name;
        this.backgroundType = p.backgroundType;
        this.background = p.background;
        this.color = p.color;
        this.backgroundMusic = p.backgroundMusic;
        this.pageType = p.pageType;
        this.isDirty = p.isDirty;
        // Elements and text-and-sound items are appended as copies to what this page already has,
        // so a fresh page from createCopy ends up matching the source.
        for (PageElement e : p.getElements()) {
            this.addElement((PageElement) e.createCopy());
        }
        for (PageTextAndSound t : p.getTextAndSounds()) {
            this.addTextAndSound(t.createCopy());
        }
        if (p.properties != null) {
            Iterator<Map.Entry<String, Object>> iterator = p.properties.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                Object value = next.getValue();
                String key;
                // Copyable values are deep-copied, null values are skipped, and any other value,
                // such as an Integer position, is shared as is.
                if (ICopyable.class.isInstance(value)) {
                    value = ((ICopyable) value).createCopy();
                    key = next.getKey();
                } else if (value == null) {
                    continue;
                } else {
                    key = next.getKey();
                }
                addProperty(key, value);
            }
        }
    }

    public IJournalComponent createCopy() {
        // The position passed here is overwritten when copyFrom copies the source position.
        JournalPage result = new JournalPage(this.name, -1);
        result.copyFrom(this);
        return result;
    }

    public Object getChild(int index) {
        return getElementAtPosition(index);
    }

    public int getChildCount() {
        return getNumberOfElements();
    }

    public PageElement getElementAtPosition(int position) {
        return elements.get(position);
    }

    public List<PageElement> getElements() {
        return new ArrayList<PageElement>(elements);
    }

    public int getIndexOfChild(Object child) {
        return elements.indexOf(child);
    }

    public String getName() {
        return name;
    }

    public int getNumberOfElements() {
        return elements.size();
    }

    public int getPosition() {
        return position;
    }

    public Object getProperty(String key) {
        // Reading creates an empty map, so after a lookup properties is no longer null, even if
        // nothing was stored.
        if (properties == null) {
            properties = new HashMap<String, Object>();
        }
        return properties.get(key);
    }

    public List<PageTextAndSound> getTextAndSounds() {
        return (textAndSounds == null) ? new ArrayList<PageTextAndSound>() : new ArrayList<PageTextAndSound>(
                textAndSounds);
    }

    public boolean moveElement(PageElement element, int diff) {
        int currentPosition = element.position;
        int futurePosition = currentPosition + diff;
        // Positions are 1-based: on a page with 4 elements, moving element 3 by +2 gives 5 and is
        // refused, as is a diff of 0.
        if (futurePosition < 1 || futurePosition > getChildCount() || (futurePosition == currentPosition)) {
            return false;
        }

        // Stored element positions are shifted to match the renumbering below; pair and list
        // values update themselves, while single positions are handled here.
        if (properties != null) {
            for (Property p : pageType.properties) {
                if (p.type == PropertyType.DRAG_PAIR || p.type == PropertyType.ELEMENTS_PAIR) {
                    ElementsPairsList list = (ElementsPairsList) properties.get(p.propertyName);
                    if (list != null) {
                        list.elementMoved(currentPosition, futurePosition);
                    }
                } else if (p.type == PropertyType.SEVERAL_ELEMENTS) {
                    ElementsList list = (ElementsList) properties.get(p.propertyName);
                    if (list != null) {
                        list.moveElement(currentPosition, futurePosition);
                    }
                } else if (p.type == PropertyType.ELEMENT) {
                    Integer id = (Integer) properties.get(p.propertyName);
                    if (id != null) {
                        // Example, moving 2 to 4: a stored 2 becomes 4, a stored 3 or 4 becomes 2
                        // or 3, and a stored 1 or 5 stays. Moving 4 to 2 turns a stored 2 or 3
                        // into 3 or 4.
                        if (id == currentPosition) {
                            properties.put(p.propertyName, futurePosition);
                        } else {
                            if (id >= Math.min(currentPosition, futurePosition)
                                    && id <= Math.max(currentPosition, futurePosition)) {
                                properties.put(p.propertyName, currentPosition > futurePosition ? id + 1 : id - 1);
                            }
                        }
                    }
                }
            }
        }

        isDirty = true;
        // The renumbering works from list indexes, so it agrees with the position checks above
        // only while list order matches positions, which sort() restores.
        return IPositionable.TreeUtils.moveElementInCollection(elements, element, diff);
    }

    public void optimizeProperties() {
        if (properties != null) {
            for (Iterator<Map.Entry<String, Object>> iterator = properties.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<String, Object> entry = iterator.next();
                // An entry is dropped when its value is null, when its key is not a property of
                // the page type, or when it is the completion indicator set to 0. The && binds
                // tighter than ||, so the last case needs both tests.
                if (entry.getValue() == null || !isThisPageProperty(entry.getKey())
                        || Property.CommonProperties.COMPLETION_INDICATOR.equals(entry.getKey())
                        && new Integer(0).equals(entry.getValue())) {
                    iterator.remove();
                }
            }
            if (properties.isEmpty()) {
                properties = null;
            }
        }
    }

    public void removeElement(PageElement element) {
        // References to the removed element are dropped, and higher ones shifted down, before the
        // element itself is removed and the others renumbered.
        if (properties != null) {
            for (Property p : pageType.properties) {
                if (p.type == PropertyType.DRAG_PAIR || p.type == PropertyType.ELEMENTS_PAIR) {
                    ElementsPairsList list = (ElementsPairsList) properties.get(p.propertyName);
                    if (list != null) {
                        list.removePairsContainingId(element.position);
                    }
                } else if (p.type == PropertyType.SEVERAL_ELEMENTS) {
                    ElementsList list = (ElementsList) properties.get(p.propertyName);
                    if (list != null) {
                        list.removeElement(element.position);
                    }
                } else if (p.type == PropertyType.ELEMENT) {
                    Integer id = (Integer) properties.get(p.propertyName);
                    if (id != null) {
                        // Example, removing element 2: a stored 2 is removed, a stored 5 becomes
                        // 4, and a stored 1 stays.
                        if (id == element.position) {
                            properties.remove(p.propertyName);
                        } else if (id > element.position) {
                            properties.put(p.propertyName, id - 1);
                        }
                    }
                }
            }
        }
        IPositionable.TreeUtils.removeAndUpdatePositions(elements, element);
    }

    public void removeElements(List<PageElement> elements) {
        // Each removal renumbers the remaining elements in place, so when the given elements are
        // this page's own objects, later ones are handled at their shifted positions; removing 2
        // and 4 treats the second as 3.
        for (PageElement element : elements) {
            removeElement(element);
        }
    }

    public void removeProperty(String key) {
        if (properties != null) {
            properties.remove(key);
            if (properties.isEmpty()) {
                properties = null;
            }
        }
    }

    public void removeTextAndSound(PageTextAndSound textAndSound) {
        if (textAndSounds == null) {
            return;
        }
        textAndSounds.remove(textAndSound);
        // An emptied list returns to null, matching a page that never had text-and-sound items.
        if (textAndSounds.isEmpty()) {
            textAndSounds = null;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void sort() {
        // Orders elements by their own comparison, which requires PageElement to be Comparable.
        Collections.sort(elements);
    }

    @Override
    public String toString() {
        // An asterisk marks a dirty page.
        return position + ". " + name + " (" + getNumberOfElements() + ")" + (isDirty ? "*" : "");
    }

}
