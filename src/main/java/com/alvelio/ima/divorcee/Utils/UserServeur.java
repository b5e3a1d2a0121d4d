/*
 * A plain serializable bean with one private String per profile attribute and a getter and setter
 * for each, holding no logic, no validation and no equals. The defaults are set in the field
 * initialisers, so a freshly built object has every field non-null. A setter stores whatever it is
 * given, null included, so that promise lasts only while callers pass non-null values. Being
 * Serializable, an instance can travel in a Bundle or as an Intent extra, with every field part of
 * that form.
 */
package com.alvelio.ima.divorcee.Utils;

import java.io.Serializable;

/**
 * The signed-in user's profile as the server keeps it, cached in shared preferences as
 * "userServeur_divorcee". Every field is a String and none is null: empty by default, except
 * taille and poids, which the profile editor parses as numbers (cm and kg).
 */
public class UserServeur implements Serializable {
    private String idBd = "";
    private String user_id = "";
    private String email = "";
    private String username = "";
    private String description = "";
    private String sex = "";
    private String preferSex = "";
    private String dateOfBirth = "";
    private String age = "";
    private String ville = "";
    private String etat = "";
    /**
     * Defaulting taille and poids to numeric text rather than empty lets the profile editor's
     * number parsing succeed on a profile that has never been filled in.
     */
    private String taille = "170";
    private String poids = "70";
    private String occupation = "";
    private String niveau = "";
    private String enfants = "";
    private String fumer = "";
    private String alcool = "";
    private String paysCode = "";
    private String paysName = "";
    /**
     * The position is kept as text, while GPS.calculateDistance needs degrees as doubles, so
     * callers must convert, and the empty default gives no number to convert.
     */
    private String latitude = "";
    private String longtitude = "";
    /**
     * Six separate picture slots rather than a list: the first is profileImageUrl, followed by
     * profileImageUrl2 through profileImageUrl6, and each starts empty.
     */
    private String profileImageUrl = "";
    private String profileImageUrl2 = "";
    private String profileImageUrl3 = "";
    private String profileImageUrl4 = "";
    private String profileImageUrl5 = "";
    private String profileImageUrl6 = "";
    private String user_token = "";
    private String userBloque = "";
    private String idAndroid = "";
    private String appInstaladaDesdePlayOAmazon = "";
    private String emulator = "";

    /**
     * The accessors below map one to one onto the fields, with no conversion and no checks; their
     * names, user_id and longtitude included, are the public interface every caller uses.
     */
    public String getIdBd() {
        return idBd;
    }

    public void setIdBd(String idBd) {
        this.idBd = idBd;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPreferSex() {
        return preferSex;
    }

    public void setPreferSex(String preferSex) {
        this.preferSex = preferSex;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public String getTaille() {
        return taille;
    }

    /**
     * Takes the height as text; nothing here checks that it is numeric, so a non-numeric value
     * fails only where it is parsed.
     */
    public void setTaille(String taille) {
        this.taille = taille;
    }

    public String getPoids() {
        return poids;
    }

    /**
     * As with setTaille, the weight is not checked here.
     */
    public void setPoids(String poids) {
        this.poids = poids;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getNiveau() {
        return niveau;
    }

    public void setNiveau(String niveau) {
        this.niveau = niveau;
    }

    public String getEnfants() {
        return enfants;
    }

    public void setEnfants(String enfants) {
        this.enfants = enfants;
    }

    public String getFumer() {
        return fumer;
    }

    public void setFumer(String fumer) {
        this.fumer = fumer;
    }

    public String getAlcool() {
        return alcool;
    }

    public void setAlcool(String alcool) {
        this.alcool = alcool;
    }

    public String getPaysCode() {
        return paysCode;
    }

    public void setPaysCode(String paysCode) {
        this.paysCode = paysCode;
    }

    public String getPaysName() {
        return paysName;
    }

    public void setPaysName(String paysName) {
        this.paysName = paysName;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Stores the latitude text unchanged; only a matching setLongtitude call keeps the two halves
     * of the position consistent.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getProfileImageUrl2() {
        return profileImageUrl2;
    }

    public void setProfileImageUrl2(String profileImageUrl2) {
        this.profileImageUrl2 = profileImageUrl2;
    }

    public String getProfileImageUrl3() {
        return profileImageUrl3;
    }

    public void setProfileImageUrl3(String profileImageUrl3) {
        this.profileImageUrl3 = profileImageUrl3;
    }

    public String getProfileImageUrl4() {
        return profileImageUrl4;
    }

    public void setProfileImageUrl4(String profileImageUrl4) {
        this.profileImageUrl4 = profileImageUrl4;
    }

    public String getProfileImageUrl5() {
        return profileImageUrl5;
    }

    public void setProfileImageUrl5(String profileImageUrl5) {
        this.profileImageUrl5 = profileImageUrl5;
    }

    public String getProfileImageUrl6() {
        return profileImageUrl6;
    }

    public void setProfileImageUrl6(String profileImageUrl6) {
        this.profileImageUrl6 = profileImageUrl6;
    }

    public String getUser_token() {
        return user_token;
    }

    /**
     * The token is stored as given; this class never refreshes or checks it.
     */
    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getUserBloque() {
        return userBloque;
    }

    public void setUserBloque(String userBloque) {
        this.userBloque = userBloque;
    }

    public String getIdAndroid() {
        return idAndroid;
    }

    public void setIdAndroid(String idAndroid) {
        this.idAndroid = idAndroid;
    }

    public String getAppInstaladaDesdePlayOAmazon() {
        return appInstaladaDesdePlayOAmazon;
    }

    public void setAppInstaladaDesdePlayOAmazon(String appInstaladaDesdePlayOAmazon) {
        this.appInstaladaDesdePlayOAmazon = appInstaladaDesdePlayOAmazon;
    }

    public String getEmulator() {
        return emulator;
    }

    public void setEmulator(String emulator) {
        this.emulator = emulator;
    }
}
