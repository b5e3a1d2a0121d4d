// Stand-in for Fast Android Networking's Priority (no registry serves that library).
package com.androidnetworking.common;

/** Request priority; the stand-in accepts it and runs every request the same way. */
public enum Priority {
    /**
     * The real Priority also has HIGH and IMMEDIATE.
     */
    LOW, MEDIUM
}
