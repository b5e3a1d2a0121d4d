/*
 * Serializable profile record for one card, carrying identity, profile text, location, status
 * flags and message fields that are only read and written through getters and setters. Because it
 * is Serializable and its fields are Strings, booleans and an int, a whole card can be passed or
 * stored in one piece.
 */
package com.alvelio.ima.divorcee.Utils;

import java.io.Serializable;

public class Cards implements Serializable {
    private String idBd;
    private String distance;
    private String uI;
    private String name;
    private String age;
    private String sex;
    private String pIU;
    private String bio;
    private String interest;
    private String lM;
    private String lMT;
    private String lMD;
    private String lMTM;
    private String mID;
    private boolean mL;
    private String paysCode;
    private String ville;
    private boolean online;
    private boolean se;
    private int cMNL;
    private String blq;
    private String im;
    private String lastTimeVue;

    /**
     * Every String field starts as "" except age, which starts as "18". mL starts true, online and
     * se start false, and cMNL starts at 0, so no String getter returns null on a card built this
     * way.
     */
    public Cards() {
        this.idBd = "";
        this.uI = "";
        this.name = "";
        this.sex = "";
        this.pIU = "";
        this.bio = "";
        this.interest = "";
        this.lM = "";
        this.lMT = "";
        this.lMD = "";
        this.lMTM = "";
        this.paysCode = "";
        this.ville = "";
        // Age is kept as text, so "18" is compared or parsed by whoever reads it.
        this.age = "18";
        this.distance = "";
        this.mL = true;
        this.online = false;
        this.se = false;
        this.cMNL = 0;
        this.blq = "";
        this.im = "";
        this.mID = "";
        this.lastTimeVue = "";
    }

    /**
     * Only these eleven fields are set. sex, lM, lMT, lMD, lMTM, paysCode, ville and lastTimeVue
     * stay null, mL, online and se stay false, and cMNL stays 0. lMTM must be set before these
     * cards are sorted with CustomComparator.
     */
    public Cards(String idBd, String uI, String name, String age, String pIU, String bio, String interest, String distance, String blq, String im, String mID) {
        this.idBd = idBd;
        this.uI = uI;
        this.name = name;
        this.age = age;
        this.pIU = pIU;
        this.bio = bio;
        this.interest = interest;
        this.distance = distance;
        this.blq = blq;
        this.im = im;
        this.mID = mID;
    }

    public String getIdBd() {
        return idBd;
    }

    public void setIdBd(String idBd) {
        this.idBd = idBd;
    }

    public String getDistance() {
        return distance;
    }

    public String getBio() {
        return bio;
    }

    public String getInterest() {
        return interest;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getpIU() {
        return pIU;
    }

    public void setpIU(String pIU) {
        this.pIU = pIU;
    }

    public String getuI() {
        return uI;
    }
    public void setuI(String uI) {
        this.uI = uI;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getlM() {
        return lM;
    }

    public void setlM(String lM) {
        this.lM = lM;
    }

    public String getlMT() {
        return lMT;
    }

    public void setlMT(String lMT) {
        this.lMT = lMT;
    }

    public String getlMD() {
        return lMD;
    }

    public void setlMD(String lMD) {
        this.lMD = lMD;
    }

    public boolean ismL() {
        return mL;
    }

    public void setmL(boolean mL) {
        this.mL = mL;
    }

    public int getcMNL() {
        return cMNL;
    }

    public void setcMNL(int cMNL) {
        this.cMNL = cMNL;
    }

    public String getPaysCode() {
        return paysCode;
    }

    public void setPaysCode(String paysCode) {
        this.paysCode = paysCode;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSe() {
        return se;
    }

    public void setSe(boolean se) {
        this.se = se;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBlq() {
        return blq;
    }

    public void setBlq(String blq) {
        this.blq = blq;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public String getlMTM() {
        return lMTM;
    }

    public void setlMTM(String lMTM) {
        this.lMTM = lMTM;
    }

    public String getmID() {
        return mID;
    }

    public void setmID(String mID) {
        this.mID = mID;
    }

    /**
     * lastTimeVue can be written here but this class has no getter for it.
     */
    public void setLastTimeVue(String lastTimeVue) {
        this.lastTimeVue = lastTimeVue;
    }
}
