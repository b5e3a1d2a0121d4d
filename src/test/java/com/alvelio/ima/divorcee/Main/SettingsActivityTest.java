/*
 * Robolectric tests for the settings screen, reached the way a user does. Each test signs in, lets
 * the swipe screen cache the profile, taps its settings icon, and moves the ViewPager to page 0
 * (profile editing) or page 1 (search criteria). Page views are taken from the fragment manager's
 * list by index. Dialogs opened by the edit buttons are driven through ShadowDialog's latest
 * dialog by the helpers type, pick and choose. The tests then either go back to the swipe screen
 * or wait for network replies, and check the forms the fake server received and the profile cached
 * in "MySharedPref". The firebase.storage.dir system property sends photo uploads to the rule's
 * temporary folder and is cleared after each test.
 */
package com.alvelio.ima.divorcee.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.alvelio.ima.divorcee.AppTestBase;
import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.Cards;
import com.alvelio.ima.divorcee.Utils.UserServeur;
import com.androidnetworking.AndroidNetworking;
import com.google.gson.Gson;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

// the swipe screen reads Robolectric's clock, which a test moves on
@Config(instrumentedPackages = "com.alvelio.ima.divorcee.Main")
public class SettingsActivityTest extends AppTestBase {
    /**
     * The rule creates a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @After
    public void forgetStorage() {
        // Clearing the property means a test that sets no storage path does not inherit the
        // previous test's folder.
        System.clearProperty("firebase.storage.dir");
    }

    /** Signs in, lets the swipe screen cache the profile, then opens the settings from its bar on a page. */
    private SettingsActivity settings(String uid, int page) {
        signIn(uid);
        MainActivity main = start(MainActivity.class);
        // The click records the settings intent. Building SettingsActivity from that intent gives
        // it the same extras the app would pass.
        main.findViewById(R.id.ic_settings).performClick();
        SettingsActivity s = start(Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()));
        ((ViewPager) s.findViewById(R.id.viewpager)).setCurrentItem(page);
        idle();
        return s;
    }

    private static View page(SettingsActivity s, int page) {
        // This relies on the fragments being listed in page order, with index 0 the profile page
        // and index 1 the search page.
        return s.getSupportFragmentManager().getFragments().get(page).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the start of a country's name and takes the one suggestion. */
    private static void pickCountry(View root, String typed) throws InterruptedException {
        AutoCompleteTextView country = root.findViewById(R.id.autoCompleteTextView);
        country.requestFocus();
        country.setText(typed);
        // Polls at most 500 times at 10 ms, about five seconds, until exactly one suggestion
        // remains. The typed prefix must therefore match a single country, or the loop only ends
        // at the cap.
        for (int i = 0; i < 500 && country.getAdapter().getCount() != 1; i++) {
            Thread.sleep(10);   // the filter runs on its own thread
            idle();
        }
        // Showing the list, selecting row 0 and completing runs the same item-click path as a tap
        // on the suggestion.
        country.showDropDown();
        idle();
        country.setListSelection(0);
        idle();
        country.performCompletion();
        idle();
    }

    /** Drags a range bar's thumb (the bar is not drawn, so its thumbs sit at its two ends). */
    private static void drag(View bar, float from, float to) {
        // The down, move and up events share a y of 10 and have rising times of 0, 10 and 20 ms,
        // so the bar reads them as one drag from "from" to "to".
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    private static AlertDialog dialog() {
        // The cast assumes the latest dialog is an appcompat AlertDialog, which all the edit
        // buttons used here open.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void choose(View root, int button, int item) {
        root.findViewById(button).performClick();
        ListView list = dialog().getListView();
        // performItemClick needs a row view. Building one from the adapter with no view to recycle
        // supplies it, and both the position and the id are the item index.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        idle();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth first: the loop stops as soon as v itself matches, so a matching ViewGroup returns
        // itself. Otherwise the first match in child order wins, and null comes back when nothing
        // matches.
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    private static void type(View root, int button, String value) {
        root.findViewById(button).performClick();
        // The dialog's EditText is found by type rather than by id.
        find(dialog().getWindow().getDecorView(), EditText.class).setText(value);
        ok();
    }

    private static void pick(View root, int button, int id, int value) {
        root.findViewById(button).performClick();
        ((NumberPicker) dialog().findViewById(id)).setValue(value);
        ok();
    }

    @Test
    public void searchCriteriaAreSavedAndSentWithTheNextCardRequest() throws Exception {
        SettingsActivity s = settings("karim", 1);
        View two = page(s, 1);
        // The distance section stays hidden until a country is picked.
        assertEquals(View.GONE, two.findViewById(R.id.distancia_fragment).getVisibility());
        assertEquals(1000, ((SeekBar) two.findViewById(R.id.distance)).getProgress());   // the saved distance
        pickCountry(two, "Fra");
        assertEquals("France", text(two, R.id.autoCompleteTextView));
        // Picking the profile's own country reveals the distance section.
        assertEquals(View.VISIBLE, two.findViewById(R.id.distancia_fragment).getVisibility());
        ((SeekBar) two.findViewById(R.id.distance)).setProgress(150);
        // Each of these clicks toggles its switch once from its loaded state.
        two.findViewById(R.id.switch_man).performClick();
        two.findViewById(R.id.switch_image_yes).performClick();
        two.findViewById(R.id.switch_sin_hijos).performClick();
        RangeSeekBar<?> age = two.findViewById(R.id.ageRangeSeekbar);
        RangeSeekBar<?> height = two.findViewById(R.id.alturaRangeSeekbar);
        RangeSeekBar<?> weight = two.findViewById(R.id.pesoRangeSeekbar);
        // The thumbs sit at the bar's two ends. Age moves its minimum to a quarter of the width,
        // height moves its maximum from the right end to the middle, and weight moves its minimum
        // to a third.
        drag(age, 0, age.getWidth() / 4f);
        drag(height, height.getWidth(), height.getWidth() / 2f);
        drag(weight, 0, weight.getWidth() / 3f);
        // The expected text is built from the bars' own selected values, so the pixel-to-value
        // mapping does not matter. The thumbs not moved keep 90, 50 and 250.
        String chosen = age.getSelectedMinValue() + "-90 50-" + height.getSelectedMaxValue() + "cm "
                + weight.getSelectedMinValue() + "-250kg";
        assertEquals(chosen, text(two, R.id.age_range) + " " + text(two, R.id.altura_range) + " " + text(two, R.id.peso_range));
        two.findViewById(R.id.guardarBtnBuscar).performClick();
        assertEquals(s.getString(R.string.guardado), ShadowToast.getTextOfLatestToast());

        // the bar builds the swipe screen anew, whose deck, stale hours later, is asked with the criteria
        s.findViewById(R.id.ic_zapping).performClick();
        Intent back = shadowOf(s).getNextStartedActivity();
        // Masking to the three flags checks only that CLEAR_TOP is set and the other two are not,
        // whatever else the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags()
                & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // Seven hours makes the cached deck stale, so the new swipe screen asks for a deck with
        // the saved criteria.
        ShadowSystemClock.advanceBy(Duration.ofHours(7));
        start(Robolectric.buildActivity(MainActivity.class, back));
        List<Map<String, String>> asked = server.posted("getListUserFotos.php");
        // The last deck request is the one made after the save.
        Map<String, String> f = asked.get(asked.size() - 1);
        assertEquals("FR H 150 true true", f.get("paysCode") + " " + f.get("jeVeuxConnaitre") + " " + f.get("maxDistance")
                + " " + f.get("seulmentProfilsAvecPhotos") + " " + f.get("seulmentProfilsSansEnfants"));
        assertEquals(chosen, f.get("minAge") + "-" + f.get("maxAge") + " " + f.get("minHauteur") + "-" + f.get("maxHauteur")
                + "cm " + f.get("minPoids") + "-" + f.get("maxPoids") + "kg");
    }

    @Test
    public void distanceIsOfferedAndAppliedOnlyForTheUsersOwnCountry() throws Exception {
        SettingsActivity s = settings("karim", 1);
        View two = page(s, 1);
        // The country picked is not the profile's, so the distance section stays hidden.
        pickCountry(two, "Mor");
        assertEquals(View.GONE, two.findViewById(R.id.distancia_fragment).getVisibility());
        two.findViewById(R.id.guardarBtnBuscar).performClick();
        // Casablanca lies past the default distance (1000) from Lyon: no matter for another country
        s.findViewById(R.id.ic_zapping).performClick();
        ShadowSystemClock.advanceBy(Duration.ofHours(7));
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class, shadowOf(s).getNextStartedActivity()));
        SwipeFlingAdapterView frame = main.findViewById(R.id.frame);
        // A card beyond the default distance still heads the deck, so no distance limit was
        // applied for another country.
        assertEquals("youssef", ((Cards) frame.getAdapter().getItem(0)).getuI());

        // the profile moves to Morocco; the search page, shown again, then offers the distance
        s = start(SettingsActivity.class);
        pickCountry(page(s, 0), "Mor");
        // The profile is saved with the new country, and waitNet lets the server take it.
        page(s, 0).findViewById(R.id.saveAndBackFragment).performClick();
        waitNet();
        ((ViewPager) s.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        two = page(s, 1);
        assertEquals("Morocco", text(two, R.id.autoCompleteTextView));
        // The search page shows the saved country, but the distance section stays hidden until a
        // country is picked again.
        assertEquals(View.GONE, two.findViewById(R.id.distancia_fragment).getVisibility());
        two.findViewById(R.id.cancelButton).performClick();
        pickCountry(two, "Mor");
        // After cancel, picking the same country again now matches the profile's country, so the
        // distance section appears.
        assertEquals(View.VISIBLE, two.findViewById(R.id.distancia_fragment).getVisibility());
    }

    @Test
    public void profileEditsAndAnUploadedPhotoAreSavedToPrefsAndServer() throws Exception {
        // Photo uploads go into the rule's temporary folder.
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
        SettingsActivity s = settings("karim", 0);
        View three = page(s, 0);
        type(three, R.id.usernameBtnEditProfile, "Karim B");
        type(three, R.id.cityBtnEditProfile, "Nice");
        type(three, R.id.jobBtnEditProfile, "Baker");
        type(three, R.id.descriptionBtnEditProfile, "Bread and jazz");
        // Height and weight share one number picker dialog id.
        pick(three, R.id.heightBtnEditProfile, R.id.dialog_number_picker, 182);
        pick(three, R.id.weightBtnEditProfile, R.id.dialog_number_picker, 80);
        three.findViewById(R.id.birthdayBtnEditProfile).performClick();
        ((DatePicker) dialog().findViewById(R.id.dialog_date_picker)).updateDate(1980, 4, 17);
        ok();
        // The arguments are item indexes. The screen shows labels, while the server stores its own
        // codes for the same choices, as the two assertions below show.
        choose(three, R.id.formationBtnEditProfile, 5);
        choose(three, R.id.situationBtnEditProfile, 2);
        choose(three, R.id.childrenBtnEditProfile, 1);
        choose(three, R.id.smokingBtnEditProfile, 0);
        choose(three, R.id.drinkingBtnEditProfile, 2);
        three.findViewById(R.id.switch_woman).performClick();
        int[] fields = {R.id.username, R.id.city, R.id.job, R.id.description, R.id.height, R.id.weight, R.id.birthday,
                R.id.school, R.id.situation, R.id.children, R.id.smoking, R.id.drinking};
        StringBuilder shown = new StringBuilder();
        for (int id : fields) {
            shown.append(text(three, id)).append('|');
        }
        // Fields are read in the order of the array above, each followed by a "|".
        assertEquals("Karim B|Nice|Baker|Bread and jazz|182 cm|80 kg|1980-05-17|University|Widowed|"
                + "Children, not living with me|Never|Often|", shown.toString());

        choose(three, R.id.image_view_1, 2);   // delete photo 1
        assertEquals("1", text(three, R.id.image_textView_1));
        galleryPhoto3(s);
        assertEquals("", text(three, R.id.image_textView_3));

        three.findViewById(R.id.saveAndBackFragment).performClick();
        // Polls up to 500 times at 10 ms while requests are pending, then waits for the rest.
        for (int i = 0; i < 500 && AndroidNetworking.pendingRequests() > 0; i++) {
            Thread.sleep(10);   // the profile lands first, as a real upload takes longer
        }
        waitNet();
        Map<String, String> stored = server.user("karim");
        // There are thirteen values. The last one, the first photo's URL, is empty after the
        // deletion, which is why the expected string ends in "|".
        assertEquals("Karim B|Nice|Baker|F|182|80|1980-05-17|universidad|veuf|si_pero_no_viven_conmigo|nunca|con_frecuencia|",
                String.join("|", stored.get("username"), stored.get("ville"), stored.get("occupation"), stored.get("sex"),
                        stored.get("taille"), stored.get("poids"), stored.get("dateOfBirth"), stored.get("niveau"),
                        stored.get("etat"), stored.get("enfants"), stored.get("fumer"), stored.get("alcool"), stored.get("profileImageUrl")));
        // The uploaded photo's URL ends with the uid and the slot number.
        assertTrue(stored.get("profileImageUrl3").endsWith("/profileImagesDivorcee/karim/3"));
        UserServeur cached = new Gson().fromJson(s.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE)
                .getString("userServeur_divorcee", ""), UserServeur.class);
        // The cached profile holds the same photo URL as the server, together with the edited
        // description.
        assertEquals(stored.get("profileImageUrl3") + " Bread and jazz", cached.getProfileImageUrl3() + " " + cached.getDescription());
    }

    /** Photo 3 picked from the gallery on the profile page. */
    private static void galleryPhoto3(SettingsActivity s) {
        choose(page(s, 0), R.id.image_view_3, 1);
        // The gallery request is captured and then answered with RESULT_OK and a content URI. The
        // shadow resolver serves the PNG bytes for that URI.
        Intent gallery = shadowOf(s).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A small 8x8 bitmap is enough to give a decodable PNG.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(s.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(s).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
    }

    @Test
    public void aSaveSaysWhenItFailsAndEndsAfterItsScreenCloses() throws Exception {
        settings("karim", 0);
        // the photo's upload fails (the storage folder is a file), once the screen is closed
        System.setProperty("firebase.storage.dir", storage.newFile().getPath());
        // This screen is opened directly and relies on the profile cached by the settings call
        // above.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class);
        galleryPhoto3(start(c));
        page(c.get(), 0).findViewById(R.id.saveAndBackFragment).performClick();
        // The activity is destroyed before the upload ends, so its outcome arrives after the
        // screen is gone.
        c.pause().stop().destroy();
        waitNet();
        // The failure is still reported with the Error toast after the screen has closed.
        assertEquals(c.get().getString(R.string.Error), ShadowToast.getTextOfLatestToast());

        // it is stored once the screen is closed: the profile still goes to the server with it
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
        c = Robolectric.buildActivity(SettingsActivity.class);
        galleryPhoto3(start(c));
        page(c.get(), 0).findViewById(R.id.saveAndBackFragment).performClick();
        // Same sequence with working storage: the save finishes after destroy, and the server gets
        // the photo URL.
        c.pause().stop().destroy();
        waitNet();
        assertTrue(server.user("karim").get("profileImageUrl3").endsWith("/profileImagesDivorcee/karim/3"));

        // the server can't be reached
        SettingsActivity s = start(SettingsActivity.class);
        // With the server stopped, the save request cannot be delivered, and the Error toast is
        // shown.
        server.stop();
        page(s, 0).findViewById(R.id.saveAndBackFragment).performClick();
        waitNet();
        assertEquals(s.getString(R.string.Error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoredBirthdayIsShownAndKeptByASave() {
        View three = page(settings("karim", 0), 0);
        // The stored birthday is shown in year-month-day form.
        assertEquals("1979-11-02", text(three, R.id.birthday));
        type(three, R.id.cityBtnEditProfile, "Nice");
        three.findViewById(R.id.saveAndBackFragment).performClick();
        waitNet();
        // Saving after changing only the city sends the birthday unchanged.
        assertEquals("Nice 1979-11-02", server.user("karim").get("ville") + " " + server.user("karim").get("dateOfBirth"));
    }

    @Test
    public void emptyOrEmailLikeUsernamesAreRefused() {
        SettingsActivity s = settings("karim", 0);
        View three = page(s, 0);
        // The three cases are an empty name, an email-like name and a digits-only name. The first
        // gets the "enter your name" refusal and the other two the invalid-username one.
        String[] names = {"", "karim.b@mail.com", "123456"};
        int[] refusals = {R.string.por_favor_ingrese_su_nombre, R.string.invalid_username_enter_valid_username_and_click_on_Continue,
                R.string.invalid_username_enter_valid_username_and_click_on_Continue};
        for (int i = 0; i < names.length; i++) {
            // Clearing the toasts means each check sees only the toast from its own attempt, so a
            // missing refusal is not hidden by an earlier one.
            ShadowToast.reset();
            type(three, R.id.usernameBtnEditProfile, names[i]);
            assertEquals(s.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
            // A refused name leaves the shown username unchanged.
            assertEquals("Karim", text(three, R.id.username));
        }
    }
}
