/*
 * Opens ProfileCheckinMatched for a card and checks that its fields, distance and photo pages come
 * from the server's record for that user, not from the few fields the card carries. The first test
 * reaches the screen from the info button on MainActivity's top card, reusing the intent
 * MainActivity recorded, then follows the chat button and the report menu. The second test builds
 * the card by hand. Both tests call signIn and start MainActivity first, so the signed-in user's
 * own profile is cached before the screen reads it.
 */
package com.alvelio.ima.divorcee.Matched;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.alvelio.ima.divorcee.AppTestBase;
import com.alvelio.ima.divorcee.Chat.ChatActivity;
import com.alvelio.ima.divorcee.Main.MainActivity;
import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.Cards;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class ProfileCheckinMatchedTest extends AppTestBase {

    private static String text(ProfileCheckinMatched p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    /**
     * The carousel keeps its ViewPager as its first child, so the adapter count is the number of
     * pages the screen built for the user's photos.
     */
    private static int pages(ProfileCheckinMatched p) {
        CarouselView carousel = p.findViewById(R.id.carouselView);
        return ((ViewPager) carousel.getChildAt(0)).getAdapter().getCount();
    }

    @Test
    public void cardInfoShowsTheServerProfileOpensTheChatAndReports() {
        signIn("karim");
        start(MainActivity.class);                       // caches karim's profile
        MainActivity main = start(MainActivity.class);   // deals the cards for it
        SwipeFlingAdapterView frame = main.findViewById(R.id.frame);
        frame.getSelectedView().findViewById(R.id.checkInfoBeforeMatched).performClick();
        // The intent recorded by the click, extras included, becomes the screen's starting intent,
        // as if the system had launched it.
        ProfileCheckinMatched p = start(Robolectric.buildActivity(ProfileCheckinMatched.class,
                shadowOf(main).getNextStartedActivity()));

        assertEquals("Amina", ((TextView) p.findViewById(R.id.custom_profile_name)).getText().toString());
        // The title joins the name with whatever the date-of-birth field shows, so this check does
        // not depend on today's date.
        assertEquals("Amina, " + text(p, R.id.profile_dateOfBirth), text(p, R.id.profile_name));
        assertEquals("243 miles away", text(p, R.id.profile_distance));   // Lyon to Paris
        String[] shown = {text(p, R.id.profile_description), text(p, R.id.profile_sex), text(p, R.id.profile_preferSex),
                text(p, R.id.profile_ville), text(p, R.id.profile_pays), text(p, R.id.profile_etat),
                text(p, R.id.profile_taille), text(p, R.id.profile_poids), text(p, R.id.profile_occupation),
                text(p, R.id.profile_niveau), text(p, R.id.profile_enfants), text(p, R.id.profile_fumer),
                text(p, R.id.profile_alcool)};
        // Arrays.toString joins the values in order as "[a, b, …]", so one assertion checks all
        // thirteen fields and their places.
        assertEquals("[Loves hiking, Woman, Man, Paris, France, Divorced, 165, 58, Teacher, University, "
                + "Children living with me, Never, Sometimes]", java.util.Arrays.toString(shown));
        assertEquals(2, pages(p));

        p.findViewById(R.id.fab).performClick();
        Intent chat = shadowOf(p).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat receives the viewed user's card as the serializable classUser extra.
        assertEquals("amina", ((Cards) chat.getSerializableExtra("classUser")).getuI());

        // The report item opens a confirmation dialog whose positive button sends the report;
        // waitNet lets that request reach the server before its records are read.
        shadowOf(p).clickMenuItem(R.id.action_reportar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitNet();
        Map<String, String> report = server.records("reports").get(0);
        // Joining sender, target and flag checks all three in one comparison; a report carries the
        // flag r.
        assertEquals("karim>amina:r", report.get("from") + ">" + report.get("to") + ":" + report.get("reportar_bloquear"));
    }

    @Test
    public void farUserWithoutPhotosShowsThousandsOfMilesAndOneDefaultPage() {
        signIn("sophie");
        start(MainActivity.class);
        server.set("lucia", "etat", "");   // names no string: shown as it is
        // Only the id, uI and name are set, so everything else on the screen has to come from the
        // server's record for lucia.
        Cards lucia = new Cards();
        lucia.setIdBd("3");
        lucia.setuI("lucia");
        lucia.setName("Lucia");
        ProfileCheckinMatched p = start(Robolectric.buildActivity(ProfileCheckinMatched.class,
                new Intent().putExtra("classUser", lucia)));
        // A distance in the thousands is shown as thousands with one decimal, so 3437 becomes
        // 3.4K, while 243 above stays whole.
        assertEquals("3.4K miles away", text(p, R.id.profile_distance));   // Montreal to Madrid, 3437
        // With no photos, the carousel still gets one default page.
        assertEquals(1, pages(p));
        assertEquals("", text(p, R.id.profile_etat));
    }
}
