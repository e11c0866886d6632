/*
 * Gives objects a numeric position and supplies TreeUtils, a set of static helpers that keep
 * positions consistent when a list element moves or is removed. moveElementInCollection expects
 * 1-based positions that follow list order, so the element at index i has position i + 1.
 */
package com.meldaro.kids.journal.entity;

import java.util.List;

public interface IPositionable {

    void setPosition(int position);

    int getPosition();

    public static class TreeUtils {

        // /////////////////////////////////////////////////////////////////////
        //
        // Tree utils
        //
        // /////////////////////////////////////////////////////////////////////

        public static boolean moveElementInCollection(
                List<? extends IPositionable> list, IPositionable element, int diff) {

            int currentPosition = list.indexOf(element);
            int futurePosition = currentPosition + diff;
            // A diff of 0, or a target index outside the list, returns false and changes nothing.
            if (diff == 0 || futurePosition < 0 || futurePosition > list.size() - 1) {
                return false;
            }

            // Each element between the two indexes, the moved one included, steps one position
            // toward the slot being vacated.
            for (int i = Math.min(futurePosition, currentPosition); i <= Math.max(futurePosition, currentPosition); ++i) {
                IPositionable p = list.get(i);
                p.setPosition(p.getPosition() + (diff > 0 ? -1 : 1));
            }
            // Only position numbers change here, not list order. Example: A1, B2, C3 with A moved
            // by +2 gives A0, B1, C2 in the loop, then A3, while the list order stays A, B, C
            // until it is sorted.
            element.setPosition(futurePosition + 1);
            return true;
        }

        public static void removeAndUpdatePositions(
                List<? extends IPositionable> list, IPositionable element) {

            list.remove(element);
            for (IPositionable e : list) {
                // Later positions close the gap, so removing 2 from 1, 2, 3 leaves 1, 2.
                if (e.getPosition() > element.getPosition()) {
                    e.setPosition(e.getPosition() - 1);
                }
            }
        }
    }
}
