/*
 * A one-on-one chat screen between the signed-in user and the matched profile passed in the intent
 * as a Cards extra under "classUser". Each message is written twice, under
 * Messages/{sender}/{receiver} and Messages/{receiver}/{sender}, and each side also keeps a
 * chat-list summary under Mensajes with the last message, an unread count (cMNL), a read flag (mL)
 * and a block flag (blq). onCreate builds the views, loads the cached UserServeur from
 * preferences, starts the presence listener and refreshes the word list and the account's block
 * state from the server. onStart attaches the message and summary listeners, and onStop and
 * onDestroy remove them. A send may first upload a photo to Firebase Storage, then writes the
 * message and both summaries, posts moderation data to the server, and finally runs the rating
 * prompt or an interstitial ad.
 */
package com.alvelio.ima.divorcee.Chat;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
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
import com.google.gson.reflect.TypeToken;
import com.alvelio.ima.divorcee.Main.MainActivity;
import com.alvelio.ima.divorcee.Matched.ProfileCheckinMatched;
import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.Cards;
import com.alvelio.ima.divorcee.Utils.CustomComparatorMessages;
import com.alvelio.ima.divorcee.Utils.Messages;
import com.alvelio.ima.divorcee.Utils.UserServeur;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import static com.alvelio.ima.divorcee.Chat.ChatActivity.bloqueado;
import static com.alvelio.ima.divorcee.Chat.ChatActivity.countMessagesNoLu;

/**
 * Reads and writes two statics owned by ChatActivity, bloqueado and countMessagesNoLu, which
 * MessageAdapter also reads. onStart resets both to null and 0, so the values left over from
 * another chat are cleared before this chat's listeners fill them again.
 */
public class ChatActivityInterInterstitialAbrirPlayStore9dim extends AppCompatActivity
{
    /**
     * The backing list handed to MessageAdapter in IntializeControllers. The child listener in
     * onStart and vaciarChat change it in place and then call notifyDataSetChanged, so the adapter
     * always shows this same instance.
     */
    private final List<Messages> messagesList = new ArrayList<>();
    /**
     * The receiver fields are copied from the Cards extra in onCreate and are used both as
     * database path keys and as the profile data written into the sender's own chat-list summary.
     */
    private String messageReceiverID;
    private String messageReceiverName;
    private String messageReceiverImage;
    private String messageReceiverSexe;
    private TextView userName;
    private TextView userLastSeen;
    private ImageView userImage;
    private Toolbar chatToolBar;
    private ImageButton SendMessageButton;
    private EmojiconEditText MessageInputText;
    private RelativeLayout customProfileChat;
    private LinearLayoutManager linearLayoutManager;
    private MessageAdapter messageAdapter;
    private RecyclerView userMessagesList;
    private FirebaseAuth mAuth;
    private DatabaseReference RootRef;
    private String messageSenderID;
    /**
     * Epoch milliseconds as a string, taken once per SendMessage call and stored as both "tm" on
     * the message and "lMTM" on the two summaries.
     */
    private String saveCurrentTimeInMillis;
    // bloqueado, ChatActivity's static that MessageAdapter reads, comes from the receiver's "blq"
    // field. "si" stops writing the receiver's copy and sending the notification.
    //EMOJIS
    private ImageView emojiButton;
    private EmojIconActions emojIcon;
    private View rootView;
    //PHOTOS
    private ImageView fileBtn, removeImage;
    private ImageView imageView;
    /**
     * Request codes for startActivityForResult, kept apart from REQUEST_PERMISSION_SETTING (101)
     * so onActivityResult can tell the three results apart.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * The pending photo attachment. While it is non-null, the send button uploads it instead of
     * sending plain text. The remove button and a successful upload set it back to null.
     */
    private Bitmap bitmap1;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Set to 1 by the attach button. The camera and gallery handlers store their bitmap into
     * bitmap1 only when it is 1.
     */
    private int numeroImage = 0;
    //LISTA PALABRAS NEGRAS
    private Set<String> palabrasNegras = new HashSet<>();
    private Context contexto;
    //Firebase references and their listeners, removed in onStop and onDestroy
    private DatabaseReference usersReference, mensajesSenderReceiverReference, mensajesReceiverSenderReference;
    private ValueEventListener usersReferenceListener, mensajesSenderReceiverReferenceListener, mensajesReceiverSenderReferenceListener;
    private DatabaseReference messagesReference;
    private ChildEventListener messagesReferenceListener;
    private String userId;
    private Gson gson;
    private SharedPreferences mPrefs;
    private UserServeur userServeur;
    private Cards userCard;
    /**
     * Only the first entry, the camera permission, is checked, in onActivityResult after returning
     * from the settings screen.
     */
    private String[] permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SharedPreferences permissionStatus;
    /**
     * Set by ratingStarsReview on each successful send and read right after it in the same
     * completion callback to decide whether an interstitial is shown.
     */
    private boolean mostrarInterstitialAd;

    private void sendNotification(String receiverUID, String nameSender, String msgContent)
    {//Asks the server to send a push notification about the new message to the receiver
        // The request is fire-and-forget: both the response and the error callbacks are empty, so
        // a failed push leaves the already stored message unaffected.
        AndroidNetworking.initialize(contexto);
        AndroidNetworking.post("https://api.example/crudAppDivorcee/send_fcm.php")
                .addBodyParameter("user_id", receiverUID)
                .addBodyParameter("prenom", nameSender)
                .addBodyParameter("msgContent", msgContent)
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener()
                {
                    @Override
                    public void onResponse(JSONObject response) {

                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mAuth = FirebaseAuth.getInstance();
        // When nobody is signed in, messageSenderID stays null. onStart then skips attaching its
        // listeners, because it checks both ids for null.
        if(mAuth.getCurrentUser() != null){

            messageSenderID = mAuth.getCurrentUser().getUid();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        RootRef = FirebaseDatabase.getInstance().getReference();
        userId = messageSenderID;

        contexto = getApplicationContext();
        permissionStatus = getSharedPreferences("permissionStatus",MODE_PRIVATE);
        mPrefs = getSharedPreferences("MySharedPref",MODE_PRIVATE);
        gson = new Gson();
        // The profile is cached as JSON in preferences. When no object can be read from it, a
        // blank UserServeur is used so that the getters called throughout the class have an object
        // to run on.
        String userServeurJson = mPrefs.getString("userServeur_divorcee", "");
        userServeur = gson.fromJson(userServeurJson, UserServeur.class);
        if(userServeur == null){
            userServeur = new UserServeur();
        }

        //Profile of the matched user
        userCard = (Cards) getIntent().getSerializableExtra("classUser");
        messageReceiverID = userCard.getuI();
        messageReceiverName = userCard.getName();
        messageReceiverImage = userCard.getpIU();
        messageReceiverSexe = userCard.getSex();

        imageView = findViewById(R.id.image_view);
        // Must run before the lines below: it assigns userName, userImage, SendMessageButton,
        // MessageInputText and messageAdapter, which are used right after.
        IntializeControllers();
        //config toolbar
        userName.setText(messageReceiverName);
        // The placeholder depends on the sex: only "F" keeps the woman image, and any other value,
        // including null, switches to the man image.
        int defaultImage = R.drawable.default_woman;
        if (!"F".equals(messageReceiverSexe))
        {
            defaultImage = R.drawable.default_man;
        }
        if (messageReceiverImage != null && messageReceiverImage.length() > 0)
        {
            // With a URL, Glide loads it and falls back to the placeholder if the load fails.
            // Without a URL, the placeholder is loaded directly.
            Glide.with(contexto).load(messageReceiverImage).error(Glide.with(contexto).load(defaultImage)).into(userImage);
        }
        else
        {
            Glide.with(contexto).load(defaultImage).into(userImage);
        }

        //Boton para enviar mensaje
        SendMessageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The file name is the sender id, an underscore and the current time in whole
                // seconds. Example: uid "abc" at 5000999 ms gives "abc_5000". The upload's success
                // callback then calls SendMessage with the download URL.
                if(bitmap1 != null && messageSenderID.length() > 0)
                {//With an attached photo: upload it first
                    savePhoto(bitmap1, messageSenderID + "_" + System.currentTimeMillis() / 1000);
                }else
                {
                    // A plain text send passes an empty image URL. SendMessage then stores "im" as
                    // empty, and the summaries show the text itself.
                    SendMessage("");
                }
            }
        });

        DisplayLastSeen(); //Online status of the contact

        //EMOJIS
        rootView = findViewById(R.id.chat_linear_layout);
        emojiButton = findViewById(R.id.emoji_btn);
        emojIcon = new EmojIconActions(this, rootView, MessageInputText, emojiButton);
        emojIcon.ShowEmojIcon();
        emojIcon.addEmojiconEditTextList(MessageInputText);
        // Tapping the text field closes the emoji panel, so the system keyboard can take its
        // place.
        MessageInputText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                emojIcon.closeEmojIcon();
            }
        });

        //PHOTOS
        fileBtn = findViewById(R.id.file_btn);
        fileBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Set before the dialog opens, so the chosen camera or gallery result is kept as
                // the attachment.
                numeroImage = 1;
                proceedAfterPermission();
            }
        });

        //RemoveImageView
        removeImage = findViewById(R.id.remove_image);
        removeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // Hides the preview and drops the pending bitmap, so the next send goes out as
                // text only. The ImageView keeps its old picture until another image is picked.
                findViewById(R.id.ll_attachment_preview_container).setVisibility(View.GONE);
                bitmap1 = null;
            }
        });

        //STICKY HEADERS
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(messageAdapter);
        userMessagesList.addItemDecoration(headersDecor);

        //LISTA PALABRAS NEGRAS
        listaPalabrasNegras();

        //USER BLOQUEADO
        verificationUserBloque();

        // The interstitial is loaded once here. Later loads happen only from the send path, when
        // no ad is held at that moment.
        if(mInterstitialAd == null){
            loadInterstitial();
        }
    }


    //Menu flotant

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toolbar_chat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // Report and block share one flow, which is told apart by the string "r" or "b" that
            // later reaches the server as reportar_bloquear.
            case R.id.action_reportar:
                reportarBloquearContacto("r");
                return true;
            case R.id.action_bloquear:
                reportarBloquearContacto("b");
                return true;
            // Emptying asks for confirmation first, in vaciarChat.
            case R.id.action_vaciar:
                vaciarChat();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void reportarBloquearContacto(String rb)
    {
        // Reporting shows two dialogs, a reason picker and then a confirmation. Blocking skips the
        // picker and goes straight to the confirmation.
        if ("r".equals(rb))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivityInterInterstitialAbrirPlayStore9dim.this);
            builder.setTitle(R.string.estas_seguro_de_reportar_contacto);
            // This second setTitle replaces the first, so the picker shows the reason prompt as
            // its title.
            builder.setTitle(R.string.selecciona_un_motivo);
            String[] opcionsYaTIPOS = new String[]{getResources().getString(R.string.report_1),
                    getResources().getString(R.string.report_2),
                    getResources().getString(R.string.report_3),
                    getResources().getString(R.string.report_5),
                    getResources().getString(R.string.report_6),
                    getResources().getString(R.string.report_7),
                    getResources().getString(R.string.report_10),
                    getResources().getString(R.string.report_11),
                    getResources().getString(R.string.report_12),
                    getResources().getString(R.string.report_13),
                    getResources().getString(R.string.report_14)
            };
            // Item 0 starts checked. The click listener is empty, and reportBlockConfirmation
            // receives only rb, not the index of the reason.
            builder.setSingleChoiceItems(new ArrayAdapter(this, R.layout.custom_dialog_builder, opcionsYaTIPOS), 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });

            builder.setPositiveButton(getResources().getString(R.string.ok_reportar), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    reportBlockConfirmation(rb);
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancelar), null);
            builder.create().show();
        }else
            {
            reportBlockConfirmation(rb);
            }
    }

    private void vaciarChat()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.estas_seguro_de_vaciar_chat);
        alert.setPositiveButton(getResources().getString(R.string.ok_vaciar), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Only the sender's copy of the conversation is removed.
                // Messages/{receiver}/{sender} and both chat-list summaries stay as they are. The
                // local list is cleared at once, so the screen empties without waiting for the
                // listener.
                if(RootRef != null && messageSenderID != null && messageReceiverID != null && messagesList != null && messageAdapter != null)
                {
                    RootRef.child("Messages").child(messageSenderID).child(messageReceiverID).removeValue();
                    messagesList.clear();
                    messageAdapter.notifyDataSetChanged();
                }
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.cancelar), null);
        alert.create().show();
    }
    //Fi Menu flotant

    private void IntializeControllers()
    {
        // Installs the toolbar as the action bar, with a back arrow that finishes the activity and
        // a custom view inflated from custom_chat_bar that holds the name, status and photo views
        // looked up below.
        chatToolBar = findViewById(R.id.chat_toolbar);
        setSupportActionBar(chatToolBar);
        chatToolBar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
        }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View action_bar_view = layoutInflater.inflate(R.layout.custom_chat_bar, null);
        actionBar.setCustomView(action_bar_view);
        // ----- END of Custom Action Bar -----
        userName = findViewById(R.id.custom_profile_name);
        userLastSeen = findViewById(R.id.custom_user_last_seen);
        userImage = findViewById(R.id.custom_profile_image);
        customProfileChat = findViewById(R.id.custom_profile_chat);
        SendMessageButton = findViewById(R.id.send_message_btn);
        MessageInputText = findViewById(R.id.input_message);
        // The adapter wraps messagesList itself, not a copy, so every later change to that list
        // only needs a notify call.
        messageAdapter = new MessageAdapter(ChatActivityInterInterstitialAbrirPlayStore9dim.this, messagesList);
        userMessagesList = findViewById(R.id.private_messages_list_of_users);
        linearLayoutManager = new LinearLayoutManager(this);
        userMessagesList.setLayoutManager(linearLayoutManager);
        userMessagesList.setAdapter(messageAdapter);
        // Tapping the header opens the matched user's profile through coinCount, but only once the
        // card extra has been read.
        customProfileChat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(userCard != null){
                coinCount(userCard);}
            }
        });
    }

    private void DisplayLastSeen()
    {
        // Listens to users/{receiver}. Unlike the message listeners, this one is attached once in
        // onCreate and removed in onDestroy, so it keeps running while the activity is stopped.
        usersReference = RootRef.child("users").child(messageReceiverID);
        usersReferenceListener = usersReference.addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                Object connectionState = dataSnapshot.getValue();
                // The whole node value is compared to "oui". Any other value, including a missing
                // node, shows the grey offline state.
                if("oui".equals(connectionState))
                {
                    userLastSeen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_medium_verde, 0, 0, 0);
                    userLastSeen.setText(getString(R.string.online));
                }else
                {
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
    protected void onStart()
    {
        super.onStart();
        // Clears the values left from a previous chat, so MessageAdapter does not use another
        // conversation's unread count or block flag before the listener below sets them.
        countMessagesNoLu = 0;
        bloqueado = null;

        if (messageSenderID != null && messageReceiverID != null)
        {
            messagesReference = RootRef.child("Messages").child(messageSenderID).child(messageReceiverID);
            // Only the 50 newest messages are loaded. Each time onStart attaches this listener
            // again, every child in that window is delivered once more through onChildAdded.
            messagesReferenceListener = messagesReference.limitToLast(50).addChildEventListener(new ChildEventListener()
            {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    Messages messages = dataSnapshot.getValue(Messages.class);
                    // The contains check, based on Messages.equals, decides whether a delivered
                    // message is already in the list before it is added.
                    if (!messagesList.contains(messages))
                    {
                        messagesList.add(messages);
                    }

                    // The list is sorted again after every addition, so messages arriving out of
                    // order still show by time. The view then scrolls to the end.
                    Collections.sort(messagesList, new CustomComparatorMessages());//Ordenar lista per temps

                    messageAdapter.notifyDataSetChanged();

                    userMessagesList.smoothScrollToPosition(userMessagesList.getAdapter().getItemCount());

                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s)
                {
                    Messages messages = dataSnapshot.getValue(Messages.class);
                    for (int i = 0; i < messagesList.size(); i++)
                    {
                        if (messages != null) {
                            // Finds the local entry with the same mID and swaps in the new
                            // version, for example when a field of a stored message changes.
                            if (messages.getmID().equals(messagesList.get(i).getmID())) {
                                messagesList.set(i, messages);
                            }
                        }
                    }
                    messageAdapter.notifyDataSetChanged();
                }
                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    Messages messages = dataSnapshot.getValue(Messages.class);
                    // With a limitToLast query, Firebase also reports a removal when an older
                    // child drops out of the 50-item window, so the local list follows that window
                    // as new messages arrive.
                    messagesList.remove(messages);
                    messageAdapter.notifyDataSetChanged();
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
            //Reset the unread counter and mark the messages as read for the other user
            mensajesSenderReceiverReference = RootRef.child("Mensajes").child(messageSenderID).child(messageReceiverID);
            mensajesSenderReceiverReferenceListener = mensajesSenderReceiverReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // Runs whenever the user's own summary for this chat exists and changes while
                    // the screen is open. It resets the user's unread count to 0 and sets mL to
                    // true on the other user's summary, which marks their last sent message as
                    // read.
                    if (dataSnapshot.getValue() != null) {
                        if(messageSenderID.length() > 0 && messageReceiverID.length() > 0) {
                            Map mensajesnoLeerUser = new HashMap();
                            mensajesnoLeerUser.put("cMNL", 0);
                            RootRef.child("Mensajes").child(messageSenderID).child(messageReceiverID).updateChildren(mensajesnoLeerUser);
                            Map mensajeLeere = new HashMap();
                            mensajeLeere.put("mL", true);
                            RootRef.child("Mensajes").child(messageReceiverID).child(messageSenderID).updateChildren(mensajeLeere);
                        }
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            //Unread counter and block status on the receiver's side
            mensajesReceiverSenderReference = RootRef.child("Mensajes").child(messageReceiverID).child(messageSenderID);
            // Reads the receiver's summary of this chat as Cards. Its cMNL is the receiver's
            // unread count that SendMessage increments. Its blq is "si" when the receiver blocked
            // this user, because reportBlockConfirmation writes blq into the blocker's own entry,
            // and that entry is this path seen from the other side.
            mensajesReceiverSenderReferenceListener = mensajesReceiverSenderReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    if (dataSnapshot.getValue() != null)
                    {
                        Cards userCardMessage = dataSnapshot.getValue(Cards.class);
                        countMessagesNoLu = userCardMessage.getcMNL();
                        bloqueado = userCardMessage.getBlq();
                        messageAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

        }
    }

    private void SendMessage(String imageUrl)
    {
        // The text is stored in a field and shortened in place further down, after the write has
        // been scheduled.
        messageText = MessageInputText.getText().toString();
        findViewById(R.id.ll_attachment_preview_container).setVisibility(View.GONE);
        Calendar calendar = Calendar.getInstance();
        saveCurrentTimeInMillis = String.valueOf(calendar.getTimeInMillis());

        // A photo-only send passes this check because savePhoto calls SendMessage before it clears
        // bitmap1. An empty text with no attachment only shows a toast.
        if (TextUtils.isEmpty(messageText) && bitmap1 == null)
        {
            Toast.makeText(ChatActivityInterInterstitialAbrirPlayStore9dim.this, R.string.first_write_your_message, Toast.LENGTH_SHORT).show();
        }else
        {
            if(messageSenderID.length() > 0 && messageReceiverID.length() > 0) {
                String messageSenderRef = "Messages/" + messageSenderID + "/" + messageReceiverID;
                String messageReceiverRef = "Messages/" + messageReceiverID + "/" + messageSenderID;
                // push() creates the key on the device, so the same id is used as the child key in
                // both copies and as mID in both summaries.
                String messagePushID = RootRef.child("Messages").child(messageSenderID).child(messageReceiverID).push().getKey();
                Map messageTextBody = new HashMap();//Message stored for both the sender and the receiver
                messageTextBody.put("me", messageText);
                messageTextBody.put("im", imageUrl);
                messageTextBody.put("ty", "text");
                messageTextBody.put("fr", messageSenderID);
                messageTextBody.put("to", messageReceiverID);
                messageTextBody.put("mID", messagePushID);
                messageTextBody.put("tm", saveCurrentTimeInMillis);
                Map messageBodyDetails = new HashMap();
                messageBodyDetails.put(messageSenderRef + "/" + messagePushID, messageTextBody);
                // Runs before the write and before the truncation below, so the moderation check
                // sees the full text and the new message id.
                messageImageChatVerification(messageText, imageUrl, messageSenderID, messageReceiverID, messagePushID);
                // A block from either side, the receiver's blq "si" or this account's state "bl",
                // keeps the message out of the receiver's copy. The sender's copy is always
                // written.
                if(!"si".equals(bloqueado) && !"bl".equals(userServeur.getUserBloque()))
                {
                    messageBodyDetails.put(messageReceiverRef + "/" + messagePushID, messageTextBody);

                }
                // A multi-path updateChildren is applied as one write. The sender's copy and, when
                // allowed, the receiver's copy are stored together or not at all.
                // This runs after the method returns, when messageText may be shortened or another
                // send's, so it reads this send's own text and time.
                final String textSent = messageText, timeSent = saveCurrentTimeInMillis;
                RootRef.updateChildren(messageBodyDetails).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if (task.isSuccessful()) {
                            //Last message shown in the chat list, "Foto" when there is no text
                            String lastMessagePreview = "Foto";
                            if (!"".equals(textSent)) {
                                lastMessagePreview = textSent;
                            }
                            // Updates only the in-memory card, which coinCount later passes to the
                            // profile screen. No database write happens here.
                            userCard.setlM(lastMessagePreview);
                            userCard.setlMTM(timeSent);
                            Toast.makeText(ChatActivityInterInterstitialAbrirPlayStore9dim.this, R.string.message_sent_successfully, Toast.LENGTH_SHORT).show();
                            //NOTIFICACIONES
                            if(!"si".equals(bloqueado) && !"bl".equals(userServeur.getUserBloque())){
                                sendNotification(messageReceiverID, userServeur.getUsername(), !"".equals(textSent) ? textSent:lastMessagePreview);
                            }

                            // The input is cleared only after a successful write, so after a
                            // failure the typed text stays for a retry.
                            MessageInputText.setText("");
                            // Must come before the check below: ratingStarsReview sets
                            // mostrarInterstitialAd for this send.
                            ratingStarsReview();
                            // An ad is shown only if ratingStarsReview allowed it and the cached
                            // profile says the install came from a store, the device is not an
                            // emulator and the account is not "bl".
                            if(mostrarInterstitialAd && "si".equals(userServeur.getAppInstaladaDesdePlayOAmazon()) && "no".equals(userServeur.getEmulator()) && !"bl".equals(userServeur.getUserBloque()))
                            {//Admob
                                // When no ad is loaded yet, this send only starts a load, so the
                                // ad can be shown on a later send.
                                if(mInterstitialAd != null){
                                    showInterstitial();
                                }else
                                    {
                                        loadInterstitial();
                                    }
                            }
                        }else
                        {
                            Toast.makeText(ChatActivityInterInterstitialAbrirPlayStore9dim.this, R.string.Error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                //Chat list entries of both users
                if(messageText.length() > 24){
                    messageText = messageText.substring(0,24)+"...";
                }
                if(!"si".equals(bloqueado) && !"bl".equals(userServeur.getUserBloque()))
                {
                    // Adds one to the unread count last read from the receiver's entry for this
                    // chat, and writes it back. Example: the receiver has 2 unread, so 3 is
                    // written. The field is ChatActivity's static, which MessageAdapter reads.
                    countMessagesNoLu++;
                    // The receiver's entry describes the sender: it holds this user's id, name,
                    // sex, photo and database id, with se false and the incremented unread count.
                    Map receiverSummary = new HashMap();
                    receiverSummary.put("lM", messageText);
                    receiverSummary.put("im", imageUrl);
                    receiverSummary.put("lMTM", saveCurrentTimeInMillis);
                    receiverSummary.put("idDb", userServeur.getIdBd());
                    receiverSummary.put("uI", messageSenderID);
                    receiverSummary.put("name", userServeur.getUsername());
                    receiverSummary.put("sex", userServeur.getSex());
                    receiverSummary.put("pIU", userServeur.getProfileImageUrl());
                    receiverSummary.put("mID", messagePushID);
                    receiverSummary.put("se", false);//the receiver did not send the last message
                    receiverSummary.put("cMNL", countMessagesNoLu);
                    RootRef.child("Mensajes").child(messageReceiverID).child(messageSenderID).updateChildren(receiverSummary);
                }
                // The sender's own entry describes the receiver and resets mL to false until the
                // receiver opens the chat. It has no cMNL, so the sender's unread count stays as
                // it is. updateChildren merges fields, so an existing blq stays in place.
                Map senderSummary = new HashMap();
                senderSummary.put("lM", messageText);
                senderSummary.put("im", imageUrl);
                senderSummary.put("mL", false);
                senderSummary.put("lMTM", saveCurrentTimeInMillis);
                senderSummary.put("idDb", "");
                senderSummary.put("uI", messageReceiverID);
                senderSummary.put("name", messageReceiverName);
                senderSummary.put("sex", messageReceiverSexe);
                senderSummary.put("pIU", messageReceiverImage);
                senderSummary.put("mID", messagePushID);
                senderSummary.put("se", true);//Estem enviant aquest messages
                RootRef.child("Mensajes").child(messageSenderID).child(messageReceiverID).updateChildren(senderSummary);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {

        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Each reference is null when onStart skipped attaching because an id was missing. onStart
        // attaches the listeners again on return.
        if(messagesReference != null){
            messagesReference.removeEventListener(messagesReferenceListener);
        }
        if(mensajesSenderReceiverReference != null){
            mensajesSenderReceiverReference.removeEventListener(mensajesSenderReceiverReferenceListener);
        }
        if(mensajesReceiverSenderReference != null){
            mensajesReceiverSenderReference.removeEventListener(mensajesReceiverSenderReferenceListener);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the presence listener attached in onCreate, the only listener not removed in
        // onStop.
        if(usersReference != null){
            usersReference.removeEventListener(usersReferenceListener);
        }
    }

    private void proceedAfterPermission()
    {
        //open dialog with options to select image from gallery or camera
        final CharSequence[] photoItems = getResources().getStringArray(R.array.photo_item);
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivityInterInterstitialAbrirPlayStore9dim.this);
        builder.setTitle(R.string.select_option);
        // Only the first two entries are offered: item 0 is the camera and item 1 is the gallery.
        // If the resource had fewer than two entries, the copy would be padded with null.
        CharSequence[] options = Arrays.copyOf(photoItems,2);
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                if(item == 0)
                {
                    //Camera
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // ACTION_IMAGE_CAPTURE without an output URI returns only a small thumbnail
                    // bitmap in the "data" extra, which onCaptureImageResult reads.
                    startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                } else if(item == 1)
                {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Opens a chooser over apps that can return any image type. The result comes
                    // back under SELECT_FILE.
                    startActivityForResult(Intent.createChooser(intent, contexto.getResources().getString(R.string.select_file)), SELECT_FILE);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancelar, null);
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // After the settings screen, the picker opens again only if the camera permission is now
        // granted.
        if (requestCode == REQUEST_PERMISSION_SETTING)
        {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0])
                    == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }
        // The preview is made visible after any RESULT_OK, once the matching handler has put the
        // bitmap into imageView.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(intent);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(intent);
            findViewById(R.id.ll_attachment_preview_container).setVisibility(View.VISIBLE);
        }
    }

    private void onCaptureImageResult(Intent data)
    {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Also writes the thumbnail as a JPEG at quality 90 to the external storage root under a
        // millisecond-based name. A write failure is only printed, and the picture is still shown
        // and kept.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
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
        if(numeroImage == 1)
        {//Foto 1
            bitmap1 = thumbnail;
        }
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data)
    {
        // bm stays null when no data came back or decoding failed. The preview is then cleared and
        // bitmap1 is set to null, so the next send is text only.
        Bitmap bm=null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(contexto.getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        imageView.setImageBitmap(bm);
        if(numeroImage == 1)
        {//Foto 1
            bitmap1 = bm;
        }
    }

    private void savePhoto(Bitmap bitmap, String name) {

        if (bitmap != null) {//if bitmap contains data only then save in firebase
            // Stored under profileImagesDivorcee/chat/{name}. JPEG quality 20 keeps the upload
            // small, whatever the source bitmap's quality.
            StorageReference filePath = FirebaseStorage.getInstance().getReference().child("profileImagesDivorcee").child("chat").child(name);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
            byte[] data = baos.toByteArray();

            UploadTask uploadTask = filePath.putBytes(data);
            uploadTask.addOnFailureListener(new OnFailureListener() {

                public void onFailure(@NonNull Exception exception) {
                    // A failed upload closes the chat screen, and no message is sent.
                    finish();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {

                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {


                    if(taskSnapshot.getMetadata() != null){
                        if(taskSnapshot.getMetadata().getReference() != null){
                            // After the upload, the download URL is fetched, and that URL becomes
                            // the message's "im" field through SendMessage.
                            Task<Uri> task = taskSnapshot.getStorage().getDownloadUrl();
                            task.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri){
                                    String imageUrl = uri.toString();
                                    if (imageUrl != null){
                                        SendMessage(imageUrl);
                                        bitmap1 = null;
                                    }
                                }
                            });
                        }
                    }

                }
            });

        }
    }

    private void messageImageChatVerification(String textMessage, String imageurl, String senderId, String receiverId, String mID)
    {
        //COMPROBAR MESSAGE para notificar al administrador del sistema
        boolean notificarAlAdmin = false;
        // Counts all digits anywhere in the text. Example: "call 555 123 45" gives "55512345", 8
        // digits, which is more than 5 and flags the message. A text over 99 characters is flagged
        // as well.
        String numberMessage = textMessage.replaceAll("\\D","");
        if(numberMessage.length() > 5 || textMessage.length() > 99){
            notificarAlAdmin = true;
        }
        if(!notificarAlAdmin && palabrasNegras != null && palabrasNegras.size() > 0) {
            //The text without punctuation is also what gets sent to the server
            textMessage = textMessage.replaceAll("[,.;:<>\\(){}|/#%^&*\\-_+=!?~\\[\\]•√π÷×¶∆π^¢©®°✓]", " ");
            // Splitting on single spaces can leave empty strings between runs of spaces. The match
            // is exact and case-sensitive against the listed words. Example: "Hello, friend!"
            // gives "Hello", "" and "friend".
            List<String> wordList = Arrays.asList(textMessage.split(" "));
            Set<String> set = new HashSet<String>(wordList);
            set.retainAll(palabrasNegras);
            if (set.size() != 0) {
                notificarAlAdmin = true;
            }
        }
        // Only an account whose state is exactly empty moves to "m", which is persisted at once.
        // Accounts already at "m" or "bl" keep their state.
        if(notificarAlAdmin && "".equals(userServeur.getUserBloque())){

            userServeur.setUserBloque("m");//m = "m"ensaje con dato bloqueado lo pasamos a "bl"ockeado por el servidor.
            SharedPreferences.Editor prefsEditorUser = mPrefs.edit();
            String json = gson.toJson(userServeur);
            prefsEditorUser.putString("userServeur_divorcee", json);
            prefsEditorUser.commit();
        }

        // && binds tighter than ||, so the post happens when a flagged message comes from an
        // account not at "bl", or whenever an image URL is present. Example: every photo message
        // is posted, even from a "bl" account.
        if(notificarAlAdmin && !"bl".equals(userServeur.getUserBloque()) || !"".equals(imageurl))
        {
            AndroidNetworking.initialize(contexto);
            AndroidNetworking.post("https://api.example/crudAppDivorcee/insert_message_image_chat_verification.php")
                    .addBodyParameter("userId", userServeur.getUser_id())
                    .addBodyParameter("idAndroid", userServeur.getIdAndroid())
                    .addBodyParameter("userIdReceiver", receiverId)
                    .addBodyParameter("messagePushID", mID)
                    .addBodyParameter("message", textMessage)
                    .addBodyParameter("image", imageurl)
                    .setTag("test")
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                        }

                        @Override
                        public void onError(ANError error)
                        {

                        }
                    });
        }
    }

    //LISTA PALABRAS NEGRAS
    private void listaPalabrasNegras(){
        // Accounts at "bl" never fetch or load the list, so their palabrasNegras stays empty and
        // the word check is skipped for them.
        if(!"bl".equals(userServeur.getUserBloque())) {
            long timeMillis = System.currentTimeMillis();
            // The default is the current time, so on the very first run the age is 0 and only the
            // size test can start a fetch.
            long timeListaPalabrasNegras = mPrefs.getLong("timeListaPalabrasNegras", timeMillis);
            // a copy: the set that getStringSet returns is the preferences' own, not to be changed
            palabrasNegras = new HashSet<>(mPrefs.getStringSet("palabrasNegras", new HashSet<String>()));
            // A fetch runs while fewer than 1000 words are stored, or when the last fetch is over
            // a week old. The timestamp is saved before the request, so a failed request still
            // pushes the weekly refresh back.
            if (palabrasNegras.size() < 1000 || (timeMillis - timeListaPalabrasNegras) > DateUtils.WEEK_IN_MILLIS) {//7 dias
                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                prefsEditor.putLong("timeListaPalabrasNegras", timeMillis);
                prefsEditor.commit();
                AndroidNetworking.initialize(contexto);
                AndroidNetworking.post("https://api.example/crudAppDivorcee/listaPalabrasNegras.php")
                        .addBodyParameter("user_id", userServeur.getUser_id())
                        .addBodyParameter("idAndroid", userServeur.getIdAndroid())
                        .setTag("test")
                        .setPriority(Priority.LOW)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    // The server sends the words as a single comma-separated
                                    // string in the first element of the palabrasNegras array. The
                                    // pieces are not trimmed, so spaces around commas become part
                                    // of the words.
                                    String respuesta = response.getJSONArray("palabrasNegras").getJSONObject(0).getString("list");
                                    String[] palabrasNegrasSplit = respuesta.split(",");
                                    if(palabrasNegrasSplit.length > 0){
                                        // The new words replace the set's contents in place, so
                                        // checks later in this session use them without reloading.
                                        palabrasNegras.clear();}
                                    for (String palabrasNegra : palabrasNegrasSplit) {
                                        palabrasNegras.add(palabrasNegra);

                                    }
                                    SharedPreferences.Editor prefsEditor = mPrefs.edit();
                                    prefsEditor.putStringSet("palabrasNegras",palabrasNegras);
                                    prefsEditor.commit();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // handle error
                            }
                        });
            }
        }
    }
    private void verificationUserBloque(){
        if(!"bl".equals(userServeur.getUserBloque())) {
            long timeMillis = System.currentTimeMillis();
            // The default 0 makes the first run always due. Example: state "m" checked 2 hours ago
            // gives 7200000, which is over 3600000, so it runs. State "" checked 2 hours ago waits
            // until 43200000 ms have passed.
            long timeVerificationUserBloque = mPrefs.getLong("timeVerificationUserBloque", 0);
            if(("m".equals(userServeur.getUserBloque()) && (timeMillis - timeVerificationUserBloque) > 3600000) || (timeMillis - timeVerificationUserBloque) > 43200000){//1h si "m", si no 12h
                SharedPreferences.Editor prefsEditorUser = mPrefs.edit();
                prefsEditorUser.putLong("timeVerificationUserBloque", timeMillis);
                prefsEditorUser.commit();
                AndroidNetworking.initialize(contexto);
                AndroidNetworking.post("https://api.example/crudAppDivorcee/verificationUserBloque.php")
                        .addBodyParameter("user_id", userServeur.getUser_id())
                        .addBodyParameter("idAndroid", userServeur.getIdAndroid())
                        .setTag("test")
                        .setPriority(Priority.LOW)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    String respuesta = response.getJSONArray("UserBloque").getJSONObject(0).getString("bloquer");
                                    // Only these three answers are applied. "ok" is stored as the
                                    // empty state, and any other answer leaves the cached profile
                                    // as it was.
                                    if("bl".equals(respuesta) || "m".equals(respuesta) || "ok".equals(respuesta)){

                                        if("ok".equals(respuesta) ){
                                            respuesta = "";
                                        }
                                        userServeur.setUserBloque(respuesta);
                                        SharedPreferences.Editor prefsEditorUser = mPrefs.edit();
                                        prefsEditorUser.putString("userServeur_divorcee", gson.toJson(userServeur));
                                        prefsEditorUser.commit();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // handle error
                            }
                        });
            }
        }
    }

    private void reportBlockConfirmation(final String rb)
    {
        String ok;
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivityInterInterstitialAbrirPlayStore9dim.this);
        if("r".equals(rb)){
            ok = getResources().getString(R.string.ok_reportar);
            builder.setTitle(R.string.realmente_quieres_reportar_este_perfil);
            builder.setMessage(R.string.reporta_perfil_solo_si_hay_una_violacion);

        }else{
            ok = getResources().getString(R.string.ok_bloquear);
            builder.setTitle(R.string.estas_seguro_de_bloquear_contacto);
        }
        // On confirmation: the toast, the report request with both user ids and both database ids,
        // removal of the chat-list entry, then the blq write, deletion of the messages and cache
        // entry, and a jump to MainActivity.
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    reportBlockOK(rb);
                    AndroidNetworking.initialize(getApplicationContext());

                    AndroidNetworking.post("https://api.example/crudAppDivorcee/insert_reportar_bloquear_contacto.php")
                            .addBodyParameter("currentUID", messageSenderID) //id utilisateur
                            .addBodyParameter("currentUIDBd", userServeur.getIdBd()) //id utilisateur bd
                            .addBodyParameter("userId", messageReceiverID) //id contact
                            .addBodyParameter("userIdBd", userCard.getIdBd()) //id contact bd
                            .addBodyParameter("reportar_bloquear", rb)
                            .setTag("test")
                            .setPriority(Priority.LOW)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }

                    @Override
                    public void onError(ANError error) {
                        // Uses the application context, because the activity may already be
                        // finishing when the request fails.
                        Toast.makeText(getApplicationContext(), R.string.Error, Toast.LENGTH_SHORT).show();
                    }
                });
                // The remove and the blq update go to the same path and are applied in the order
                // they were issued, so the entry ends up holding only blq "si". The other user's
                // receiver-side listener reads that flag.
                RootRef.child("Mensajes").child(messageSenderID).child(messageReceiverID).removeValue();//ChatList
                // finish() only schedules the close. The lines after it still run within this
                // click handler.
                finish();
                Map blockFlag = new HashMap();//Marks the conversation as blocked
                blockFlag.put("blq","si");
                RootRef.child("Mensajes").child(messageSenderID).child(messageReceiverID).updateChildren(blockFlag);

                    msiheMenLesListNassLimchkoukFih();
                    Intent intent = new Intent(ChatActivityInterInterstitialAbrirPlayStore9dim.this, MainActivity.class);
                    startActivity(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.create().show();
    }

    /**
     * Shows the toast for the chosen action near the bottom of the screen, with the report text
     * for "r" and the block text otherwise.
     */
    private void reportBlockOK(final String rb)
    {
        if ("r".equals(rb))
        {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.reportado_al_equipo_de_soporte, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 80);
            toast.show();

        }else
            {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.has_bloqueado_perfil, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 80);
            toast.show();
            }
    }

    private void msiheMenLesListNassLimchkoukFih()
    {
        // Deletes the user's own copy of the conversation, then removes the receiver from the
        // Cards list cached as JSON under "rowItems", so it no longer appears in that stored list.
        RootRef.child("Messages").child(messageSenderID).child(messageReceiverID).removeValue();
        String json = mPrefs.getString("rowItems", "");
        Type type = new TypeToken< List<Cards>>(){}.getType();
        List<Cards> rowItems = gson.fromJson(json, type);
        int i = 0;
        if(rowItems != null){
        if(messageReceiverID != null) {
            // i follows the loop position. Example: with the receiver at index 2, i is 2 at the
            // match and remove(2) drops that card. The break right after the remove ends the
            // for-each before its iterator is used again on the changed list.
            for (Cards data : rowItems)
            {
                if (messageReceiverID.equals(data.getuI()))
                {
                    rowItems.remove(i);
                    SharedPreferences.Editor prefsEditor = mPrefs.edit();
                    prefsEditor.putString("rowItems", gson.toJson(rowItems));
                    prefsEditor.commit();
                    break;
                }
                i++;
            }
        }
        }
    }

    private void coinCount(Cards userCard){
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        // Stores 9 under "coinCount" before opening the profile screen with the same card.
        prefsEditor.putInt("coinCount" , 9);
        prefsEditor.commit();
        Intent intent = new Intent(contexto, ProfileCheckinMatched.class);
        intent.putExtra("classUser", userCard);
        // contexto is the application context, and starting an activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contexto.startActivity(intent);
    }

    /**
     * Holds the text of the send in progress. It is overwritten on every SendMessage and shortened
     * in place for the summaries.
     */
    private String messageText;

    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Set to true when a rewarded ad load starts and set back to false by either load callback.
     */
    boolean isLoadingAds;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd mInterstitialAd;

    private void loadRewardedInterstitialAd()
    {
        // Starts a load only when no rewarded ad is held, so repeated calls do not stack requests.
        if (rewardedInterstitialAd == null) {
            isLoadingAds = true;

            String TAG = "ChatActivity";
            String adUnitId = "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID";
            RewardedInterstitialAd.load(
                    this,
                    adUnitId,
                    new AdRequest.Builder().build(),
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            Log.d(TAG, "onAdLoaded");
                            rewardedInterstitialAd = ad;
                            isLoadingAds = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                            rewardedInterstitialAd = null;
                            isLoadingAds = false;
                        }
                    });
        }
    }

    private void introduceVideoAd(int AdRewarded,String appInstallado)
    {
         String TAG = "ChatActivity";
        // Shows a dialog before the rewarded ad. Accepting it calls showRewardedVideo, and
        // skipping it only logs an analytics event.
        AdDialogFragment adDialogFragment = AdDialogFragment.newInstance(AdRewarded,appInstallado);

        adDialogFragment.setAdDialogInteractionListener(
                new AdDialogFragment.AdDialogInteractionListener()
                {

                    @Override
                    public void onShowAd()
                    {
                        Log.d(TAG,"The rewarded interstitial ad is starting.");
                        showRewardedVideo();
                    }

                    @Override
                    public void onCancelAd()
                    {
                        Bundle params = new Bundle();
                        params.putString("p", "1");
                        mFirebaseAnalytics.logEvent("a_divorcee_1_rewardedInterstitialSkipped", params);
                        Log.d(TAG,"The rewarded interstitial ad was skipped before it starts.");
                    }
                });

        adDialogFragment.show(getSupportFragmentManager(), "AdDialogFragment");
    }

    private void showRewardedVideo()
    {
         String TAG = "ChatActivity";

        // Without a loaded ad, the call only logs and returns, and it does not start a load
        // itself.
        if (rewardedInterstitialAd == null) {
            Bundle params = new Bundle();
            params.putString("p", "1");
            mFirebaseAnalytics.logEvent("a_divorcee_2_rewardedInterstitialAd_null", params);
            Log.d(TAG,"The rewarded interstitial ad wasn't ready yet.");
            return;
        }

        rewardedInterstitialAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(TAG, "onAdShowedFullScreenContent");
                        Bundle params = new Bundle();
                        params.putString("p", "1");
                        mFirebaseAnalytics.logEvent("a_divorcee_3_rewardedInterstitialAd_null", params);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        Bundle params = new Bundle();
                        params.putString("p", "1");
                        mFirebaseAnalytics.logEvent("a_divorcee_4_onAdFailedToShowFullScreenCon", params);
                        // A failed or closed ad is dropped and a new one is loaded, so each loaded
                        // ad is shown at most once.
                        rewardedInterstitialAd = null;
                        loadRewardedInterstitialAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedInterstitialAd = null;
                        Log.d(TAG, "onAdDismissedFullScreenContent");
                        Bundle params = new Bundle();
                        params.putString("p", "1");
                        mFirebaseAnalytics.logEvent("a_divorcee_5_onAdDismissedFullScreenConten", params);
                        loadRewardedInterstitialAd();
                    }
                });
        rewardedInterstitialAd.show(
                this,
                new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // The reward adds 30 to "coinCountChat" and commits. Example: a stored 10
                        // becomes 40.
                        int coinCountChat = mPrefs.getInt("coinCountChat", 0);
                        Log.d(TAG, "The user earned the reward.");
                        Bundle params = new Bundle();
                        params.putString("p", "1");
                        mFirebaseAnalytics.logEvent("a_divorcee_6_coinCount_30", params);
                        coinCountChat += 30;
                        Log.d(TAG, "coinCount2:"+coinCountChat);
                        SharedPreferences.Editor prefsEditor = mPrefs.edit();
                        prefsEditor.putInt("coinCountChat", coinCountChat);
                        prefsEditor.commit();
                    }
                });
    }

    /////RATING STARS ADMOB

    public void ratingStarsReview()
    {
        // Starts from false, so an ad is allowed only by one of the branches below. contad is read
        // before the increment, so it is the count of earlier successful sends.
        mostrarInterstitialAd = false;
        final SharedPreferences prefs = getApplicationContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        Boolean isRated = prefs.getBoolean("isRated", false);
        int contad = prefs.getInt("contad", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("contad" , contad+1);
        // Example: on sends one to three, contad is 0, 1, 2, and there is neither a popup nor an
        // ad. From the fourth send on, an unrated account not at "bl" gets the star popup if more
        // than a day has passed since the last one, and otherwise an ad. Rated accounts always get
        // the ad flag.
        if(contad > 2 && !isRated && !"bl".equals(userServeur.getUserBloque()))
        {
            long timeMillis = System.currentTimeMillis();
            long timeMillisRatingStarsReview = prefs.getLong("timeMillisRatingStarsReview", 0);
            if((timeMillis - timeMillisRatingStarsReview) > DateUtils.DAY_IN_MILLIS) {//popup at most once every 24h
                showPopupStars();
                editor.putLong("timeMillisRatingStarsReview" , timeMillis);
            }else
                {
                mostrarInterstitialAd = true;
                }
        }else if(contad > 2){
            mostrarInterstitialAd = true;
        }
        // One commit saves both the new counter and, when the popup was shown, its timestamp.
        editor.commit();
    }
    public void showPopupStars()
    {
        Bundle params = new Bundle();
        params.putString("p", "1");
        mFirebaseAnalytics.logEvent("a_divorcee_7_showPopupStars", params);
        final Dialog myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.stars_pop_up);
        // The dialog cannot be dismissed by back or an outside touch, only by its own buttons.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setCancelable(false);

        TextView txtclose = myDialog.findViewById(R.id.txtclose);
        final Button okButton = myDialog.findViewById(R.id.okButton);
        final RatingBar ratingBar = myDialog.findViewById(R.id.ratingsBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // OK is enabled only while some rating above 0 is set.
                if (ratingBar != null && ratingBar.getRating() > 0)
                {
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.white_rounded_button);
                } else {
                    okButton.setEnabled(false);
                    okButton.setBackgroundResource(R.drawable.rounded_button_gray);
                }
            }
        });
        Button cancelButton = myDialog.findViewById(R.id.cancelarButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and close only dismiss the dialog and write nothing, so the popup can
                // appear again after the daily wait.
                myDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isRated = false;
                // Four or five stars open the store page and save isRated as true, which stops
                // later popups. Three stars or fewer open the text review popup and save false, so
                // the star popup can return after a day.
                if(ratingBar != null && ratingBar.getRating() > 3) {
                    abrirPlayStore9dim();
                    isRated = true;
                    Bundle params = new Bundle();
                    params.putString("p", "1");
                    mFirebaseAnalytics.logEvent("a_divorcee_8_abrirPlayStorea", params);
                }else
                    {
                    showPopupReview();
                    Bundle params = new Bundle();
                    params.putString("p", "1");
                    mFirebaseAnalytics.logEvent("a_divorcee_9_showPopupReview", params);
                    }
                final SharedPreferences prefs = getApplicationContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isRated", isRated);
                editor.commit();
                myDialog.dismiss();
            }
        });
        txtclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }
    public void showPopupReview()
    {
        final Dialog myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.review_pop_up);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setCancelable(false);
        TextView txtclose = myDialog.findViewById(R.id.txtclose);
        final Button okButton = myDialog.findViewById(R.id.okButton);
        final EditText reviewED = myDialog.findViewById(R.id.reviewED);
        reviewED.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                // The OK button follows the text: it is enabled while the field holds at least one
                // character.
                if(s.length() != 0)
                {
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.white_rounded_button);
                }else
                    {
                    okButton.setEnabled(false);
                    okButton.setBackgroundResource(R.drawable.rounded_button_gray);
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button cancelButton = myDialog.findViewById(R.id.cancelarButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK posts the typed text to the server through sendReview and closes the dialog
                // whatever the request's result.
                if(reviewED != null && reviewED.getText() != null){
                sendReview(reviewED.getText().toString());}
                myDialog.dismiss();
            }
        });
        txtclose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }
    protected void sendReview(String message)
    {
        AndroidNetworking.initialize(getApplicationContext());
        // Posts the review text with the user's ids and a fixed app name of "divorcee". Both
        // callbacks are empty.
        AndroidNetworking.post("https://api.example/crudAppDivorcee/insert_reviewQuejas.php")
                .addBodyParameter("userId", userServeur.getUser_id())
                .addBodyParameter("idAndroid", userServeur.getIdAndroid())
                .addBodyParameter("message", message)
                .addBodyParameter("app", "divorcee")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                    }
                });
    }

    protected void abrirPlayStoreJdid()
    {
        // Asks Play Core for review info and, on success, launches the in-app review flow over
        // this activity. Failures are not handled.
        ReviewManager manager = ReviewManagerFactory.create(contexto);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnSuccessListener(new OnSuccessListener<ReviewInfo>() {
            @Override
            public void onSuccess(ReviewInfo reviewInfo) {
                Task<Void> flow = manager.launchReviewFlow(ChatActivityInterInterstitialAbrirPlayStore9dim.this, reviewInfo);
                flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(@NonNull Void aVoid) {
                        // The flow has finished; the result is not used.
                    }
                });
            }
        });
    }
    protected void abrirPlayStore9dim()
    {
        String packageName = getPackageName();
        try
        {
            // Opens the store's web details page for this package first. If no app can handle it,
            // the market: scheme is tried instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));

        }catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
    }

    /**
     * The loaded ad is kept in mInterstitialAd. All three full-screen callbacks set it back to
     * null, so each ad is shown at most once, and the send path loads the next one when it finds
     * the field null.
     */
    private void loadInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Shows the held ad over this activity, and only logs when nothing is loaded.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

}
