/*
 * Drives ChatActivity end to end against the Firebase database and the stub server, then asserts
 * on what landed where. Each side keeps its own copy of a conversation under
 * Messages/<owner>/<other>/<key> and its own summary under Mensajes/<owner>/<other>, while
 * users/<uid> holds presence. The helpers seed these trees directly, open the screen as a
 * signed-in user and read the trees back through db. Every test starts from the empty state that
 * AppTestBase sets up and uses the accounts karim, amina and youssef.
 */
package com.alvelio.ima.divorcee.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alvelio.ima.divorcee.AppTestBase;
import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.Cards;
import com.google.firebase.database.FirebaseDatabase;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ChatActivityTest extends AppTestBase {
    /**
     * Kept so that tests can move the opened chat through pause, stop and destroy themselves; open
     * overwrites it, so a test closes one chat before opening the next.
     */
    private ActivityController<ChatActivity> controller;

    /** Signs in me (with my cached profile) and opens the chat with other, as messageBtn does. */
    private ChatActivity open(String me, String other) {
        signIn(me);
        // The cached profile carries only a username, and the sender name the tests expect in
        // summaries and notifications ("Karim") matches it; commit writes synchronously, so the
        // value is stored before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit()
                .putString("userServeur_divorcee", "{\"username\":\"" + name(me) + "\"}").commit();
        Cards card = new Cards();
        card.setuI(other);
        card.setName(name(other));
        // The other side travels as a Cards object under the "classUser" extra, carrying only its
        // uid and display name.
        controller = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("classUser", card));
        return start(controller);
    }

    private static String name(String uid) {
        // Turns "karim" into "Karim"; the tests compare the displayed names against this.
        return Character.toUpperCase(uid.charAt(0)) + uid.substring(1);
    }

    /** Picks a toolbar menu item as a tap does; returns its dialog. */
    private static AlertDialog menu(ChatActivity chat, int id) {
        // performIdentifierAction returns false when no item with that id handled the action, so a
        // missing menu item fails here rather than later on a null dialog.
        assertTrue(((Toolbar) chat.findViewById(R.id.chat_toolbar)).getMenu().performIdentifierAction(id, 0));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Map<?, ?> map(String path) {
        return (Map<?, ?>) db(path);
    }

    private static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /** A message in both copies, as the sender's screen writes it; returns its key. */
    private static String message(String fr, String to, String text, long tm) {
        // push() supplies a fresh key, which serves as both paths' last segment and as the
        // message's mID.
        String key = FirebaseDatabase.getInstance().getReference().push().getKey();
        // Both copies get one identical map, with tm holding the millisecond count written as
        // text.
        Map<String, Object> m = Map.of("me", text, "im", "", "ty", "text", "fr", fr, "to", to, "mID", key, "tm", "" + tm);
        put("Messages/" + fr + "/" + to + "/" + key, m);
        put("Messages/" + to + "/" + fr + "/" + key, m);
        return key;
    }

    /**
     * A summary owned by one side: uI holds the other side's uid, mID the last message, and cMNL
     * the counter the tests read as unread.
     */
    private static Map<String, Object> summary(String uI, String mID, int cMNL) {
        return Map.of("uI", uI, "mID", mID, "lM", "x", "cMNL", cMNL);
    }

    private static RecyclerView list(ChatActivity chat) {
        return chat.findViewById(R.id.private_messages_list_of_users);
    }

    private static int count(ChatActivity chat) {
        return list(chat).getAdapter().getItemCount();
    }

    private static View row(ChatActivity chat, int position) {
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out, so
        // the row is scrolled into view and a layout pass is run first.
        list(chat).scrollToPosition(position);
        idle();
        return list(chat).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String header(ChatActivity chat, int position) {
        // The sticky header decoration must be the list's first item decoration, or this cast
        // fails.
        return text(((StickyRecyclerHeadersDecoration) list(chat).getItemDecorationAt(0))
                .getHeaderView(list(chat), position), R.id.header_date_textview);
    }

    private static int tick(View row) {
        TextView time = row.findViewById(R.id.sender_messsage_text_Time);
        // Index 2 of the compound drawables is the right-hand one; the shadow reports the resource
        // it came from, which tells the read and unread ticks apart.
        return shadowOf(time.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_message)).setText(text);
        chat.findViewById(R.id.send_message_btn).performClick();
        // idle runs the database callbacks of the send, and waitNet lets the notification request
        // reach the stub server.
        idle();
        waitNet();
    }

    @Test
    public void openingShowsNameAndPresenceAndPublishesMine() {
        ChatActivity chat = open("karim", "amina");
        assertEquals("Amina", text(chat.getWindow().getDecorView(), R.id.custom_profile_name));
        TextView seen = chat.findViewById(R.id.custom_user_last_seen);
        assertEquals(chat.getString(R.string.offline), seen.getText().toString());
        // Presence is the value "oui" under users/<uid>; writing it turns the label to online, and
        // deleting it turns the label back to offline while the screen is open.
        put("users/amina", "oui");
        assertEquals(chat.getString(R.string.online), seen.getText().toString());
        put("users/amina", null);
        assertEquals(chat.getString(R.string.offline), seen.getText().toString());

        assertEquals("oui", db("users/karim"));
        // Opening also posts the user's id to insererdate.php on the stub server.
        assertEquals("karim", server.posted("insererdate.php").get(0).get("user_id"));
        // Pausing removes the user's own presence node.
        controller.pause();
        idle();
        assertNull(db("users/karim"));
    }

    @Test
    public void sendingWritesBothCopiesAndSummariesUnderOneKeyAndNotifies() {
        // Amina's summary already counts 2, so the send must raise it to 3 rather than reset it.
        put("Mensajes/amina/karim", summary("karim", "old", 2));
        ChatActivity chat = open("karim", "amina");
        // An empty text with no picture only shows a toast and writes nothing.
        send(chat, "");
        assertEquals(chat.getString(R.string.first_write_your_message), ShadowToast.getTextOfLatestToast());
        assertNull(db("Messages"));

        String text = "Hello Amina, how are you doing today?";
        send(chat, text);
        Map<?, ?> mine = map("Messages/karim/amina");
        assertEquals(1, mine.size());
        String key = (String) mine.keySet().iterator().next();
        Map<?, ?> m = (Map<?, ?>) mine.get(key);
        assertEquals(text, m.get("me"));
        assertEquals(key, m.get("mID"));
        assertEquals(m, db("Messages/amina/karim/" + key));
        // the other side's summary: who wrote, a shortened preview, one more unread
        Map<?, ?> theirs = map("Mensajes/amina/karim");
        assertEquals(key, theirs.get("mID"));
        assertEquals("Karim", theirs.get("name"));
        // The 37-character text becomes its first 24 characters, "Hello Amina, how are you",
        // followed by "...".
        assertEquals(text.substring(0, 24) + "...", theirs.get("lM"));
        // Numbers come back from the database as Long, hence 3L.
        assertEquals(3L, theirs.get("cMNL"));
        assertEquals(key, map("Mensajes/karim/amina").get("mID"));
        assertEquals(chat.getString(R.string.message_sent_successfully), ShadowToast.getTextOfLatestToast());
        Map<String, String> fcm = server.posted("send_fcm.php").get(0);
        assertEquals("amina", fcm.get("user_id"));
        assertEquals("Karim", fcm.get("prenom"));
        assertEquals(text, fcm.get("msgContent"));   // whole: only the summary is shortened
    }

    @Test
    public void theLast50ShowSortedUnderDayHeadersWithReadTicks() {
        long now = System.currentTimeMillis();
        // 400 days back always falls in an earlier year, so that day's header is a full date; the
        // final long factor keeps the product from overflowing int.
        long old = now - 400 * 24 * 3600 * 1000L;
        // 48 old messages, yesterday's message and mine make exactly 50, all written by karim into
        // both copies.
        for (int i = 0; i < 48; i++) {
            message("karim", "amina", "old " + i, old + i);
        }
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DATE, -1);
        message("karim", "amina", "yesterday", y.getTimeInMillis());
        String mine = message("karim", "amina", "mine", now - 1);
        put("Mensajes/karim/amina", summary("amina", mine, 4));
        put("Mensajes/amina/karim", summary("karim", mine, 1));
        ChatActivity chat = open("karim", "amina");
        assertEquals(50, count(chat));
        // seeing the chat zeroes my unread count and tells the other side I saw it
        assertEquals(0L, map("Mensajes/karim/amina").get("cMNL"));
        assertEquals(true, map("Mensajes/amina/karim").get("mL"));

        // written by the other side after mine, on a screen opened before: "tm" sorts it first
        message("amina", "karim", "hi", now - 2);
        // A 51st message keeps the count at 50: the oldest, "old 0", drops off, so row 0 becomes
        // "old 1", whose date header(0) checks, and rows 48 and 49 hold hi and mine.
        assertEquals(50, count(chat));
        assertEquals("hi", text(row(chat, 48), R.id.receiver_message_text));
        assertEquals("mine", text(row(chat, 49), R.id.sender_messsage_text));
        SimpleDateFormat full = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
        assertEquals(full.format(new Date(old + 1)), header(chat, 0));
        // on the 1st of January, yesterday is last year and shown as a date
        assertEquals(y.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                ? chat.getString(R.string.yesterday) : full.format(y.getTime()), header(chat, 47));
        assertEquals(chat.getString(R.string.today), header(chat, 49));
        // the other side has not read my last one yet, then reads it
        assertEquals(R.drawable.check_all_azul, tick(row(chat, 47)));
        assertEquals(R.drawable.check_all_gris, tick(row(chat, 49)));
        put("Mensajes/amina/karim/cMNL", 0);
        assertEquals(R.drawable.check_all_azul, tick(row(chat, 49)));
    }

    @Test
    public void aGalleryPictureIsUploadedSentAndOpensWhenTapped() {
        ChatActivity chat = open("karim", "amina");
        chat.findViewById(R.id.file_btn).performClick();
        idle();
        // Item 1 of the attach dialog is the choice that starts a picker for a result.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        idle();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40x30 PNG sits behind the content URI, so the app has actual image bytes to read.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_attachment_preview_container).getVisibility());

        // With a picture attached, an empty text is accepted, unlike in the toast case.
        send(chat, "");
        Map<?, ?> mine = map("Messages/karim/amina");
        assertEquals(1, mine.size());
        String im = (String) ((Map<?, ?>) mine.values().iterator().next()).get("im");
        assertTrue(new File(Uri.parse(im).getPath()).isFile());
        assertTrue(im, im.contains("/profileImagesDivorcee/chat/karim_"));
        // A picture sends "Foto" as the notification text in place of the empty message.
        assertEquals("Foto", server.posted("send_fcm.php").get(0).get("msgContent"));

        // Row 0 is the only message; tapping its picture hands the same im URL to
        // AttachmentImageActivity.
        row(chat, 0).findViewById(R.id.message_sender_image_view).performClick();
        Intent shown = shadowOf(chat).getNextStartedActivity();
        assertEquals(AttachmentImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(im, shown.getStringExtra("imageUrl"));
    }

    @Test
    public void afterBlockingTheOtherSideWritesOnlyItsOwnCopy() {
        message("amina", "karim", "hi", System.currentTimeMillis());
        ChatActivity chat = open("karim", "amina");
        // reporting asks with its own wording; cancelled, nothing happens
        AlertDialog dialog = menu(chat, R.id.action_reportar);
        assertEquals("Report", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog = menu(chat, R.id.action_bloquear);
        assertEquals("Block", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Confirming the block closes the chat and files a report whose reportar_bloquear is "b".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitNet();
        assertTrue(chat.isFinishing());
        Map<String, String> report = server.records("reports").get(0);
        assertEquals("karim>amina:b", report.get("from") + ">" + report.get("to") + ":" + report.get("reportar_bloquear"));
        // The block deletes karim's copy and marks his summary with blq "si".
        assertNull(db("Messages/karim/amina"));
        assertEquals("si", map("Mensajes/karim/amina").get("blq"));
        controller.pause().stop().destroy();

        // Amina can still write: her copy grows to two messages, but nothing reaches karim's copy
        // or his summary's preview.
        send(open("amina", "karim"), "are you there?");
        assertEquals(2, map("Messages/amina/karim").size());
        assertNull(db("Messages/karim/amina"));
        assertNull(map("Mensajes/karim/amina").get("lM"));
    }

    @Test
    public void emptyingTheChatClearsTheListAndOnlyMyCopy() {
        message("amina", "karim", "hi", System.currentTimeMillis());
        ChatActivity chat = open("karim", "amina");
        assertEquals(1, count(chat));
        // Confirming the empty-chat action clears both the list and karim's copy at once, while
        // amina's copy keeps its one message.
        menu(chat, R.id.action_vaciar).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count(chat));
        assertNull(db("Messages/karim/amina"));
        assertEquals(1, map("Messages/amina/karim").size());
    }

    @Test
    public void longPressDeletesForEveryoneOrForMe() {
        long now = System.currentTimeMillis();
        message("amina", "karim", "theirs", now - 2);
        String mine = message("karim", "amina", "mine", now - 1);
        put("Mensajes/amina/karim", summary("karim", mine, 1));
        put("Mensajes/karim/amina", summary("amina", mine, 0));
        ChatActivity chat = open("karim", "amina");
        // Rows sort by tm, so row 0 is theirs (now-2) and row 1 is mine (now-1).
        row(chat, 1).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(R.id.delete_for_every_one).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete_for_every_one));
        idle();
        assertNull(db("Messages/karim/amina/" + mine));
        // Deleting for everyone removes my copy and overwrites the text in hers with a marker,
        // which her screen later shows as the deleted-message string.
        assertEquals("eliimiinaado", map("Messages/amina/karim/" + mine).get("me"));
        // Both previews are cleared because the deleted message is the one both summaries point
        // to.
        assertEquals("", map("Mensajes/amina/karim").get("lM"));
        assertEquals("", map("Mensajes/karim/amina").get("lM"));
        assertEquals(1, count(chat));

        row(chat, 0).performLongClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        assertFalse(popup.getMenu().findItem(R.id.delete_for_every_one).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete_for_me));
        idle();
        assertEquals(0, count(chat));
        assertNull(db("Messages/karim/amina"));
        // Deleting for me removes only my node, leaving both of amina's messages.
        assertEquals(2, map("Messages/amina/karim").size());
        controller.pause().stop().destroy();

        // the other side sees the first one as deleted
        ChatActivity hers = open("amina", "karim");
        assertEquals(chat.getString(R.string.mensaje_fue_eliminado), text(row(hers, 1), R.id.receiver_message_text));
    }

    @Test
    public void aReplyTakesTheTimeItIsSent() {
        ChatActivity chat = open("karim", "amina");
        // hi carries a time 1 ms ahead of now; the reply's lMTM must still be later than that, and
        // the reply shows below hi, in row 1.
        long hi = System.currentTimeMillis() + 1;
        message("amina", "karim", "hi", hi);
        send(chat, "hello");
        assertEquals("hello", text(row(chat, 1), R.id.sender_messsage_text));
        assertTrue(Long.parseLong((String) map("Mensajes/amina/karim").get("lMTM")) > hi);
    }

    @Test
    public void aNewContactsChatKeepsNoBlockOrUnreadFromTheChatBefore() {
        // A block flag and a counter of 3 are left in a summary from the earlier chat.
        put("Mensajes/amina/karim", Map.of("uI", "karim", "blq", "si", "cMNL", 3));
        open("karim", "amina");
        controller.pause().stop().destroy();
        send(open("karim", "youssef"), "hi");
        assertEquals(1, map("Messages/youssef/karim").size());
        // The new chat with youssef writes his copy and starts his counter at 1, unaffected by the
        // earlier chat's flag or count.
        assertEquals(1L, map("Mensajes/youssef/karim").get("cMNL"));
    }

    @Test
    public void aStoppedOrClosedChatMarksNothingRead() {
        open("karim", "amina");
        // as when a picture is open, then back, then closed
        controller.pause().stop();
        // While the chat is stopped, a new counter value stays as written.
        put("Mensajes/karim/amina/cMNL", 1);
        assertEquals(1L, db("Mensajes/karim/amina/cMNL"));
        controller.restart().resume();
        idle();
        // Coming back to the front zeroes it again.
        assertEquals(0L, db("Mensajes/karim/amina/cMNL"));
        controller.pause().stop().destroy();
        put("Mensajes/karim/amina/cMNL", 2);
        // After destroy, nothing resets it.
        assertEquals(2L, db("Mensajes/karim/amina/cMNL"));
    }
}
