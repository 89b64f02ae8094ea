/*
 * Picks items from a list at random without repeats: each round hands out every item once in a
 * shuffled order, and a new round is shuffled when the last one is used up, so the same item never
 * comes twice in a row when the list holds more than one. An empty list gives null.
 */
package cn.galvito.andpodsop.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RandomSelector<T> {
    private final List<T> items;
    private final List<T> remaining = new ArrayList<>();
    private final Random random = new Random();
    private T lastSelected;

    public RandomSelector(List<T> items) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public synchronized T selectRandomlyNonRepeating() {
        if (items.isEmpty()) {
            return null;
        }
        if (remaining.isEmpty()) {
            remaining.addAll(items);
            Collections.shuffle(remaining, random);
            // Keeps the first pick of a new round from repeating the last pick of the previous one.
            if (remaining.size() > 1 && lastSelected != null && lastSelected.equals(remaining.get(remaining.size() - 1))) {
                Collections.swap(remaining, 0, remaining.size() - 1);
            }
        }
        lastSelected = remaining.remove(remaining.size() - 1);
        return lastSelected;
    }
}
