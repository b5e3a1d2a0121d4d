// Stand-in for Firebase Realtime Database's ChildEventListener.
package com.google.firebase.database;

/** Hears the direct children of a location come, change and go, on the main thread. */
public interface ChildEventListener {
    /** previousChildName is the key of the child before this one, or null. */
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    /** Never called here: children are kept in key order and never move. */
    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
