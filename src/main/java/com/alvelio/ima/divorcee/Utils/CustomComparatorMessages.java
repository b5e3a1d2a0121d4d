package com.alvelio.ima.divorcee.Utils;

import java.util.Comparator;

public class CustomComparatorMessages  implements Comparator<Messages> {

    @Override
    public int compare(Messages a, Messages b)
    {
        // Uses tm when both have it. If only one has tm, the one without (an older message) comes
        // first, so the order stays transitive.
        if(a.getTm() != null && b.getTm()!= null){
            return a.getTm().compareTo(b.getTm());
        }else if(a.getTm() != null && b.getTm()== null){
            return 1;
        }else if(a.getTm() == null && b.getTm()!= null){
            return -1;
        }

        // When neither has tm, orders by da, then by ti. Both must be non-null here.
        if(a.getDa().equals(b.getDa())){
            return a.getTi().compareTo(b.getTi());
        }else{
            return a.getDa().compareTo(b.getDa());
        }
    }
}
