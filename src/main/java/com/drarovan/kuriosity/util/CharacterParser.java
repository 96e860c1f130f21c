/*
 * Turns Chinese text into pinyin with no spaces, through one ICU transliterator that all callers
 * share; getInstance creates it on first use.
 */
package com.drarovan.kuriosity.util;

import android.icu.text.Transliterator;

/** Spells Chinese characters in pinyin (lower case, no tones); other characters stay as they are. */
public class CharacterParser {
    private static CharacterParser instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    /**
     * Synchronized so two threads calling at once can't create two instances.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** For example "苹果" gives "pingguo". */
    public String getSelling(String chs) {
        // The transliterator puts spaces between syllables; removing them also removes any spaces
        // that were in the input.
        return transliterator.transliterate(chs).replace(" ", "");
    }
}
