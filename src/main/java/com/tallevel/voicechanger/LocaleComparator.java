/*
 * Orders locales by display language name, and within the same language puts the more specific
 * locales ahead of the less specific ones.
 */
package com.tallevel.voicechanger;

import java.util.Comparator;
import java.util.Locale;

class LocaleComparator implements Comparator{
    final TextToWavFile owner;

    LocaleComparator(TextToWavFile owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2){
        return compareLocales((Locale)o1,(Locale)o2);
    }

    public int compareLocales(Locale loc1,Locale loc2){
        int result = loc1.getDisplayLanguage().compareTo(loc2.getDisplayLanguage());
        // Example: comparing en_US with plain en gives -1 + 0 + 0 + 0 = -1, so en_US sorts first;
        // two locales that both have a country but no variant give 0.
        if(result == 0){
            //-1 for each of loc1's country and variant, +1 for each of loc2's
            result = (loc1.getCountry() != null && loc1.getCountry().length() > 0 ? -1 : 0) +
                    (loc1.getVariant() != null && loc1.getVariant().length() > 0 ? -1 : 0) +
                    (loc2.getCountry() != null && loc2.getCountry().length() > 0 ? 1 : 0) +
                    (loc2.getVariant() != null && loc2.getVariant().length() > 0 ? 1 : 0);
        }
        return result;
    }
}
