/*
 * Returns a new ArrayList holding the elements the predicate accepts, in the source's iteration
 * order, and leaves the source unchanged.
 */
package com.meldaro.kids.journal.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {

    public static <T> List<T> filter(Collection<T> source, Predicate<T> predicate) {
        List<T> output = new ArrayList<T>();
        for (T element : source) {
            if (predicate.apply(element)) {
                output.add(element);
            }
        }
        return output;
    }
}
