/*
 * Orders brands by sort letter through PinyinComparator's rule, so brand and designer lists sort
 * alike, with "#" after every letter.
 */
package com.drarovan.kuriosity.util;

import com.drarovan.kuriosity.model.Bean.BrandModel;

import java.util.Comparator;

/** Brands by sort letter, A to Z, with "#" (names not starting with a letter) last. */
public class BrandComparator implements Comparator<BrandModel> {
    @Override
    public int compare(BrandModel o1, BrandModel o2) {
        return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
