/*
 * Keeps the pairs of element positions that link page elements to one another. When an element is
 * moved or removed, it updates both ends of every pair so each reference keeps pointing at the
 * same element.
 */
package com.meldaro.kids.journal.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Все типы интеракций с елементами, ссылающиеся на другие
 */
@Root(strict = false)
public class ElementsPairsList implements ICopyable<ElementsPairsList> {

    @ElementList
    private List<ElementsPair> pairs = new ArrayList<ElementsPair>();

    public ElementsPairsList() {
        super();
    }

    /**
     * Null pairs are dropped.
     */
    public void addPair(ElementsPair pair) {
        if (pair != null) {
            pairs.add(pair);
        }
    }

    public void clear() {
        pairs.clear();
    }

    @Override
    public ElementsPairsList createCopy() {
        ElementsPairsList result = new ElementsPairsList();
        // Copies each pair with its own createCopy, so DragPair entries stay DragPairs.
        for (ElementsPair pair : this.getPairs()) {
            result.addPair(pair.createCopy());
        }
        return result;
    }

    public void elementMoved(int oldPosition, int newPosition) {
        // Shifts each end of a pair separately, the same way ElementsList.moveElement does; moving
        // 1 to 3 turns the pair (1,3) into (3,2).
        for (ElementsPair pair : pairs) {
            if (pair.first == oldPosition) {
                pair.first = newPosition;
            } else if (pair.first >= Math.min(oldPosition, newPosition)
                    && pair.first <= Math.max(oldPosition, newPosition)) {
                if (oldPosition > newPosition) {
                    pair.first++;
                } else {
                    pair.first--;
                }
            }
            if (pair.second == oldPosition) {
                pair.second = newPosition;
            } else if (pair.second >= Math.min(oldPosition, newPosition)
                    && pair.second <= Math.max(oldPosition, newPosition)) {
                if (oldPosition > newPosition) {
                    pair.second++;
                } else {
                    pair.second--;
                }
            }
        }
    }

    /**
     * Returns the first pair whose first or second end matches the element's position, or null.
     */
    public ElementsPair getPairForElement(PageElement removedElement) {
        for (ElementsPair pair : pairs) {
            if (removedElement.position == pair.first
                    || removedElement.position == pair.second) {
                return pair;
            }
        }
        return null;
    }

    public List<ElementsPair> getPairs() {
        // A copy of the list, so changing it adds or removes no pairs here, though the pair
        // objects themselves are shared.
        return new ArrayList<ElementsPair>(pairs);
    }

    public int getPairsCount() {
        return pairs.size();
    }

    /**
     * Pairs with elementId at either end are removed through the iterator, which avoids
     * ConcurrentModificationException. Larger values in the remaining pairs drop by one, so
     * removing 2 deletes (1,2) and turns (3,4) into (2,3).
     */
    public void removePairsContainingId(int elementId) {
        Iterator<ElementsPair> it = pairs.iterator();
        while (it.hasNext()) {
            ElementsPair pair = it.next();
            if (pair.first == elementId || pair.second == elementId) {
                it.remove();
            } else {
                if (pair.first > elementId) {
                    pair.first--;
                }
                if (pair.second > elementId) {
                    pair.second--;
                }
            }
        }
    }
}
