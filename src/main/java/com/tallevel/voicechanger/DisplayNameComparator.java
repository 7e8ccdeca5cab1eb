/*
 * Orders Locale objects by their full display name in the default locale with plain
 * String.compareTo, so case and accented letters order by character code. TextToWavFile uses it to
 * sort engine-reported languages.
 */
package com.tallevel.voicechanger;

import java.util.Comparator;
import java.util.Locale;

class DisplayNameComparator implements Comparator{
    final TextToWavFile owner;

    DisplayNameComparator(TextToWavFile owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2){
        return compareDisplayNames((Locale) o1,(Locale) o2);
    }

    public int compareDisplayNames(Locale loc1,Locale loc2){
        return loc1.getDisplayName().compareTo(loc2.getDisplayName());
    }
}
