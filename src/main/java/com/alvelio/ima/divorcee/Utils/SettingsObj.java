/*
 * Serializable holder for five preference flags. dontShowMyAge and makeDistanceInvisible start
 * false, while newMatches, message and messageLikes start true. Each flag is read and written only
 * through its own getter and setter.
 */
package com.alvelio.ima.divorcee.Utils;

import java.io.Serializable;

public class SettingsObj implements Serializable {
    private boolean dontShowMyAge;
    private boolean makeDistanceInvisible;
    private boolean newMatches;
    private boolean message;
    private boolean messageLikes;

    public SettingsObj() {
        this.dontShowMyAge = false;
        this.makeDistanceInvisible = false;
        this.newMatches = true;
        this.message = true;
        this.messageLikes = true;
    }

    public boolean isDontShowMyAge() {
        return dontShowMyAge;
    }

    public void setDontShowMyAge(boolean dontShowMyAge) {
        this.dontShowMyAge = dontShowMyAge;
    }

    public boolean isMakeDistanceInvisible() {
        return makeDistanceInvisible;
    }

    public void setMakeDistanceInvisible(boolean makeDistanceInvisible) {
        this.makeDistanceInvisible = makeDistanceInvisible;
    }

    public boolean isNewMatches() {
        return newMatches;
    }

    public void setNewMatches(boolean newMatches) {
        this.newMatches = newMatches;
    }

    public boolean isMessage() {
        return message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }

    public boolean isMessageLikes() {
        return messageLikes;
    }

    public void setMessageLikes(boolean messageLikes) {
        this.messageLikes = messageLikes;
    }

    /**
     * Each boolean is wrapped in single quotes, so a default object prints as
     * dontShowMyAge='false', newMatches='true' and so on.
     */
    @Override
    public String toString() {
        return "SettingsObj{" +
                "dontShowMyAge='" + dontShowMyAge + '\'' +
                ", makeDistanceInvisible='" + makeDistanceInvisible + '\'' +
                ", newMatches='" + newMatches + '\'' +
                ", message='" + message + '\'' +
                ", messageLikes='" + messageLikes + '\'' +
                '}';
    }
}
