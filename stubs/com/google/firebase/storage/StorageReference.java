// Stand-in for Firebase Cloud Storage's StorageReference: stores files on this machine instead
// of a server.
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A path in the storage. Its bytes are the file at that path under the folder named by the system
 * property firebase.storage.dir (default: firebase-storage in java.io.tmpdir).
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String path) {
        // Joins the paths as given; Firebase normalizes the slashes in the child path.
        return new StorageReference(this.path.isEmpty() ? path : this.path + "/" + path);
    }

    /** Writes the bytes to this reference's file, replacing it; done when this returns. */
    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> t = new TaskCompletionSource<>();
        File f = file();
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
            t.setResult(new UploadTask.TaskSnapshot(this));
        } catch (IOException e) {
            t.setException(e);
        }
        return new UploadTask(t.getTask());
    }

    /** A file:// Uri of the stored file; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> t = new TaskCompletionSource<>();
        File f = file();
        if (f.isFile()) {
            t.setResult(Uri.fromFile(f));
        } else {
            // Firebase fails here with a StorageException (object not found) instead.
            t.setException(new FileNotFoundException("Nothing stored at " + path));
        }
        return t.getTask();
    }

    private File file() {
        String dir = System.getProperty("firebase.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath());
        return new File(dir, path);
    }
}
