/*
 * Serializable set of search criteria: jeVeuxConnaitre, a country code and name, a maximum
 * distance, min and max bounds for age, hauteur and poids, and two boolean restrictions. Every
 * bound is held as a String, so readers must parse it. The no-arg constructor copies each field
 * from the public constants at the end of the class, and the full constructor takes every value
 * explicitly.
 */
package com.alvelio.ima.divorcee.Utils;

import java.io.Serializable;

public class CriteresRecherche implements Serializable {
    private String jeVeuxConnaitre;

    private String paysCode;
    private String paysName;
    private String maxDistance;

    private String maxAge;
    private String minAge;

    private String maxHauteur;
    private String minHauteur;

    private String maxPoids;
    private String minPoids;

    private boolean seulmentProfilsAvecPhotos;
    private boolean seulmentProfilsSansEnfants;

    /**
     * In each pair the maximum comes before the minimum (maxAge then minAge, and so on), so
     * callers must keep the argument order straight. Nothing here checks that a minimum does not
     * exceed its maximum.
     */
    public CriteresRecherche(String jeVeuxConnaitre, String paysCode, String paysName, String maxDistance, String maxAge, String minAge, String maxHauteur, String minHauteur, String maxPoids, String minPoids, boolean seulmentProfilsAvecPhotos, boolean seulmentProfilsSansEnfants) {
        this.jeVeuxConnaitre = jeVeuxConnaitre;

        this.paysCode = paysCode;
        this.paysName = paysName;
        this.maxDistance = maxDistance;

        this.maxAge = maxAge;
        this.minAge = minAge;

        this.maxHauteur = maxHauteur;
        this.minHauteur = minHauteur;

        this.maxPoids = maxPoids;
        this.minPoids = minPoids;

        this.seulmentProfilsAvecPhotos = seulmentProfilsAvecPhotos;
        this.seulmentProfilsSansEnfants = seulmentProfilsSansEnfants;
    }

    /**
     * With these defaults, age runs from "18" to "90", hauteur from "50" to "250", poids from "30"
     * to "250", maxDistance is "1000", and both boolean restrictions are off.
     */
    public CriteresRecherche() {
        this.jeVeuxConnaitre = JE_VEUX_CONNAITRE;

        this.paysCode = PAYS_CODE;
        this.paysName = PAYS_NAME;
        this.maxDistance = MAX_DISTANCE;

        this.maxAge = MAX_AGE;
        this.minAge = MIN_AGE;

        this.maxHauteur = MAX_HAUTEUR;
        this.minHauteur = MIN_HAUTEUR;

        this.maxPoids = MAX_POIDS;
        this.minPoids = MIN_POIDS;

        this.seulmentProfilsAvecPhotos = SEULEMENT_PROFILS_AVEC_PHOTOS;
        this.seulmentProfilsSansEnfants = SEULEMENT_PROFILS_SANS_ENFANTS;
    }

    public String getJeVeuxConnaitre() {
        return jeVeuxConnaitre;
    }

    public void setJeVeuxConnaitre(String jeVeuxConnaitre) {
        this.jeVeuxConnaitre = jeVeuxConnaitre;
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

    public String getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(String maxDistance) {
        this.maxDistance = maxDistance;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public String getMinAge() {
        return minAge;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public String getMaxHauteur() {
        return maxHauteur;
    }

    public void setMaxHauteur(String maxHauteur) {
        this.maxHauteur = maxHauteur;
    }

    public String getMinHauteur() {
        return minHauteur;
    }

    public void setMinHauteur(String minHauteur) {
        this.minHauteur = minHauteur;
    }

    public String getMaxPoids() {
        return maxPoids;
    }

    public void setMaxPoids(String maxPoids) {
        this.maxPoids = maxPoids;
    }

    public String getMinPoids() {
        return minPoids;
    }

    public void setMinPoids(String minPoids) {
        this.minPoids = minPoids;
    }

    public boolean isSeulmentProfilsAvecPhotos() {
        return seulmentProfilsAvecPhotos;
    }

    public void setSeulmentProfilsAvecPhotos(boolean seulmentProfilsAvecPhotos) {
        this.seulmentProfilsAvecPhotos = seulmentProfilsAvecPhotos;
    }

    public boolean isSeulmentProfilsSansEnfants() {
        return seulmentProfilsSansEnfants;
    }

    public void setSeulmentProfilsSansEnfants(boolean seulmentProfilsSansEnfants) {
        this.seulmentProfilsSansEnfants = seulmentProfilsSansEnfants;
    }

    /**
     * Lists every field in declaration order as name=value, for logging.
     */
    @Override
    public String toString() {
        return "CriteresRecherche{" +
                "jeVeuxConnaitre='" + jeVeuxConnaitre +
                ", paysCode='" + paysCode +
                ", paysName='" + paysName +
                ", maxDistance=" + maxDistance +
                ", maxAge=" + maxAge +
                ", minAge=" + minAge +
                ", maxHauteur=" + maxHauteur +
                ", minHauteur=" + minHauteur +
                ", maxPoids=" + maxPoids +
                ", minPoids=" + minPoids +
                ", seulmentProfilsAvecPhotos=" + seulmentProfilsAvecPhotos +
                ", seulmentProfilsSansEnfants=" + seulmentProfilsSansEnfants +
                '}';
    }



    /**
     * The three text defaults are empty strings, and the numeric defaults are strings too, so they
     * match the field types directly.
     */
    public static final String PAYS_CODE = "";
    public static final String PAYS_NAME = "";
    public static final String JE_VEUX_CONNAITRE = "";
    public static final String MAX_DISTANCE = "1000";

    public static final String MAX_AGE = "90";
    public static final String MIN_AGE = "18";

    public static final String MAX_HAUTEUR = "250";
    public static final String MIN_HAUTEUR = "50";

    public static final String MAX_POIDS = "250";
    public static final String MIN_POIDS = "30";

    /**
     * Both restrictions start false, so a default object sets neither one.
     */
    public static final boolean SEULEMENT_PROFILS_AVEC_PHOTOS = false;
    public static final boolean SEULEMENT_PROFILS_SANS_ENFANTS = false;
}
