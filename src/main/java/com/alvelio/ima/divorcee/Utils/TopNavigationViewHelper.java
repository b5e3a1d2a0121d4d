/*
 * Configures the shared top bar and routes its taps: setup hides the labels, and enableNavigation
 * installs a listener that starts the tapped screen unless the host activity already is that
 * screen. Each screen calls both and then checks its own item, because the listener never marks an
 * item as selected.
 */
package com.alvelio.ima.divorcee.Utils;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.alvelio.ima.divorcee.Main.MainActivity;
import com.alvelio.ima.divorcee.Main.SettingsActivity;
import com.alvelio.ima.divorcee.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.navigation.NavigationBarView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

/**
 * The top bar shared by the screens: item 0 opens the settings (profile and search criteria),
 * item 1 the swipe screen.
 */
public class TopNavigationViewHelper {

    /**
     * Takes the context from the view itself.
     */
    public static void setupTopNavigationView(BottomNavigationViewEx bottomNavigationViewEx) {
        setupTopNavigationView(bottomNavigationViewEx.getContext(), bottomNavigationViewEx);
    }

    /** Icons only, no labels. */
    public static void setupTopNavigationView(Context context, BottomNavigationView bottomNavigationView) {
        bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
    }

    public static void enableNavigation(final Context context, BottomNavigationView view) {
        view.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Only ic_settings leads to the settings; every other item id leads to the swipe
                // screen.
                Class<?> screen = item.getItemId() == R.id.ic_settings ? SettingsActivity.class : MainActivity.class;
                // The context must be the host activity for this check to work; tapping the
                // current screen's own item does nothing.
                if (!screen.isInstance(context)) {
                    Intent intent = new Intent(context, screen);
                    // An open screen is closed with those above it and built anew (the swipe
                    // screen reads the saved criteria in onCreate) instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                // Returning false leaves the selection mark where the host set it, so the old
                // screen's item stays checked while the new screen opens.
                return false;
            }
        });
    }
}
