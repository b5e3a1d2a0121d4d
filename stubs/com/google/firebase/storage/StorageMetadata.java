// Stand-in for Firebase Cloud Storage's StorageMetadata.
package com.google.firebase.storage;

/** Facts about a stored file; here only where it is stored. */
public class StorageMetadata {
    private final StorageReference ref;

    StorageMetadata(StorageReference ref) {
        this.ref = ref;
    }

    public StorageReference getReference() {
        return ref;
    }
}
