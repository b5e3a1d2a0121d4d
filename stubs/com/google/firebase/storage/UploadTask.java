// Stand-in for Firebase Cloud Storage's UploadTask: the upload is a file write on this machine.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * An upload, already finished when putBytes returns. Its listeners are those of a Task: called on
 * the main thread, after the caller's code has run.
 */
public class UploadTask {
    /**
     * Wraps a Task rather than being one; Firebase's UploadTask is a Task itself, with progress
     * listeners, pause and cancel.
     */
    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> l) {
        task.addOnSuccessListener(l);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener l) {
        task.addOnFailureListener(l);
        return this;
    }

    public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> l) {
        task.addOnCompleteListener(l);
        return this;
    }

    /** A finished upload: where it was stored. */
    public static class TaskSnapshot {
        private final StorageReference ref;

        TaskSnapshot(StorageReference ref) {
            this.ref = ref;
        }

        public StorageMetadata getMetadata() {
            return new StorageMetadata(ref);
        }

        public StorageReference getStorage() {
            return ref;
        }
    }
}
