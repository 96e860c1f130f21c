/*
 * Orders designers by sort letter. compareLetters, which BrandComparator shares, puts "#" after
 * every letter and compares letters as strings, e.g. "#" against "Z" gives 1.
 */
package com.drarovan.kuriosity.util;

import com.drarovan.kuriosity.model.Bean.SortModel;

import java.util.Comparator;

/** Designers by sort letter, A to Z, with "#" (names not starting with a letter) last. */
public class PinyinComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel o1, SortModel o2) {
        return compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }

    static int compareLetters(String a, String b) {
        // Equal letters answer 0 first, so two "#" entries compare equal instead of each claiming
        // to be later; neither argument may be null.
        if (a.equals(b)) return 0;
        if (a.equals("#")) return 1;
        if (b.equals("#")) return -1;
        return a.compareTo(b);
    }
}
