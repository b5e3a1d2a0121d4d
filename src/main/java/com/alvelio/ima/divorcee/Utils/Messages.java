/*
 * Plain holder for one message's string fields. equals and hashCode look only at mID, so two
 * objects with the same mID count as the same message whatever their other fields hold, and
 * duplicates collapse in sets and maps.
 */
package com.alvelio.ima.divorcee.Utils;

public class Messages {

    private String fr;
    private String me;
    private String ty;
    private String to;
    private String mID;
    private String ti;
    private String da;
    private String name;
    private String im;
    private String tm;

    /**
     * Leaves every field null. CustomComparatorMessages falls back to da and then ti when tm is
     * null, so those two must be set before sorting such messages.
     */
    public Messages() {
    }

    /**
     * Arguments are taken in field order, ending with tm.
     */
    public Messages(String fr, String me, String ty, String to, String mID, String ti, String da, String name, String im, String tm) {
        this.fr = fr;
        this.me = me;
        this.ty = ty;
        this.to = to;
        this.mID = mID;
        this.ti = ti;
        this.da = da;
        this.name = name;
        this.im = im;
        this.tm = tm;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getTy() {
        return ty;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }


    public String getmID() {
        return mID;
    }

    public void setmID(String mID) {
        this.mID = mID;
    }

    public String getTi() {
        return ti;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }

    public String getDa() {
        return da;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    /**
     * Two messages whose mID is null are equal to each other, and a null mID never equals a
     * non-null one.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj == this) {
            return true;
        }
        if(!(obj instanceof Messages)) {
            return false;
        }
        String id = this.getmID();
        String otherId = ((Messages)obj).getmID();
        if(id == null ? otherId != null : !id.equals(otherId))
        {
            return false;
        }
        return true;
    }

    /** From mID alone, as equals is, so equal messages meet in hash sets and maps. */
    @Override
    public int hashCode()
    {
        return mID == null ? 0 : mID.hashCode();
    }
}
