/*
 * A value holder whose constructor sets the flag resource id, the display name and the code, which
 * only getters read back for the list rows.
 */
package com.alvelio.ima.divorcee.Utils;

/**
 * A row of the country lists: its flag drawable, its name and its upper-case ISO code.
 */
public class Country {
    private int image;
    private String name;
    private String code;

    public Country(int image, String name, String code) {
        this.image = image;
        this.name = name;
        this.code = code;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
