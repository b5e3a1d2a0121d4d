// Stand-in for Firebase Cloud Storage's FirebaseStorage: the real one keeps files on a server;
// this stand-in keeps them in a folder on this machine (see StorageReference).
package com.google.firebase.storage;

/** Entry point to the file storage. */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The root of the storage. */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
