/*
 * Keeps a list of element positions read from XML, and keeps it consistent when elements move or
 * are removed by shifting the positions in between.
 */
package com.meldaro.kids.journal.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Список позиций элементов
 */
@Root(strict = false)
public class ElementsList implements ICopyable<ElementsList> {

    @ElementList
    private List<Integer> list = new ArrayList<Integer>();

    public void add(Integer elementPosition) {
        list.add(elementPosition);
    }

    public void clear() {
        list.clear();
    }

    @Override
    public ElementsList createCopy() {
        ElementsList result = new ElementsList();
        result.list.addAll(this.list);
        return result;
    }

    public int getCount() {
        return list.size();
    }

    public List<Integer> getElements() {
        // Returns a copy, so changes made by callers do not reach this list.
        return new ArrayList<Integer>(list);
    }

    /**
     * Переносит позицию элемента и сдвигает позиции между старой и новой
     */
    public void moveElement(int oldPosition, int newPosition) {
        // Positions in the range shift one step toward the old slot. Moving 2 to 5 turns 2,3,4,5
        // into 5,2,3,4, and moving 5 to 2 turns 5,2,3 into 2,3,4.
        if (oldPosition == newPosition) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            int element = list.get(i);
            if (element == oldPosition) {
                list.set(i, newPosition);
            } else if (element >= Math.min(oldPosition, newPosition) && element <= Math.max(oldPosition, newPosition)) {
                if (oldPosition > newPosition) {
                    list.set(i, element + 1);
                } else {
                    list.set(i, element - 1);
                }
            }
        }
    }

    public void removeElement(int position) {
        // The cast to Integer selects remove(Object), which deletes the first equal value rather
        // than the entry at that index. Later positions then drop by one, so removing 2 from
        // [1,2,3] gives [1,2].
        list.remove((Integer)position);
        for (int i = 0; i < list.size(); i++) {
            int element = list.get(i);
            if (element > position) {
                list.set(i, element - 1);
            }
        }
    }

    @Override
    public String toString() {
        return list.toString();
    }

}
