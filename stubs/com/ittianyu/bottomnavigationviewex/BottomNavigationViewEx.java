// Stand-in for the BottomNavigationViewEx widget library, built on material's BottomNavigationView.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Material's BottomNavigationView under this name; the app uses only the inherited API. */
public class BottomNavigationViewEx extends BottomNavigationView {

    /**
     * Only the XML constructor; the library also has (Context) and (Context, AttributeSet, int).
     */
    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
