/*
 * Drives ChatActivityInterInterstitialAbrirPlayStore9dim and
 * MainActivityAntesDelConsentInformationUMPAds under Robolectric, against the server and Firebase
 * database that AppTestBase provides, and checks what each screen posts, stores and shows. Every
 * test starts with openChat or openSwipe. Both sign karim in and write his cached profile to
 * MySharedPref before the activity is created, since the screens read that profile as they start.
 * The send and rate helpers wait on the network or the main looper after each click, so assertions
 * see the requests and database writes that click caused. The swipe field keeps the last screen
 * openSwipe started.
 */
package com.alvelio.ima.divorcee;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.alvelio.ima.divorcee.Chat.ChatActivity;
import com.alvelio.ima.divorcee.Chat.ChatActivityInterInterstitialAbrirPlayStore9dim;
import com.alvelio.ima.divorcee.Main.BtnDislikeActivity;
import com.alvelio.ima.divorcee.Main.BtnLikeActivity;
import com.alvelio.ima.divorcee.Main.MainActivity;
import com.alvelio.ima.divorcee.Main.MainActivityAntesDelConsentInformationUMPAds;
import com.alvelio.ima.divorcee.Utils.Cards;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The other version's chat and swipe screens, started as the host would start them. */
public class OtherVersionTest extends AppTestBase {
    /**
     * The endpoint that receives texts the chat posts for checking; an empty list for it means a
     * message went out unchecked.
     */
    private static final String CHECK = "insert_message_image_chat_verification.php";
    /**
     * Set by openSwipe, for the tests that press the screen's buttons or detach it from the
     * process lifecycle.
     */
    private MainActivityAntesDelConsentInformationUMPAds swipe;

    @Test
    public void chatChecksTextsAgainstTheFetchedWordList() {
        ChatActivityInterInterstitialAbrirPlayStore9dim chat = openChat("");
        // Opening the chat fetches the word list once, keeps it in MySharedPref under
        // palabrasNegras, and posts karim's id for a block check.
        assertEquals(1, server.posted("listaPalabrasNegras.php").size());
        assertTrue(prefs().getStringSet("palabrasNegras", null).contains("whatsapp"));
        assertEquals("karim", server.posted("verificationUserBloque.php").get(0).get("user_id"));

        // A text without a listed word goes straight to amina's copy of the conversation and is
        // not posted for checking.
        send(chat, "Hi, 12345");
        assertTrue(server.posted(CHECK).isEmpty());
        assertEquals(1, ((Map<?, ?>) db("Messages/amina/karim")).size());
        send(chat, "Add me on whatsapp, Karim");
        // A listed word sends the text to the check with the comma turned into a space, hence the
        // two spaces before Karim. It also marks the cached profile with userBloque m.
        assertEquals("Add me on whatsapp  Karim", server.posted(CHECK).get(0).get("message"));
        assertTrue(cachedProfile().contains("\"userBloque\":\"m\""));
        // This text, unlike the first, is also posted for checking, with amina as receiver.
        send(chat, "call 06 12 34");
        Map<String, String> check = server.posted(CHECK).get(1);
        assertEquals("call 06 12 34", check.get("message"));
        assertEquals("amina", check.get("userIdReceiver"));
        // Each of the three sends, checked or not, leaves one notification record.
        assertEquals(3, server.records("notifications").size());
    }

    @Test
    public void chatAsksForARatingOnTheFourthSend() {
        ChatActivityInterInterstitialAbrirPlayStore9dim chat = openChat("");
        // The first three sends only show the success toast; no dialog opens.
        for (int i = 1; i <= 3; i++) {
            send(chat, "hello " + i);
            assertEquals(chat.getString(R.string.message_sent_successfully), ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The fourth send opens the star dialog.
        send(chat, "hello 4");
        Dialog stars = ShadowDialog.getLatestDialog();
        // Two stars close it and open a review dialog, whose text is posted to
        // insert_reviewQuejas.php with karim's id.
        rate(stars, 2);
        Dialog review = ShadowDialog.getLatestDialog();
        assertFalse(stars.isShowing());
        ((EditText) review.findViewById(R.id.reviewED)).setText("Too slow");
        review.findViewById(R.id.okButton).performClick();
        waitNet();
        Map<String, String> sent = server.posted("insert_reviewQuejas.php").get(0);
        assertEquals("karim", sent.get("userId"));
        assertEquals("Too slow", sent.get("message"));

        // not again within a day; a day later, four or five stars open the store page
        send(chat, "hello 5");
        // The fifth send opens nothing new: the latest dialog is still the review one.
        assertSame(review, ShadowDialog.getLatestDialog());
        // The time of the last ask is kept in myPrefs, a file apart from MySharedPref. Setting it
        // to 0 makes it look older than a day, so the next send asks again.
        chat.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putLong("timeMillisRatingStarsReview", 0).commit();
        send(chat, "hello 6");
        // Four stars open the app's Play Store page instead of the review dialog, so only the
        // first review reaches the server.
        rate(ShadowDialog.getLatestDialog(), 4);
        Intent store = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.alvelio.ima.divorcee", store.getDataString());
        assertEquals(1, server.posted("insert_reviewQuejas.php").size());
    }

    @Test
    public void chatStoresTheServersBlockAndThenSendsOnlyToOwnCopy() {
        // The server holds bl for karim while the cache will hold m.
        server.set("karim", "userBloque", "bl");
        // 7 200 000 ms dates the last block check two hours back; the chat then asks the server
        // once and copies bl into the cache.
        prefs().edit().putLong("timeVerificationUserBloque", System.currentTimeMillis() - 7200000).commit();
        ChatActivityInterInterstitialAbrirPlayStore9dim chat = openChat("m");
        assertEquals(1, server.posted("verificationUserBloque.php").size());
        assertTrue(cachedProfile().contains("\"userBloque\":\"bl\""));

        // A blocked sender still sees the success toast, but the text goes only to karim's own
        // copies in Messages and Mensajes. Amina gets no message and no summary text, and no check
        // or push request is posted.
        send(chat, "call 06 12 34");
        assertEquals(chat.getString(R.string.message_sent_successfully), ShadowToast.getTextOfLatestToast());
        assertNotNull(db("Messages/karim/amina"));
        assertNotNull(db("Mensajes/karim/amina"));
        assertNull(db("Messages/amina/karim"));
        assertNull(db("Mensajes/amina/karim/lM"));
        assertTrue(server.posted(CHECK).isEmpty());
        assertTrue(server.posted("send_fcm.php").isEmpty());
    }

    @Test
    public void chatReportsTheContactWithAReason() {
        ChatActivityInterInterstitialAbrirPlayStore9dim chat = openChat("");
        // The report menu lists eleven reasons; confirming one opens a second confirmation whose
        // positive button sends the report.
        shadowOf(chat).clickMenuItem(R.id.action_reportar);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(11, reasons.getListView().getAdapter().getCount());
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the first dialog close and the second open before it is looked up.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitNet();
        assertEquals(chat.getString(R.string.reportado_al_equipo_de_soporte), ShadowToast.getTextOfLatestToast());
        Map<String, String> report = server.records("reports").get(0);
        assertEquals("karim amina r", report.get("from") + " " + report.get("to") + " " + report.get("reportar_bloquear"));
        // After reporting, the chat finishes and returns to MainActivity.
        assertTrue(chat.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // the block flag lands on the summary that amina's side reads before writing to karim
        assertEquals("si", db("Mensajes/karim/amina/blq"));
    }

    @Test
    public void chatStartsCleanShowsUnreadGreyAndStopsListeningWhenStopped() {
        // Amina's summary of karim holds a block flag and an unread count of 3 before any chat
        // opens.
        FirebaseDatabase.getInstance().getReference("Mensajes/amina/karim").setValue(Map.of("uI", "karim", "blq", "si", "cMNL", 3));
        openChat("");
        Cards youssef = new Cards();
        youssef.setuI("youssef");
        ActivityController<ChatActivityInterInterstitialAbrirPlayStore9dim> c = Robolectric.buildActivity(
                ChatActivityInterInterstitialAbrirPlayStore9dim.class, new Intent().putExtra("classUser", youssef));
        // A first message to youssef, in a second chat screen, still starts his summary's count at
        // 1, so nothing from amina's summary carries over.
        send(start(c), "hi");
        assertEquals(1L, db("Mensajes/youssef/karim/cMNL"));
        RecyclerView list = c.get().findViewById(R.id.private_messages_list_of_users);
        TextView time = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sender_messsage_text_Time);
        // Index 2 of the compound drawables is the end one; the grey double tick marks the sent
        // message as not yet read.
        assertEquals(R.drawable.check_all_gris, shadowOf(time.getCompoundDrawables()[2]).getCreatedFromResId());
        // stopped, as when a picture is open, the screen marks nothing read
        c.pause().stop();
        // Writes the unread count that a new message from youssef would leave; it staying 1 after
        // idle shows the stopped screen no longer reacts.
        FirebaseDatabase.getInstance().getReference("Mensajes/karim/youssef/cMNL").setValue(1);
        idle();
        assertEquals(1L, db("Mensajes/karim/youssef/cMNL"));
    }

    @Test
    public void chatDeleteForEveryoneLeavesTheSummaryOfAContactWhoBlocked() {
        ChatActivityInterInterstitialAbrirPlayStore9dim chat = openChat("");
        send(chat, "Hello Amina");
        // Amina's summary of karim now carries the block flag.
        FirebaseDatabase.getInstance().getReference("Mensajes/amina/karim/blq").setValue("si");
        idle();
        RecyclerView list = chat.findViewById(R.id.private_messages_list_of_users);
        // The long click opens the message's popup, and the test calls the popup's click listener
        // directly with the delete-for-everyone item.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete_for_every_one));
        idle();
        // Amina's copy of the message gets the replacement text in its me field, while her summary
        // keeps Hello Amina as its last message.
        assertEquals("eliimiinaado", ((Map<?, ?>) db("Messages/amina/karim")).values().stream()
                .map(m -> ((Map<?, ?>) m).get("me")).findFirst().get());
        assertEquals("Hello Amina", db("Mensajes/amina/karim/lM"));
    }

    @Test
    @Config(instrumentedPackages = "com.alvelio.ima.divorcee.Main") // the screen reads Robolectric's clock
    public void swipeScreenAsksForAFreshDeckSixHoursAfterTheFetchedOne() {
        openSwipe();
        int asked = server.posted("getListUserFotos.php").size();
        // The first screen registered itself as a process lifecycle observer; removing it stops it
        // from getting the app's lifecycle events once the second screen starts.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(swipe);
        // Seven hours is past six, so the second screen posts to getListUserFotos.php once more.
        ShadowSystemClock.advanceBy(Duration.ofHours(7));
        openSwipe();
        assertEquals(asked + 1, server.posted("getListUserFotos.php").size());
    }

    @Test
    public void swipeScreenFabsVoteAndSavesThePushToken() {
        openSwipe();
        // Starting the screen posts the push token, copies it into the cached profile JSON, marks
        // karim oui under users and runs one block check.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, server.posted("insert_token_fcm.php").get(0).get("token"));
        assertTrue(cachedProfile().contains("\"user_token\":\"" + token + "\""));
        assertEquals("oui", db("users/karim"));
        assertEquals(1, server.posted("verificationUserBloque.php").size());

        // each button flings the top card; the animation ends before the next press
        swipe.findViewById(R.id.likebtn).performClick();
        // The like button starts BtnLikeActivity for the top card, amina; idling a second lets the
        // fling animation end.
        assertEquals(BtnLikeActivity.class.getName(), shadowOf(swipe).getNextStartedActivity().getComponent().getClassName());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Dislike acts on the next card, lucia. The comment button acts on the third card,
        // youssef, whose card goes to ChatActivity.
        swipe.findViewById(R.id.dislikebtn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BtnDislikeActivity.class.getName(), shadowOf(swipe).getNextStartedActivity().getComponent().getClassName());
        swipe.findViewById(R.id.commentbtn).performClick();
        Intent chat = shadowOf(swipe).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("youssef", ((Cards) chat.getSerializableExtra("classUser")).getuI());
        waitNet();
        // The two presses are the second and third vote records: amina liked and lucia disliked.
        List<Map<String, String>> votes = server.records("votes");
        assertEquals("karim amina like", vote(votes.get(1)));
        assertEquals("karim lucia dislike", vote(votes.get(2)));
    }

    @Test
    public void swipeScreenGoesOfflineWithTheAppInTheBackground() {
        ActivityController<MainActivityAntesDelConsentInformationUMPAds> c = openSwipe();
        int online = server.posted("online.php").size();
        c.pause().stop();
        idle();
        // Stopping does not post at once, since plain idle sends nothing. Only after 700 ms of
        // looper time does ofline.php go out, with idBd 2 from the cached profile; that clears
        // users/karim and sets online to 0 on the server.
        assertTrue(server.posted("ofline.php").isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        waitNet();
        assertEquals("2", server.posted("ofline.php").get(0).get("id"));
        assertNull(db("users/karim"));
        assertEquals("0", server.user("karim").get("online"));

        // Restarting posts online.php twice and sets both presence flags back.
        c.restart().resume();
        waitNet();
        // once from the sign-in listener, once from the app coming back
        assertEquals(online + 2, server.posted("online.php").size());
        assertEquals("oui", db("users/karim"));
        assertEquals("1", server.user("karim").get("online"));
    }

    @Test
    public void swipeScreenClosedNoLongerTellsThePresence() {
        // The first screen is destroyed, and its delayed offline post is allowed to run before the
        // count is taken.
        openSwipe().pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitNet();
        int offline = server.posted("ofline.php").size();
        ActivityController<MainActivityAntesDelConsentInformationUMPAds> c = openSwipe();
        // Stopping the second screen adds one offline post only, so the destroyed screen no longer
        // reacts to the app going to the background.
        c.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitNet();
        assertEquals(offline + 1, server.posted("ofline.php").size());   // the open screen's alone
    }

    /**
     * Signs karim in, caches his profile with the given userBloque, and opens the chat on a card
     * for amina with id 1 and sex F.
     */
    private ChatActivityInterInterstitialAbrirPlayStore9dim openChat(String status) {
        signIn("karim");
        cacheProfile(status);
        Cards amina = new Cards();
        amina.setuI("amina");
        amina.setIdBd("1");
        amina.setName("Amina");
        amina.setSex("F");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivityInterInterstitialAbrirPlayStore9dim.class);
        return start(Robolectric.buildActivity(ChatActivityInterInterstitialAbrirPlayStore9dim.class, intent.putExtra("classUser", amina)));
    }

    private ActivityController<MainActivityAntesDelConsentInformationUMPAds> openSwipe() {
        // Blanks the server's image URLs for amina and youssef, so their cards have no picture to
        // load.
        server.set("amina", "profileImageUrl", "");
        server.set("youssef", "profileImageUrl", "");
        // as on a device without a SIM (Robolectric's defaults are null)
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(phone).setNetworkOperatorName("");
        shadowOf(phone).setSimOperatorName("");
        signIn("karim");
        cacheProfile("");
        ActivityController<MainActivityAntesDelConsentInformationUMPAds> c =
                Robolectric.buildActivity(MainActivityAntesDelConsentInformationUMPAds.class);
        // start returns the created activity; the controller is returned as well, so tests can
        // pause, stop or destroy the screen.
        swipe = start(c);
        return c;
    }

    /**
     * waitNet after the click lets the send's requests and database writes finish before the
     * caller checks them.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_message)).setText(text);
        chat.findViewById(R.id.send_message_btn).performClick();
        waitNet();
    }

    /**
     * Idling after OK lets the star dialog close and whatever it opens appear.
     */
    private static void rate(Dialog stars, int count) {
        ((RatingBar) stars.findViewById(R.id.ratingsBar)).setRating(count);
        stars.findViewById(R.id.okButton).performClick();
        idle();
    }

    /**
     * Joins sender, target and vote, so one comparison checks a whole record.
     */
    private static String vote(Map<String, String> v) {
        return v.get("from") + " " + v.get("to") + " " + v.get("like_oui_non");
    }

    private static SharedPreferences prefs() {
        // MySharedPref holds the cached profile, the word list and the time of the last block
        // check.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
    }

    private static void cacheProfile(String status) {
        // The profile JSON the screens read. idBd 2 is the id seen in the ofline.php post, and
        // status fills userBloque: empty, m or bl in these tests.
        prefs().edit().putString("userServeur_divorcee", "{\"idBd\":\"2\",\"user_id\":\"karim\",\"username\":\"Karim\","
                + "\"sex\":\"H\",\"userBloque\":\"" + status + "\"}").commit();
    }

    private static String cachedProfile() {
        // Gives an empty string when nothing is cached, so contains checks fail instead of
        // throwing.
        return prefs().getString("userServeur_divorcee", "");
    }
}
