/*
 * Runs a one-to-one chat between the signed-in user and the peer passed as a Cards extra, backed
 * by Firebase Realtime Database, Firebase Storage and an HTTP backend. Each message is written
 * under Messages/{owner}/{peer}/{key} for both sides at once, while Mensajes/{owner}/{peer} holds
 * each side's summary of the other (last text, time, cMNL counter, blq flag). onStart attaches
 * listeners that fill the sorted message list, zero this user's cMNL and copy the peer's cMNL and
 * blq into the static fields that SendMessage relies on; onStop detaches them. A photo goes from
 * the camera or gallery into bitmap1 and the preview, then savePhoto uploads it and calls
 * SendMessage with its download URL. Presence is a users/{uid} value set in onResume and removed
 * in onPause, which DisplayLastSeen watches for the peer.
 */
package com.alvelio.ima.divorcee.Chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.Cards;
import com.alvelio.ima.divorcee.Utils.CustomComparatorMessages;
import com.alvelio.ima.divorcee.Utils.Messages;
import com.alvelio.ima.divorcee.Utils.UserServeur;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {
    /**
     * The receiver fields come from the Cards extra in onCreate, messageSenderID is the signed-in
     * uid, and each SendMessage call overwrites saveCurrentTimeInMillis with the epoch
     * milliseconds as a string.
     */
    private String messageReceiverID, messageReceiverName, messageReceiverImage, messageReceiverSexe, messageSenderID, saveCurrentTimeInMillis;
    private TextView userName, userLastSeen;
    private CircleImageView userImage;

    private Toolbar chatToolBar;
    private ImageButton SendMessageButton;
    private EmojiconEditText MessageInputText;

    private  FirebaseAuth mAuth;
    private DatabaseReference RootRef;
    private DatabaseReference mensajesSenderReceiverReference, mensajesReceiverSenderReference, usersReference;
    /**
     * Each listener is kept with the reference it was added to, so onStop and onDestroy can remove
     * that same listener.
     */
    private ValueEventListener mensajesSenderReceiverReferenceListener, mensajesReceiverSenderReferenceListener, usersReferenceListener;
    private DatabaseReference messagesReference;
    private ChildEventListener messagesReferenceListener;


    /**
     * A copy of messageSenderID; onPause and onResume skip the presence updates when it is null.
     */
    private String userId;
    /**
     * Copied from the other side's summary entry for this conversation. The listener in onStart
     * refreshes them, and SendMessage reads and increments them. Being static, they are shared by
     * every ChatActivity instance, so onStart clears them first.
     */
    public static int countMessagesNoLu;
    /**
     * Set from the blq field of the peer's summary of this user; when it equals "si", SendMessage
     * writes nothing to the peer's side.
     */
    public static String bloqueado;

    /**
     * The adapter is built over this same list instance, so the listeners change it in place and
     * only need notifyDataSetChanged.
     */
    private final List<Messages> messagesList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private MessageAdapter messageAdapter;
    private RecyclerView userMessagesList;
    private Cards userCard;
    private UserServeur userServeur;
    private SharedPreferences mPrefs;
    private Gson gson;

    View rootView;
    EmojIconActions emojIcon;
    ImageView emojiButton, fileBtn, removeImage;
    private ImageView imageView;
    private Bitmap bitmap1;
    private SharedPreferences permissionStatus;
    /**
     * REQUEST_CAMERA and SELECT_FILE are the request codes passed to startActivityForResult and
     * matched in onActivityResult; the attach button sets numeroImage to 1, which decides whether
     * a picked image becomes bitmap1.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1, numeroImage=0;
    /**
     * Request code for returning from the settings screen; onActivityResult reopens the picker if
     * camera permission is granted by then.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private String messageText ;

    /**
     * Only the first entry, CAMERA, is checked, in onActivityResult.
     */
    private String[] permissionsRequired = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Posts the peer's id, the sender's name and the message text as form fields to the backend's
     * notification endpoint; both callbacks are empty, so a failed notification is silent and the
     * chat message already written is unaffected.
     */
    private void sendNotification(String id, final String prenom, String msgContent) {
        AndroidNetworking.initialize(getApplicationContext());
        AndroidNetworking.post("https://backend.example/crudAppDivorcee/send_fcm.php")
                .addBodyParameter("user_id",id)
                .addBodyParameter("prenom",prenom)
                .addBodyParameter("msgContent",msgContent)
                .setTag("test")

                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                    @Override
                    public void onError(ANError error) {

                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        mAuth = FirebaseAuth.getInstance();
        // getCurrentUser() must be non-null here, since the uid is read from it directly; the
        // screen expects a signed-in user.
        messageSenderID = mAuth.getCurrentUser().getUid();
        RootRef = FirebaseDatabase.getInstance().getReference();
        userId = messageSenderID;

        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        mPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        gson = new Gson();
        // An absent preference returns "", which Gson parses to null, so a new UserServeur is
        // created and later calls to its getters still have an object.
        String userServeurString = mPrefs.getString("userServeur_divorcee", "");
        userServeur = gson.fromJson(userServeurString, UserServeur.class);
        if (userServeur == null) {
            userServeur = new UserServeur();
        }

        // The caller must pass the peer as a Serializable Cards under "classUser"; without it the
        // next line throws.
        userCard =(Cards) getIntent().getSerializableExtra("classUser");
        messageReceiverID = userCard.getuI();
        messageReceiverName = userCard.getName();
        messageReceiverImage = userCard.getpIU();
        messageReceiverSexe = userCard.getSex();
        imageView = findViewById(R.id.image_view);


        // Must run before the name is set and before the header decorator below, since it looks up
        // userName and creates messageAdapter.
        IntializeControllers();
        userName.setText(messageReceiverName);

        // A non-empty image URL is loaded; otherwise sex "H" picks the male default drawable, and
        // any other value, null included, picks the female one.
        if (messageReceiverImage!= null && !"".equals(messageReceiverImage)) {
            Picasso.get().load(messageReceiverImage).into(userImage);
        } else  {
            if ("H".equals(messageReceiverSexe)) {
                Picasso.get().load(R.drawable.default_man).into(userImage);
            } else{
                Picasso.get().load(R.drawable.default_woman).into(userImage);
            }
        }

        SendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending attachment takes the upload path: the photo is named uid_seconds, e.g.
                // uid "abc" at 1234567 ms gives "abc_1234", and SendMessage runs only once the
                // download URL is known. Without an attachment the message is sent at once with an
                // empty image URL.
                if (bitmap1 != null && messageSenderID.length() > 0) {
                    savePhoto(bitmap1, messageSenderID +"_" + System.currentTimeMillis() / 1000);
                } else {
                    SendMessage("");
                }

            }
        });
        // Attaches the peer's presence listener for the life of the activity; onDestroy removes
        // it.
        DisplayLastSeen();

        rootView = findViewById(R.id.chat_linear_layout);
        emojiButton = findViewById(R.id.emoji_btn);
        // Binds the emoji popup to the input field and its button; tapping the field itself closes
        // the popup.
        emojIcon = new EmojIconActions(ChatActivity.this, rootView, MessageInputText, emojiButton);
        emojIcon.ShowEmojIcon();
        emojIcon.addEmojiconEditTextList(MessageInputText);
        MessageInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               emojIcon.closeEmojIcon();
            }
        });

        fileBtn = findViewById(R.id.file_btn);
        fileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks that the image returned by the picker should be kept in bitmap1.
                numeroImage=1;
                proceedAfterPermission();
            }
        });
        removeImage = findViewById(R.id.remove_image);
        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the preview and dropping bitmap1 makes the next send a text-only message.
                findViewById(R.id.ll_attachment_preview_container).setVisibility(View.GONE);
                bitmap1=null;
            }
        });


        // Uses messageAdapter, so IntializeControllers must have run first; the adapter supplies
        // the sticky headers.
        StickyRecyclerHeadersDecoration headersDecorator = new StickyRecyclerHeadersDecoration(messageAdapter);
        userMessagesList.addItemDecoration(headersDecorator);

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_toolbar_chat, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Block and report share one dialog, told apart by "b" or "r"; emptying the chat has its
        // own dialog, and any other item falls through to the default handling.
        int id = item.getItemId();

        if (id == R.id.action_bloquear) {
            reportarBloquearContacto("b");
            return true;
        } else if (id == R.id.action_reportar) {
            reportarBloquearContacto("r");
            return true;
        } else if (id == R.id.action_vaciar) {
            vaciarChat();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any value other than "r" gets the block title and button text, while the raw flag is sent to
     * the backend unchanged.
     */
    private void reportarBloquearContacto(final String reportar_bloquear){
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        String ok;

        if ("r".equals(reportar_bloquear)){
            build.setTitle(R.string.estas_seguro_de_reportar_contacto);
            ok= getResources().getString(R.string.ok_reportar);

        }else{
            build.setTitle(R.string.estas_seguro_de_bloquear_contacto);
            ok= getResources().getString(R.string.ok_bloquear);
        }

        build.setPositiveButton(ok, new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // On confirm, both users' Firebase uids and backend ids (idBd) go to the backend;
                // only an error is reported, by a toast.
                AndroidNetworking.initialize(getApplicationContext());
                AndroidNetworking.post("https://backend.example/crudAppDivorcee/insert_reportar_bloquear_contacto.php")
                        .addBodyParameter("currentUID", messageSenderID)
                        .addBodyParameter("currentUIDBd", userServeur.getIdBd())
                        .addBodyParameter("userId", messageReceiverID)
                        .addBodyParameter("userIdBd", userCard.getIdBd())
                        .addBodyParameter("reportar_bloquear",reportar_bloquear)
                        .setTag("test")

                        .setPriority(Priority.LOW)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {

                            }
                            @Override
                            public void onError(ANError error) {
                                Toast.makeText(getApplicationContext(), R.string.Error, Toast.LENGTH_SHORT).show();
                            }
                        });

                // Deletes this user's copy of the conversation; the peer's Messages copy is left
                // in place.
                RootRef.child("Messages").child(messageSenderID).child(messageReceiverID).removeValue();

                // finish() only schedules the close, so the block flag below is still written.
                finish();
                Map blockFlag = new HashMap();
                blockFlag.put("blq", "si");
                // Sets blq to "si" on this user's summary of the peer. The peer's screen reads
                // that node as its bloqueado, so from then on the peer's sends skip this user's
                // Messages copy and summary.
                RootRef.child("Mensajes").child(messageSenderID).child(messageReceiverID).updateChildren(blockFlag);

            }
        });
        build.setNegativeButton(getResources().getString(R.string.cancelar), null);

        build.create().show();
    }


    /**
     * Clears only this user's copy; the peer keeps theirs. The local list is also emptied
     * directly, so the screen goes blank right away.
     */
    private void vaciarChat(){
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        String ok;

        build.setTitle(R.string.estas_seguro_de_vaciar_chat);
        ok= getResources().getString(R.string.ok_vaciar);


        build.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                RootRef.child("Messages").child(messageSenderID).child(messageReceiverID).removeValue();

                messagesList.clear();
                messageAdapter.notifyDataSetChanged();
            }
        });

        build.setNegativeButton(getResources().getString(R.string.cancelar), null);

        build.create().show();
    }


    private void IntializeControllers() {

        chatToolBar = findViewById(R.id.chat_toolbar);
        setSupportActionBar(chatToolBar);
        // The toolbar's navigation arrow closes the screen.
        chatToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        // The custom bar holding the peer's name, presence and picture is inflated and attached
        // before its views are looked up by id below.
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionBarView = layoutInflater.inflate(R.layout.custom_chat_bar,null);
        actionBar.setCustomView(actionBarView);

        userName = findViewById(R.id.custom_profile_name);
        userLastSeen = findViewById(R.id.custom_user_last_seen);
        userImage = findViewById(R.id.custom_profile_image);

        SendMessageButton = findViewById(R.id.send_message_btn);
        MessageInputText = findViewById(R.id.input_message);
        // The adapter and layout manager are tied to messagesList here, so the onStart listeners
        // can fill the list later.
        messageAdapter = new MessageAdapter(this, messagesList);
        userMessagesList = findViewById(R.id.private_messages_list_of_users);
        linearLayoutManager = new LinearLayoutManager(this);
        userMessagesList.setLayoutManager(linearLayoutManager);
        userMessagesList.setAdapter(messageAdapter);

    }

    private void DisplayLastSeen() {
        // Watches users/{peer uid}, the node the peer's onResume sets to "oui" and onPause
        // removes. Only "oui" shows online; a missing node or any other value shows offline.
        usersReference = RootRef.child("users").child(messageReceiverID);
        usersReferenceListener = usersReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if ("oui".equals(dataSnapshot.getValue())) {
                    userLastSeen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_medium_verde, 0, 0, 0);
                    userLastSeen.setText(getString(R.string.online));
                } else {
                    userLastSeen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_medium_gris, 0, 0, 0);
                    userLastSeen.setText(getString(R.string.offline));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Resets the shared statics before the listeners refill them, so values left by another
        // conversation don't carry over: until the peer's summary loads, the counter starts at 0
        // and sends are not treated as blocked.
        countMessagesNoLu = 0;
        bloqueado = null;
        messagesReference = RootRef.child("Messages").child(messageSenderID).child(messageReceiverID);
        // Only the last 50 messages by key are loaded at first, and each later one also arrives
        // through onChildAdded.
        messagesReferenceListener = messagesReference.limitToLast(50).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String prevKey) {
                Messages m = dataSnapshot.getValue(Messages.class);
                // Skips an entry already present as judged by Messages.equals, then re-sorts the
                // whole list with CustomComparatorMessages on every add, so the shown order
                // doesn't depend on arrival order.
                if (!messagesList.contains(m)) {
                    messagesList.add(m);
                }
                Collections.sort(messagesList, new CustomComparatorMessages());
                messageAdapter.notifyDataSetChanged();
                // Scrolls toward the newest entry after each add.
                userMessagesList.smoothScrollToPosition(userMessagesList.getAdapter().getItemCount());
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot,String prevKey) {
                // Every entry whose mID matches the changed message is replaced in place; a null
                // value changes nothing.
                Messages chatChanged = dataSnapshot.getValue(Messages.class);


                for (int j =0; j<messagesList.size();j++){
                    //s'il y a plusieurs messagesList avec les mêmes info, la méthode remplace les messagesList existants selon l'index
                    if (chatChanged != null && chatChanged.getmID().equals(messagesList.get(j).getmID())) {
                        messagesList.set(j, chatChanged);
                    }
                }
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                // List.remove finds the entry through Messages.equals.
                Messages chat = snapshot.getValue(Messages.class);
                messagesList.remove(chat);
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError firebaseError) {
            }
        });

        // Listens to this user's own summary of the peer; any change while the screen is started
        // resets its cMNL to 0 and sets mL to true on the peer's summary of this user.
        mensajesSenderReceiverReference =RootRef.child ("Mensajes").child(messageSenderID).child(messageReceiverID);
        mensajesSenderReceiverReferenceListener=mensajesSenderReceiverReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Nothing is written when the entry doesn't exist or either uid is empty.
                if(snapshot.getValue() !=null && messageSenderID.length()>0 && messageReceiverID.length()>0 ){
                    //si l'émettur recoit c'est que le message est déjà vu
                    Map mensajesnoLeerUser = new HashMap();
                    mensajesnoLeerUser.put("cMNL", 0);
                    RootRef.child("Mensajes").child(messageSenderID).child(messageReceiverID).updateChildren(mensajesnoLeerUser);

                    Map mensajeLeere = new HashMap();
                    mensajeLeere.put("mL", true);
                    RootRef.child("Mensajes").child(messageReceiverID).child(messageSenderID).updateChildren(mensajeLeere);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

        });

        // Listens to the peer's summary of this user, copies its cMNL and blq into the statics,
        // then redraws the list.
        mensajesReceiverSenderReference=RootRef.child ("Mensajes").child(messageReceiverID).child(messageSenderID);
        mensajesReceiverSenderReferenceListener=mensajesReceiverSenderReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot.getValue() !=null) {
                    Cards userCardMessage = snapshot.getValue(Cards.class);
                    // This becomes the base that SendMessage increments, e.g. 2 here makes the
                    // next send write 3.
                    countMessagesNoLu = userCardMessage.getcMNL();
                    bloqueado = userCardMessage.getBlq();
                    messageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Reads the input's text when called, so from savePhoto it takes whatever is typed once the
     * upload finishes. Writes the message to Messages, then the two summaries to Mensajes.
     */
    private void SendMessage(String photoUrl) {
        //RECUPERER le message et l'envoyer
        messageText = MessageInputText.getText().toString();

        findViewById(R.id.ll_attachment_preview_container).setVisibility(View.GONE);
        Calendar calendar = Calendar.getInstance();
        // One epoch-milliseconds string times both the message and the two summaries.
        saveCurrentTimeInMillis = String.valueOf(calendar.getTimeInMillis());

        // Refused only when there is neither text nor attachment. On the savePhoto path bitmap1 is
        // cleared only after this call, so a photo with empty text still passes.
        if (TextUtils.isEmpty(messageText) &&  bitmap1==null ) {
            Toast.makeText(ChatActivity.this, R.string.first_write_your_message, Toast.LENGTH_SHORT).show();
        } else if (messageSenderID.length() > 0 && messageReceiverID.length() > 0) {

            // Each user keeps a full copy of the conversation under Messages/{owner}/{peer}, and
            // both copies share one key.
            String messageSenderRef = "Messages/" + messageSenderID + "/" + messageReceiverID;
            String messageReceiverRef = "Messages/" + messageReceiverID + "/" + messageSenderID;

            // push() makes the key locally without writing anything, so the key can serve both
            // paths and the mID field.
            String messageKey = RootRef.child("Messages").child(messageSenderID).child(messageReceiverID)
                    .push().getKey();

            // ty is "text" for every message; im carries the download URL for a photo, or "" for
            // plain text.
            Map messageTextBody = new HashMap();
            messageTextBody.put("me", messageText);
            messageTextBody.put("im", photoUrl);
            messageTextBody.put("ty", "text");
            messageTextBody.put("fr",messageSenderID);
            messageTextBody.put("to",messageReceiverID);
            messageTextBody.put("mID", messageKey);
            messageTextBody.put("tm", saveCurrentTimeInMillis );

            Map messageBodyDetails = new HashMap();
            messageBodyDetails.put(messageSenderRef + "/" + messageKey, messageTextBody);
            // When the peer has blocked this user, only the sender's copy is written.
            if (!"si".equals(bloqueado))
            {
                messageBodyDetails.put(messageReceiverRef + "/" + messageKey, messageTextBody);
            }

            // This runs after the method returns, when messageText may be shortened or another
            // send's, so it reads this send's own text and time.
            final String textSent = messageText, timeSent = saveCurrentTimeInMillis;
            // Both paths go in one updateChildren call, so they are written together or not at
            // all.
            RootRef.updateChildren(messageBodyDetails).addOnCompleteListener(new OnCompleteListener() {

                @Override
                public void onComplete(@NonNull Task task) {
                    if (task.isSuccessful()) {
                        // "Foto" replaces empty text for photo-only messages.
                        userCard.setlM((!textSent.isEmpty()) ? textSent : "Foto");
                        userCard.setlMTM(timeSent);
                        Toast.makeText(ChatActivity.this, R.string.message_sent_successfully, Toast.LENGTH_SHORT).show();

                        // The notification goes out only after a successful write, with the full
                        // text rather than the 24-character preview.
                        sendNotification(messageReceiverID, userServeur.getUsername(), (!textSent.isEmpty()) ? textSent : "Foto");
                        // The input is cleared only on success, so a failed send keeps the typed
                        // text.
                        MessageInputText.setText("");

                    } else {
                        Toast.makeText(ChatActivity.this, R.string.Error, Toast.LENGTH_SHORT).show();

                    }

                }
            });

            // Shorten the preview shown in the conversation list
            if (messageText.length() >24){
                // E.g. a 30-character text becomes its first 24 characters plus "...", 27 in all;
                // texts of 24 characters or fewer are kept whole.
                messageText = messageText.substring(0,24)+"...";
                }

            if (!"si".equals(bloqueado)) {
                // Counts this send in the peer's cMNL, starting from the value the listener last
                // read.
                countMessagesNoLu++;
                Map receiverSummary = new HashMap();
                receiverSummary.put("lM", messageText);
                receiverSummary.put("im", photoUrl);
                receiverSummary.put("lMTM", saveCurrentTimeInMillis);
                // The peer's summary describes this user from userServeur, with se false; the
                // sender's own summary below describes the peer, with se true, mL false and an
                // empty idDb.
                receiverSummary.put("idDb", userServeur.getIdBd());
                receiverSummary.put("uI", messageSenderID);
                receiverSummary.put("name", userServeur.getUsername());
                receiverSummary.put("sex", userServeur.getSex());
                receiverSummary.put("pIU", userServeur.getProfileImageUrl());

                receiverSummary.put("mID", messageKey);
                receiverSummary.put("se", false);
                receiverSummary.put("cMNL", countMessagesNoLu);
                RootRef.child("Mensajes").child(messageReceiverID).child(messageSenderID).updateChildren(receiverSummary);
            }
            Map senderSummary = new HashMap();
            senderSummary.put("lM", messageText);
            senderSummary.put("im", photoUrl);
            senderSummary.put("mL", false);
            senderSummary.put("lMTM", saveCurrentTimeInMillis);
            senderSummary.put("idDb", "");
            senderSummary.put("uI", messageReceiverID);
            senderSummary.put("name", messageReceiverName);
            senderSummary.put("sex", messageReceiverSexe);
            senderSummary.put("pIU", messageReceiverImage);
            senderSummary.put("mID", messageKey);
            senderSummary.put("se", true);

            // This write changes the node the onStart listener watches, so that listener then
            // zeroes this side's cMNL and sets mL to true on the peer's summary.
            RootRef.child("Mensajes").child(messageSenderID).child(messageReceiverID).updateChildren(senderSummary);

        }
    }
    @Override
    protected void onPause() {
        super.onPause();

        // The peer's DisplayLastSeen reads the removed node as offline.
        if(userId != null){
            RootRef.child("users").child(userId).removeValue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(userId != null){
            // Marks this user online for the peer's DisplayLastSeen, then posts the uid and
            // backend id to the backend; its reply and errors are ignored.
            RootRef.child("users").child(userId).setValue("oui");

            AndroidNetworking.initialize(getApplicationContext());
            AndroidNetworking.post("https://backend.example/crudAppDivorcee/insererdate.php")
                    .addBodyParameter("user_id", userId)
                    .addBodyParameter("id", userServeur.getIdBd())
                    .setTag("test")

                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                        @Override
                        public void onError(ANError error) {
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Detaches the three listeners added in onStart; the next onStart adds them again.
        messagesReference.removeEventListener(messagesReferenceListener);
        mensajesSenderReceiverReference.removeEventListener(mensajesSenderReceiverReferenceListener);
        mensajesReceiverSenderReference.removeEventListener(mensajesReceiverSenderReferenceListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the listener added in DisplayLastSeen, so it stops updating a destroyed screen.
        usersReference.removeEventListener(usersReferenceListener);

    }

    /**
     * Shows a single-choice dialog with nothing preselected (-1); a choice starts either the
     * camera or a gallery chooser with its own request code, and the result comes back through
     * onActivityResult.
     */
    private void proceedAfterPermission() {

        // Only the first two options (camera, gallery) are offered
        final CharSequence[] items = Arrays.copyOf(getResources().getStringArray(R.array.photo_item), 2);
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
        builder.setTitle(R.string.select_option);
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // With no output URI given, the camera returns only a small thumbnail in the
                    // "data" extra, which onCaptureImageResult reads.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (item == 1) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, getApplicationContext().getResources().getString(R.string.select_file)), SELECT_FILE);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancelar, null);
        builder.create().show();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checked whatever the result code, since only the permission state matters on return from
        // settings.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
            }
        }
        // Any successful result shows the preview container, which SendMessage hides again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
            findViewById(R.id.ll_attachment_preview_container).setVisibility(View.VISIBLE);
        }
    }

    private void onCaptureImageResult(Intent data) {
        // The camera thumbnail is compressed at quality 90 and saved as {millis}.jpg in external
        // storage; a failed save is only logged, and the preview and bitmap1 still get the
        // thumbnail.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setImageBitmap(thumbnail);
        // bitmap1 is set only when the attach button started the pick.
        if (numeroImage==1){
            bitmap1 = thumbnail;
        }
    }

    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        // With no data or a failed read, bm stays null, so the preview is cleared and bitmap1
        // becomes null, which makes the next send text-only.
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        imageView.setImageBitmap(bm);
        if (numeroImage==1){
            bitmap1 = bm;
        }

    }

    // Uploads the chat image and sends a message with its download URL
    private void savePhoto(final Bitmap bitmap, final String photoName) {

        if (bitmap != null) {
            // Uploads under profileImagesDivorcee/chat/{photoName} as JPEG at quality 20.
            final StorageReference filePath = FirebaseStorage.getInstance().getReference().child("profileImagesDivorcee").child("chat").child(photoName);
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos);
            final UploadTask uploadTask = filePath.putBytes(bos.toByteArray());
            // A failed upload closes the whole chat screen.
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    ChatActivity.this.finish();
                }
            });
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL is requested only when the snapshot has metadata with a
                    // reference; otherwise nothing is sent and bitmap1 stays set.
                    if (taskSnapshot.getMetadata() != null) {
                        if (taskSnapshot.getMetadata().getReference() != null) {
                            Task<Uri> result = taskSnapshot.getStorage().getDownloadUrl();
                            result.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    String imageUrl = uri.toString();

                                    if (imageUrl != null) {
                                        // Sends with the URL, then drops bitmap1; this order
                                        // matters because SendMessage's empty check accepts a
                                        // photo-only message only while bitmap1 is still set.
                                        SendMessage(imageUrl);
                                        bitmap1=null;


                                    }
                                }
                            });
                        }
                    }
                }
            });

        }
    }
}
