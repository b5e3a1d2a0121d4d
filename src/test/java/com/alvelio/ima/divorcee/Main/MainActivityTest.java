package com.alvelio.ima.divorcee.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alvelio.ima.divorcee.AppTestBase;
import com.alvelio.ima.divorcee.Login.Login;
import com.alvelio.ima.divorcee.R;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void notSignedInOpensLoginAndSigningInReturns() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = start(controller);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        controller.pause().stop();

        Login login = start(Robolectric.buildActivity(Login.class, next));
        login.findViewById(R.id.login_btn).performClick();
        idle();
        assertEquals(login.getString(R.string.fill_email_and_password), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.login_email)).setText("karim@mail.test");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_btn).performClick();
        idle();
        assertTrue(login.isFinishing());

        // back on the swipe screen, the signed-in user's profile is fetched and cached
        controller.restart().resume();
        waitNet();
        assertEquals("karim", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertTrue(main.getSharedPreferences("MySharedPref", 0).getString("userServeur_divorcee", "").contains("\"username\":\"Karim\""));
    }
}
