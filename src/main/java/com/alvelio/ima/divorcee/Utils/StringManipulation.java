/*
 * Converts usernames between dotted and spaced forms by replacing every '.' with a space, and
 * every space with '.'.
 */
package com.alvelio.ima.divorcee.Utils;

public class StringManipulation {

    public static String expandUsername(String username) {
        return username.replace(".", " ");
    }

    public static String condenseUsername(String username) {
        return username.replace(" ", ".");
    }
}
