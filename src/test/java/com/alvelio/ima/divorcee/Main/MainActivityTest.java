/*
 * Robolectric tests that drive the swipe screen against the base class's fake server. They cover
 * the redirect to Login when no user is signed in, fetching and caching the user's own profile and
 * the card deck in the "MySharedPref" preferences, the vote posted by each fling or button, reuse
 * of a cached deck within six hours, caching of the device token, and the top bar and
 * notification. Each test starts activities through the base class and then calls idle, waitNet or
 * settle so that looper work and network replies finish before anything is read. The helpers deck,
 * names and cachedUser decode with Gson the JSON the activity stored, so most checks read what was
 * persisted rather than what is drawn.
 */
package com.alvelio.ima.divorcee.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alvelio.ima.divorcee.AppTestBase;
import com.alvelio.ima.divorcee.Login.Login;
import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.Cards;
import com.alvelio.ima.divorcee.Utils.UserServeur;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// the swipe screen reads Robolectric's clock, which a test moves on
@Config(instrumentedPackages = "com.alvelio.ima.divorcee.Main")
public class MainActivityTest extends AppTestBase {

    @Test
    public void notSignedInOpensLoginAndSigningInReturns() {
        // The controller is kept so that the same MainActivity instance can be paused and stopped
        // while Login is open, and then restarted once sign-in finishes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = start(controller);
        // With no current user, the first thing started is Login. Its intent is reused below to
        // build Login, so Login receives the same extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping here stands for the swipe screen going behind Login. The later
        // restart().resume() replays onRestart, onStart and onResume on this same instance.
        controller.pause().stop();

        Login login = start(Robolectric.buildActivity(Login.class, next));
        // Clicking with both fields empty is refused with a toast, and Login stays open.
        login.findViewById(R.id.login_btn).performClick();
        idle();
        assertEquals(login.getString(R.string.fill_email_and_password), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.login_email)).setText("karim@mail.test");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        // With both fields filled, sign-in succeeds and Login finishes itself.
        login.findViewById(R.id.login_btn).performClick();
        idle();
        assertTrue(login.isFinishing());

        // back on the swipe screen, the signed-in user's profile is fetched and cached, then his deck
        controller.restart().resume();
        // This waits for the profile request and the deck request it triggers to answer before the
        // preferences are read.
        waitNet();
        assertEquals("karim", FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The profile is cached as JSON, so the check looks for the serialized username field
        // instead of decoding it.
        assertTrue(main.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString("userServeur_divorcee", "").contains("\"username\":\"Karim\""));
        assertEquals(List.of("Amina", "Lucia", "Youssef", "Marc"), names(deck(main)));
    }

    /** Signed in as karim: the start caches his profile, then asks the deck with it. */
    private MainActivity karimsDeck() {
        // Signing in before the start makes MainActivity fetch data straight away instead of
        // redirecting to Login.
        signIn("karim");
        return start(MainActivity.class);
    }

    private static List<Cards> deck(Context context) {
        // The deck is a JSON array under "rowItems". Call this only after a deck has been saved,
        // because a missing key gives an empty string and then no list.
        String json = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString("rowItems", "");
        // The anonymous TypeToken subclass keeps the generic List<Cards> type, so Gson builds
        // Cards objects rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<Cards>>() {}.getType());
    }

    private static List<String> names(List<Cards> cards) {
        List<String> names = new ArrayList<>();
        for (Cards c : cards) {
            names.add(c.getName());
        }
        return names;
    }

    private static UserServeur cachedUser(Context context) {
        // The key is the same one the sign-in test checks. A missing profile gives an empty string
        // and so no object.
        return new Gson().fromJson(context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE)
                .getString("userServeur_divorcee", ""), UserServeur.class);
    }

    @Test
    public void deckComesFromTheServerWithTheSavedCriteriaAndIsSaved() {
        MainActivity main = karimsDeck();
        // A single start posts the deck request twice, as the counts of 2 in the later tests show.
        // The second request, made with the cached profile, is the one checked.
        Map<String, String> asked = server.posted("getListUserFotos.php").get(1);
        assertEquals("karim", asked.get("User_idUserServeur"));
        // 1000 is the saved maximum distance. The settings tests also see it as the slider's
        // starting value.
        assertEquals("1000", asked.get("maxDistance"));
        // Sophie is barred, Karim is the asker
        assertEquals(List.of("Amina", "Lucia", "Youssef", "Marc"), names(deck(main)));
        String first = topCard(main);
        // The age is matched as any digits, so the test does not pin it. The card line has the
        // form "name, age,city,country".
        assertTrue(first, first.matches("Amina, \\d+,Paris,France"));
    }

    @Test
    public void cardCountryIsNamedInAnyLocaleOrShownAsSent() {
        // The default is saved so that the finally block restores it for the other tests in the
        // same JVM.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));   // where "it" upper-cases to "İT"
        try {
            // The fake server's stored fields are changed before the deck is fetched, so the cards
            // carry these codes.
            server.set("amina", "paysCode", "it");
            server.set("lucia", "paysCode", "XX");     // a code with no name
            MainActivity main = karimsDeck();
            // A lower-case code still resolves to the country's English name under the Turkish
            // default locale.
            assertTrue(topCard(main).endsWith(",Paris,Italy"));
            fling(main, false);
            // A code with no known name is shown exactly as the server sent it.
            assertTrue(topCard(main).endsWith(",Madrid,XX"));
        } finally {
            Locale.setDefault(before);
        }
    }

    private static String topCard(MainActivity main) {
        SwipeFlingAdapterView frame = main.findViewById(R.id.frame);
        // getSelectedView is the top card's view, and its name TextView holds the whole card line.
        return ((TextView) frame.getSelectedView().findViewById(R.id.name)).getText().toString();
    }

    private void fling(MainActivity main, boolean right) {
        SwipeFlingAdapterView frame = main.findViewById(R.id.frame);
        if (right) {
            // selectRight and selectLeft go through the same fling path as a swipe gesture, so the
            // vote, the card removal and any refetch all run.
            frame.getTopCardListener().selectRight();
        } else {
            frame.getTopCardListener().selectLeft();
        }
        settle(main);
    }

    /** Lets a card's fling animation end and the requests it makes come back. */
    private static void settle(MainActivity main) {
        // Advancing the main looper by one second runs past the fling animation. The network
        // replies that the animation's end triggers are then awaited.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitNet();
    }

    @Test
    public void flingsAndButtonsVoteDropTheCardAndOpenTheVoteScreens() {
        MainActivity main = karimsDeck();
        // The like button votes on the top card exactly as a right fling does, then opens the like
        // screen.
        main.findViewById(R.id.likebtn).performClick();
        settle(main);
        Intent like = shadowOf(main).getNextStartedActivity();
        assertEquals(BtnLikeActivity.class.getName(), like.getComponent().getClassName());
        // The extras carry the voted card's photo and sex.
        assertTrue(like.getStringExtra("imageUrl").endsWith("/photos/amina1.png"));
        assertEquals("F", like.getStringExtra("sexe"));
        // the next card shows, and the next fling votes for it
        assertTrue(topCard(main).startsWith("Lucia,"));
        fling(main, false);
        // After two votes the stored deck holds only the two cards left.
        assertEquals(List.of("Youssef", "Marc"), names(deck(main)));
        // The count is still 2: no new deck request is made while more than one card remains.
        assertEquals(2, server.posted("getListUserFotos.php").size());
        // one card left: the deck is asked again and the one not voted on comes back
        fling(main, true);
        // When one card is left the deck is requested again. The server returns the card not yet
        // voted on, appended to the one still held, which gives two copies.
        assertEquals(List.of("Marc", "Marc"), names(deck(main)));

        main.findViewById(R.id.dislikebtn).performClick();
        settle(main);
        Intent dislike = shadowOf(main).getNextStartedActivity();
        assertEquals(BtnDislikeActivity.class.getName(), dislike.getComponent().getClassName());
        // The dislike removes one of the two copies.
        assertEquals(List.of("Marc"), names(deck(main)));

        List<Map<String, String>> votes = server.posted("insert_like_oui_non.php");
        // There is one vote per card, in swipe order. The repeated card gets only the single vote
        // cast on it, so there are four votes for five cards shown.
        String[][] expected = {{"amina", "like"}, {"lucia", "dislike"}, {"youssef", "like"}, {"marc", "dislike"}};
        assertEquals(expected.length, votes.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("karim", votes.get(i).get("currentUID"));
            assertEquals(expected[i][0], votes.get(i).get("userId"));
            assertEquals(expected[i][1], votes.get(i).get("like_oui_non"));
        }

        // The pass screen is stored in a BtnLikeActivity variable, so BtnDislikeActivity extends
        // it. It uses the same vote_text and vote_close views.
        BtnLikeActivity passed = start(Robolectric.buildActivity(BtnDislikeActivity.class, dislike));
        assertEquals(passed.getString(R.string.you_passed), ((TextView) passed.findViewById(R.id.vote_text)).getText());
        passed.findViewById(R.id.vote_close).performClick();
        assertTrue(passed.isFinishing());
    }

    @Test
    public void cachedDeckIsReusedAndRefreshedAfterSixHours() {
        MainActivity main = karimsDeck();
        // A second start within the cache window reuses the stored deck, so the request count
        // stays at 2.
        start(MainActivity.class);
        assertEquals(2, server.posted("getListUserFotos.php").size());

        // seven hours later the fetched deck is stale: asked again, it replaces the stored one
        List<Cards> stale = deck(main);
        // The cached deck is altered so that a refetch shows up as the original name coming back.
        stale.get(0).setName("Gone");
        // commit writes synchronously, so the altered deck is stored before the next start reads
        // it.
        main.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit().putString("rowItems", new Gson().toJson(stale)).commit();
        // Seven hours is past the six-hour limit, so the cached deck counts as stale.
        ShadowSystemClock.advanceBy(Duration.ofHours(7));
        start(MainActivity.class);
        assertEquals(3, server.posted("getListUserFotos.php").size());
        assertEquals(List.of("Amina", "Lucia", "Youssef", "Marc"), names(deck(main)));
    }

    @Test
    public void deviceTokenIsCachedOnlyWhenTheServerSaysOk() {
        // The server does not answer "ok" for this uid, so the token it was sent must not be
        // cached.
        signIn("nobody");
        MainActivity main = start(MainActivity.class);
        // The token is read from what the app posted, so the test never needs to know its value.
        String token = server.posted("insert_token_fcm.php").get(0).get("token");
        assertFalse(main.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString("userServeur_divorcee", "").contains(token));

        signIn("karim");
        start(MainActivity.class);
        // For this uid the server answers "ok", and the token lands in the cached profile.
        assertEquals(token, cachedUser(main).getUser_token());
        start(MainActivity.class);
        // Only the first two starts posted a token. Once the token is cached for this user, the
        // third start does not send it again.
        assertEquals(2, server.posted("insert_token_fcm.php").size());
    }

    @Test
    public void ownProfileIsFetchedOnlyForAnotherUid() {
        signIn("karim");
        MainActivity main = start(MainActivity.class);
        start(MainActivity.class);
        // A second start with the same uid reuses the cached profile, so there is still one fetch.
        assertEquals(1, server.posted("getUserById.php").size());
        assertEquals("Karim", cachedUser(main).getUsername());

        signIn("amina");
        start(MainActivity.class);
        // A different uid triggers a new fetch, and its profile replaces the cached one.
        assertEquals(2, server.posted("getUserById.php").size());
        assertEquals("amina", cachedUser(main).getUser_id());
        assertEquals("FR", cachedUser(main).getPaysCode());
    }

    @Test
    public void topBarOpensTheSettingsAndMatchesAreNotified() {
        MainActivity main = karimsDeck();
        BottomNavigationView bar = main.findViewById(R.id.topNavViewBar);
        // At start the bar's item at index 1, the swipe screen's tab, is the one checked.
        assertTrue(bar.getMenu().getItem(1).isChecked());
        bar.setSelectedItemId(R.id.ic_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The notification is sent directly. Exactly one is shown, carrying the match text.
        main.sendNotification();
        List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(main.getString(R.string.match_notification), shadowOf(shown.get(0)).getContentText());
    }
}
