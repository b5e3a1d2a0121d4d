/*
 * Sorts Cards ascending by lMTM as strings; a null lMTM throws NullPointerException.
 */
package com.alvelio.ima.divorcee.Utils;

import java.util.Comparator;

public class CustomComparator implements Comparator<Cards> {

    @Override
    public int compare(Cards a, Cards b)
    {
        return a.getlMTM().compareTo(b.getlMTM());
    }
}
