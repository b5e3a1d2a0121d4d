/*
 * Runs the swipe screen of a matching app: it restores the user's stored profile, search criteria
 * and card deck from shared preferences, fills the deck from a server, and sends each like or
 * dislike back. onCreate restores state and wires the views; onStart reloads the profile and syncs
 * the push token and profile with the server; the fling listener turns each swipe into a vote, a
 * removal and, when needed, a refill. Network callbacks change the shared fields userServeur and
 * rowItems and write each change back to the same preferences file. A process-wide lifecycle
 * observer marks the user online or offline as the app enters or leaves the foreground.
 */
package com.alvelio.ima.divorcee.Main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvelio.ima.divorcee.Chat.ChatActivity;
import com.alvelio.ima.divorcee.Login.Login;
import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.Cards;
import com.alvelio.ima.divorcee.Utils.CriteresRecherche;
import com.alvelio.ima.divorcee.Utils.TopNavigationViewHelper;
import com.alvelio.ima.divorcee.Utils.UserServeur;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LifecycleObserver so that the annotated onAppBackgrounded and onAppForegrounded
 * methods can be registered with the process lifecycle rather than with this activity's own
 * lifecycle.
 */
public class MainActivityAntesDelConsentInformationUMPAds extends FragmentActivity implements LifecycleObserver{
    private static final String TAG = "MainActivity";
    /**
     * Position of this screen's entry in the shared top navigation menu; setupTopNavigationView
     * gives the item at this index its active icon.
     */
    private static final int ACTIVITY_NUM = 1;
    private PhotoAdapter arrayAdapter;
    /**
     * Captured at field initialisation as this activity itself, so intents started through it open
     * above this screen.
     */
    private Context mContext = MainActivityAntesDelConsentInformationUMPAds.this;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private Gson gson;
    private SharedPreferences mPrefs;
    /**
     * True between a process ON_STOP and the next ON_START. It makes the offline and online posts
     * alternate, so each background or foreground transition is sent once.
     */
    private Boolean statuOfline = false;
    /**
     * Both hold "si" or "no" once decided; an empty value read from the stored profile means that
     * check has not run yet.
     */
    private String AppInstaladaDesdePlayOAmazon,emulator;
    private UserServeur userServeur;
    private CriteresRecherche criteresRecherche;
    /**
     * The card deck shown by arrayAdapter. Index 0 is the top card, which every button and menu
     * action reads. The deck is saved as JSON under "rowItems" after each change.
     */
    private List <Cards> rowItems;
    /**
     * Non-null only between a successful load and the moment the ad is shown, dismissed or fails
     * to show.
     */
    private InterstitialAd mInterstitialAd;
    private DatabaseReference dbRef;
    /**
     * Kept in a field so that the load callback can show the same form instance it was registered
     * on.
     */
    private ConsentForm form;
    private AdView ad_View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (FirebaseDatabase.getInstance() != null) {
            dbRef = FirebaseDatabase.getInstance().getReference();
        }

        //----------download App from Play, Amazon or other
        mPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        gson = new Gson();
        // An absent key yields an empty string, which Gson parses to null, so a first run falls
        // back to a blank profile on the next line.
        String json = mPrefs.getString("userServeur_divorcee","");
        userServeur = gson.fromJson(json, UserServeur.class);
        // Every later read of userServeur assumes it is non-null; this fallback and the matching
        // one in onStart provide that.
        if (userServeur == null) userServeur = new UserServeur();

        AppInstaladaDesdePlayOAmazon = userServeur.getAppInstaladaDesdePlayOAmazon();
        // Installer detection runs only while the stored value is empty. Once "si" or "no" is
        // saved, it is read back on later launches and never recomputed.
        if ("".equals(AppInstaladaDesdePlayOAmazon))
        {
            String installer = mContext.getPackageManager()
                    .getInstallerPackageName(mContext.getPackageName());

            // Only the two listed store installer package names count as a store install. A
            // sideload, or a null installer name, gives "no" because equals on null is false.
            if ("com.android.vending".equals(installer) || "com.amazon.venezia".equals(installer))
            {
                AppInstaladaDesdePlayOAmazon = "si";
            }
            else AppInstaladaDesdePlayOAmazon = "no";

            userServeur.setAppInstaladaDesdePlayOAmazon(AppInstaladaDesdePlayOAmazon);
            // The whole profile is serialised and committed synchronously. The emulator block
            // below serialises the same userServeur again under the same key, so both flags end up
            // in the stored JSON.
            SharedPreferences.Editor edit = mPrefs.edit();
            Gson gson = new Gson();
            String json2 = gson.toJson(userServeur);
            edit.putString("userServeur_divorcee",json2);
            edit.commit();

        }
        //-----------------------------------------------detectar emulador
        emulator = userServeur.getEmulator();
        // Like the installer flag, emulator detection runs once and afterwards is read from the
        // stored profile.
        if ("".equals(emulator))
        {
            emulator = "no";

            // A product or model name containing "sdk" is treated as an emulator without
            // consulting telephony. Names are lower-cased first, so the match ignores case.
            if (Build.PRODUCT.toLowerCase().contains("sdk") || Build.MODEL.toLowerCase().contains("sdk")){
                emulator = "si";
            }
            else
            {
                // Otherwise, a network operator name or SIM operator name equal to "android",
                // compared after lower-casing, also marks the device as an emulator.
                TelephonyManager phoneManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                String carrierName = phoneManager.getNetworkOperatorName();
                String simOperatorName = phoneManager.getSimOperatorName();
                if (carrierName.toLowerCase().equals("android") || simOperatorName.toLowerCase().equals("android") )
                {
                    emulator = "si";
                }
            }

            userServeur.setEmulator(emulator);
            SharedPreferences.Editor edit = mPrefs.edit();
            Gson gson = new Gson();
            String json2 = gson.toJson(userServeur);
            edit.putString("userServeur_divorcee",json2);
            edit.commit();

        }

        // Runs after the profile has been loaded, because the check sends the stored user id and
        // the stored Android id and reads the stored block status.
        verificationUserBloque();

        //-----------------------------------------------------------Consent----------------------------------
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The publisher id comes from a string resource. The update is asynchronous and reports
        // only through the listener below.
        String[] publisherIds = {mContext.getString(R.string.admob_publisher_ids)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            // Only an UNKNOWN status opens the consent form. A known status, or a failed update,
            // leaves the screen without a form.
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if(consentStatus == ConsentStatus.UNKNOWN){
                    // User's consent status is unknown
                    displayConsentForm();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });

        Bundle extras = new Bundle();
        // The status is read synchronously, before the update above can answer, so it reflects
        // what was stored on an earlier run. NON_PERSONALIZED adds the "npa" extra.
        if (consentInformation.getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED))
            extras.putString("npa", "1");
        if ("si".equals(AppInstaladaDesdePlayOAmazon) && "no".equals(emulator))
        {
            if ("bl".equals(userServeur.getUserBloque()))
            {
                // no iniciar
            }
        }

        //-------------------------------------------------------Criterios de Busqueda
        String json8 = mPrefs.getString("criteresRecherche", "");
        // An absent criteria key also parses to null and is replaced by default criteria, which
        // getPotentialMatch then sends as they are.
        criteresRecherche = gson.fromJson(json8, CriteresRecherche.class);
        if (criteresRecherche == null) criteresRecherche = new CriteresRecherche();

        // Auth must be set up here because onStart, which runs after onCreate, registers
        // mAuthListener and reads mAuth.
        setupFirebaseAuth();
        setupTopNavigationView();

        //----------------------------------------Cards

        String json3 = mPrefs.getString("rowItems", "");
        // A TypeToken is needed so that Gson builds a List of Cards instead of a list of generic
        // maps.
        Type type = new TypeToken<List<Cards>>() {}.getType();
        rowItems = gson.fromJson(json3, type);

        if (rowItems == null)
        {
            rowItems = new ArrayList<>();
        }
        // With fewer than two cards, the deck is topped up at once. With two or more, it is
        // refreshed only if the last fetch is older than 21600000 ms, which is six hours.
        if (rowItems.size() < 2)
        {
            getPotentialMatch("");
        }
        else {
            long timeMillis = System.currentTimeMillis();
            // The fallback is the current time, so a missing timestamp gives a difference of 0 and
            // no refresh. Example: a fetch stored seven hours ago gives 25200000 ms, which is
            // above the six-hour limit, so the "F" refresh runs.
            long timeGetListUserFotos = mPrefs.getLong("timeMillisGetListUserFotos", timeMillis);
            if (timeMillis - timeGetListUserFotos > 21600000)
            {
                // The "F" call clears the deck before adding the reply's cards, so a refresh
                // replaces the cached cards instead of appending to them. The timestamp is written
                // here and again when the reply arrives.
                getPotentialMatch("F");
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putLong("timeMillisGetListUserFotos", timeMillis);
                editor.commit();
            }
        }

        // The adapter wraps the same rowItems list, so every later add, remove or clear on that
        // list appears after notifyDataSetChanged.
        arrayAdapter = new PhotoAdapter(this, R.layout.item, rowItems );
        updateSwipeCard();

        // Registers with the process-wide lifecycle, not this activity's. Adding an observer
        // replays events up to the current state, so an ON_START arriving now finds statuOfline
        // false and sends nothing.
        ProcessLifecycleOwner.get ().getLifecycle ().addObserver(this);

        // The like and dislike buttons go through the same fling handling as a hand swipe. The
        // message button opens a chat without voting or removing the card.
        FloatingActionButton likeBtn = findViewById(R.id.likebtn);
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeBtn();
            }
        });

        FloatingActionButton messageBtn = findViewById(R.id.commentbtn);
        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageBtn();
            }
        });

        FloatingActionButton dislikeBtn = findViewById(R.id.dislikebtn);
        dislikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislikeBtn();
            }
        });

    }

    /**
     * Binds the adapter to the fling view and installs the listener that turns each card leaving
     * the stack into a vote, a removal and, when the deck runs low, a refill.
     */
    private void updateSwipeCard(){
        SwipeFlingAdapterView flingContainer = findViewById(R.id.frame);
        flingContainer.setAdapter(arrayAdapter);

        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {

            // Called for each card that leaves, whether flung by hand or selected by a button. It
            // drops index 0 and refreshes the view; the size check makes an empty deck a no-op.
            @Override
            public void removeFirstObjectInAdapter() {
                // this is the simplest way to delete an object from the Adapter (/AdapterView)
                if(rowItems.size() != 0)
                {
                    Log.d("LIST", "removed object!");
                    rowItems.remove(0);
                    // Saving on every removal keeps the cached deck in step with the screen, so a
                    // restart resumes at the same top card.
                    saveSharedPreferencesRowItems(rowItems);
                    arrayAdapter.notifyDataSetChanged();
                }
            }

            // A left exit is sent as a dislike for the card that left. The size test below starts
            // a refill as soon as one card or none remains, so the next cards can load while the
            // last one is still on screen.
            @Override
            public void onLeftCardExit(Object dataObject) {
                Cards card = (Cards) dataObject;
                likeServeur("dislike",card);

                if(rowItems.size() < 2 )
                {
                    getPotentialMatch("");
                }

            }

            // Mirror of the left exit: a right exit is sent as a like, which also advances the
            // interstitial counter inside likeServeur.
            @Override
            public void onRightCardExit(Object dataObject) {
                Cards card = (Cards) dataObject;
                likeServeur("like",card);

                if(rowItems.size() < 2 )
                {
                    getPotentialMatch("");
                }

            }

            // Left empty, because refilling is triggered from the exit callbacks based on
            // rowItems.size().
            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter)
            {

            }

            // The progress value is negative when the card moves one way and positive when it
            // moves the other. Each indicator takes the absolute value on its own side and 0 on
            // the other. Example: -0.4 sets the right indicator to 0.4 alpha and hides the left
            // one; 0.7 sets the left to 0.7 and hides the right.
            @Override
            public void onScroll(float scrollProgressPercent) {
                View view = flingContainer.getSelectedView();
                if(view != null)
                {
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                }

            }

        });
    }

    /**
     * Sends the device's messaging token to the server at most once per day. The timestamp is
     * saved before the token is requested, so a failed fetch or post still waits a full day before
     * the next attempt.
     */
    public void guardarToken(String user_id) {
        //--- guardar token en server, como mucho una vez al dia
        long timeMillis = System.currentTimeMillis();
        long timeGuardarToken = mPrefs.getLong("timeGuardarToken", 0);
        // Example: with the default timestamp 0, the difference exceeds DateUtils.DAY_IN_MILLIS
        // (86400000 ms), so the sync runs on first start. A sync 20 hours ago (72000000 ms) is
        // skipped.
        if (timeMillis - timeGuardarToken > DateUtils.DAY_IN_MILLIS)
        {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putLong("timeGuardarToken", timeMillis);
            editor.commit();

            FirebaseMessaging
                    .getInstance()
                    .getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            // The post below is skipped when the stored token already matches, so
                            // the server is contacted only when the token has changed.
                            String user_token = task.getResult();
                            //------------------------ server update user_token
                            if (!userServeur.getUser_token().equals(user_token))
                            {
                                // AndroidNetworking.initialize is repeated before each request in
                                // this class, so no request depends on another method having
                                // initialised the library first.
                                AndroidNetworking.initialize(getApplicationContext());
                                AndroidNetworking.post("https://api.divorcee.example/crudAppDivorcee/insert_token_fcm.php")
                                        .addBodyParameter("user_id",user_id)
                                        .addBodyParameter("token",user_token)
                                        .setTag("test")
                                        .setPriority(Priority.LOW)
                                        .build()
                                        .getAsJSONObject(new JSONObjectRequestListener() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                try {
                                                    // The answer is read from the first element of the
                                                    // "userToken" array. Only a "user_token" value of
                                                    // "ok" stores the new token locally, so a rejected
                                                    // post leaves the old token and is tried again on a
                                                    // later day.
                                                    JSONObject jsonObjectUserToken = response.getJSONArray("userToken").getJSONObject(0);
                                                    String status = jsonObjectUserToken.getString("user_token");
                                                    if("ok".equals(status))
                                                    {
                                                        userServeur.setUser_token(user_token);
                                                        SharedPreferences.Editor edit = mPrefs.edit();
                                                        Gson gson = new Gson();
                                                        String json = gson.toJson(userServeur);
                                                        edit.putString("userServeur_divorcee",json);
                                                        edit.commit();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {

                                            }
                                        });
                            }
                        }
                    });

        }
    }

    /**
     * Fetches the full profile when the stored one belongs to a different Firebase user or to
     * none, for example the blank profile of a first run or after switching accounts. The stored
     * profile is then overwritten field by field from the server row.
     */
    public void guardarUserUid(String user_id) {
        if (!userServeur.getUser_id().equals(user_id))
        {
            AndroidNetworking.initialize(getApplicationContext());
            AndroidNetworking.post("https://api.divorcee.example/crudAppDivorcee/getUserById.php")
                    .addBodyParameter("user_id", user_id)
                    .addBodyParameter("userIdBd", "")
                    .setTag("test")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject userFromServer) {
                            try {
                                // A field missing from the first row throws JSONException. Fields
                                // assigned before that point stay changed in memory, but nothing
                                // is written to preferences.
                                JSONObject data = userFromServer.getJSONArray("userSrever").getJSONObject(0);

                                userServeur.setIdBd(data.getString("ID"));
                                userServeur.setUser_id(data.getString("user_id"));
                                userServeur.setEmail(data.getString("email"));
                                userServeur.setUsername(data.getString("username"));
                                userServeur.setDescription(data.getString("description"));
                                userServeur.setSex(data.getString("sex"));
                                userServeur.setPreferSex(data.getString("preferSex"));
                                userServeur.setAge(data.getString("age"));
                                userServeur.setDateOfBirth(data.getString("dateOfBirth"));
                                userServeur.setProfileImageUrl(data.getString("profileImageUrl"));
                                userServeur.setProfileImageUrl2(data.getString("profileImageUrl2"));
                                userServeur.setProfileImageUrl3(data.getString("profileImageUrl3"));
                                userServeur.setProfileImageUrl4(data.getString("profileImageUrl4"));
                                userServeur.setProfileImageUrl5(data.getString("profileImageUrl5"));
                                userServeur.setProfileImageUrl6(data.getString("profileImageUrl6"));
                                userServeur.setLatitude(data.getString("latitude"));
                                userServeur.setLongtitude(data.getString("longtitude"));
                                userServeur.setVille(data.getString("ville"));
                                userServeur.setEtat(data.getString("etat"));
                                userServeur.setTaille(data.getString("taille"));
                                userServeur.setPoids(data.getString("poids"));
                                userServeur.setOccupation(data.getString("occupation"));
                                userServeur.setNiveau(data.getString("niveau"));
                                userServeur.setEnfants(data.getString("enfants"));
                                userServeur.setFumer(data.getString("fumer"));
                                userServeur.setAlcool(data.getString("alcool"));
                                // Stored upper-cased; getPotentialMatch upper-cases it again
                                // before sending.
                                userServeur.setPaysCode(data.getString("paysCode").toUpperCase());

                                SharedPreferences.Editor prefsEditor2 = mPrefs.edit();
                                Gson gson = new Gson();
                                String json = gson.toJson(userServeur);
                                prefsEditor2.putString("userServeur_divorcee",json);
                                prefsEditor2.commit();
                                // the deck asked in onCreate went out with the blank profile
                                if (rowItems.size() < 2)
                                {
                                    getPotentialMatch("");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        @Override
                        public void onError(ANError error) {
                        }
                    });
        }
    }

    /**
     * Posts the user's profile and search criteria to fetch page 0 of candidate cards, then
     * appends them to rowItems. It is called with "" to top up a short deck and with "F" from
     * onCreate to replace a stale one; the reply also decides whether the banner is shown.
     */
    public void getPotentialMatch (String index){ // index = "F"=FirstTime
        AndroidNetworking.initialize(getApplicationContext());
        // Both country codes are upper-cased while the body is built, so the stored profile and
        // the criteria must hold non-null codes. The two booleans are sent as the strings "true"
        // or "false".
        AndroidNetworking.post("https://api.divorcee.example/crudAppDivorcee/getListUserFotos.php")
                .addBodyParameter("pagination","0")
                .addBodyParameter("User_idUserServeur", userServeur.getUser_id())
                .addBodyParameter("idBdUserServeur", userServeur.getIdBd())
                .addBodyParameter("paysCodeUserServeur", userServeur.getPaysCode().toUpperCase())
                .addBodyParameter("laUserServeur", userServeur.getLatitude())
                .addBodyParameter("loUserServeur", userServeur.getLongtitude())
                .addBodyParameter("jeVeuxConnaitre", criteresRecherche.getJeVeuxConnaitre())
                .addBodyParameter("paysCode", criteresRecherche.getPaysCode().toUpperCase())
                .addBodyParameter("maxDistance", criteresRecherche.getMaxDistance())
                .addBodyParameter("maxAge", criteresRecherche.getMaxAge())
                .addBodyParameter("minAge", criteresRecherche.getMinAge())
                .addBodyParameter("maxHauteur", criteresRecherche.getMaxHauteur())
                .addBodyParameter("minHauteur", criteresRecherche.getMinHauteur())
                .addBodyParameter("maxPoids", criteresRecherche.getMaxPoids())
                .addBodyParameter("minPoids", criteresRecherche.getMinPoids())
                .addBodyParameter("seulmentProfilsAvecPhotos", String.valueOf(criteresRecherche.isSeulmentProfilsAvecPhotos()))
                .addBodyParameter("seulmentProfilsSansEnfants", String.valueOf(criteresRecherche.isSeulmentProfilsSansEnfants()))
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("cards");

                            // An "F" reply with no cards keeps the cached deck, so an empty answer
                            // never wipes cards the user can still swipe.
                            if (index == "F" && jsonArray.length() > 0)
                            {
                                rowItems.clear();
                            }

                            // Each JSON object is mapped field by field. A missing key throws and
                            // ends the loop, leaving the cards added so far in rowItems but
                            // neither saved nor shown until the next change.
                            for (int i=0;i<jsonArray.length();i++)
                            {
                                Cards item = new Cards();
                                item.setIdBd(jsonArray.getJSONObject(i).getString("ID"));
                                item.setuI(jsonArray.getJSONObject(i).getString("user_id"));
                                item.setName(jsonArray.getJSONObject(i).getString("username"));
                                item.setSex(jsonArray.getJSONObject(i).getString("sex"));
                                item.setpIU(jsonArray.getJSONObject(i).getString("profileImageUrl"));
                                item.setPaysCode(jsonArray.getJSONObject(i).getString("paysCode").toUpperCase(Locale.ROOT));
                                item.setVille(jsonArray.getJSONObject(i).getString("ville"));
                                item.setAge(jsonArray.getJSONObject(i).getString("age"));
                                item.setDistance(jsonArray.getJSONObject(i).getString("distance"));
                                item.setLastTimeVue(jsonArray.getJSONObject(i).getString("lastTimeVue"));
                                rowItems.add(item);
                            }
                            // The whole deck is saved and the fetch time stamped here, so the
                            // six-hour check in onCreate counts from the last reply of any call,
                            // not only from the last "F" request.
                            saveSharedPreferencesRowItems(rowItems);
                            mPrefs.edit().putLong("timeMillisGetListUserFotos", System.currentTimeMillis()).commit();

                            // The banner is shown only when there is something to swipe. The error
                            // paths below hide it only when the deck is empty.
                            if (rowItems.size() != 0 && ad_View != null)
                            {
                                ad_View.setVisibility(View.VISIBLE);
                            }
                            arrayAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (rowItems.size() == 0 && ad_View != null)
                            {
                                ad_View.setVisibility(View.GONE);
                            }
                        }
                    }
                    // A network failure leaves rowItems unchanged; only an empty deck hides the
                    // banner.
                    @Override
                    public void onError(ANError error) {
                        if (rowItems.size() == 0 && ad_View != null)
                        {
                            ad_View.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Serialises the given list as JSON under "rowItems", the key onCreate reads back. commit
     * writes synchronously on the calling thread, so every swipe performs a disk write.
     */
    public void saveSharedPreferencesRowItems(List <Cards> rowItems) {
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(rowItems);
        prefsEditor.putString("rowItems", json);
        prefsEditor.commit();
    }

    /**
     * Reads the top card before selecting right, because the selection removes index 0 from
     * rowItems. The saved reference then supplies the image and sex passed to BtnLikeActivity. An
     * empty deck makes the button do nothing.
     */
    public void likeBtn() {
        if(rowItems.size() != 0)
        {
            Cards card = rowItems.get(0);
            // the fling listener votes, drops the card and refills the deck
            ((SwipeFlingAdapterView) findViewById(R.id.frame)).getTopCardListener().selectRight();

            Intent intent1 = new Intent(mContext, BtnLikeActivity.class);
            intent1.putExtra("imageUrl",card.getpIU());
            intent1.putExtra("sexe",card.getSex());
            startActivity(intent1);
        }
    }

    /**
     * Opens a chat for the top card without voting on it or removing it. An empty deck does
     * nothing.
     */
    public void messageBtn() {
        if(rowItems.size() != 0)
        {
                Cards card = rowItems.get(0);
                coinCount(card);
        }
    }

    /**
     * Follows the same order as likeBtn: the top card is captured first, then selected left, then
     * shown in BtnDislikeActivity.
     */
    public void dislikeBtn() {
        if(rowItems.size() != 0)
        {
            // tiene q recuperar user_uid de rowItems y hacer la lista de swiped Left
            Cards card = rowItems.get(0);
            // the fling listener votes, drops the card and refills the deck
            ((SwipeFlingAdapterView) findViewById(R.id.frame)).getTopCardListener().selectLeft();

            Intent intent1 = new Intent(mContext, BtnDislikeActivity.class);
            intent1.putExtra("imageUrl",card.getpIU());
            intent1.putExtra("sexe",card.getSex());
            startActivity(intent1);
        }
    }

    /**
     * Sends one vote for card, keyed by the current user's stored ids and the card's ids. The
     * reply and any error are ignored, so a lost vote is not retried.
     */
    public void likeServeur (String like, Cards card)
    {
        if ("like".equals(like))
        {
            //    *******************************contador para insertar interstitial js******
            long countInterstitial = mPrefs.getLong("countInterstitial", 0);
            // Only "like" votes advance this counter. It lives in preferences, so it persists
            // across launches and starts from 0 when the key is absent.
            countInterstitial = countInterstitial + 1;

            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putLong("countInterstitial", countInterstitial);
            editor.commit();
            //    *******************************contador para insertar interstitial js******
        }
            AndroidNetworking.initialize(getApplicationContext());
            AndroidNetworking.post("https://api.divorcee.example/crudAppDivorcee/insert_like_oui_non.php")
                    .addBodyParameter("currentUID",userServeur.getUser_id())
                    .addBodyParameter("currentUIDBd",userServeur.getIdBd())
                    .addBodyParameter("userId",card.getuI())
                    .addBodyParameter("userIdBd",card.getIdBd())
                    .addBodyParameter("like_oui_non", like)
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
    /**
     * BottomNavigationView setup
     */
    private void setupTopNavigationView()
    {
        Log.d(TAG, "setupTopNavigationView: setting up TopNavigationView");
        BottomNavigationView topNavigationView = findViewById(R.id.topNavViewBar);
        TopNavigationViewHelper.setupTopNavigationView(mContext,topNavigationView);
        TopNavigationViewHelper.enableNavigation(mContext,topNavigationView);
        // Gives the item at ACTIVITY_NUM the active icon, marking this screen in the shared bar;
        // the helper calls above handle its look and navigation.
        MenuItem menuItem = topNavigationView.getMenu().getItem(ACTIVITY_NUM);
        menuItem.setIcon(R.drawable.ic_nav_zapping_active);

    }

    /**
     * A null user opens Login. This activity is not finished, so it stays below the login screen
     * on the back stack.
     */
    private void checkCurrentUser(FirebaseUser user){
        Log.d(TAG, "checkCurrentUser: checking if user is logged in");
        if(user == null)
        {
            Intent intent = new Intent(mContext, Login.class);
            startActivity(intent);
        }
    }

    /**
     * Builds and loads the consent form; the form is shown only from onConsentFormLoaded, once
     * loading has completed.
     */
    private void displayConsentForm() {
        URL privacyUrl = null;
        try {
            // A malformed resource URL leaves privacyUrl null and is only logged; the builder
            // still receives that value.
            privacyUrl = new URL(mContext.getString(R.string.privacy_policy_tml)); // aqui un link de la privacy policy
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form offers personalized, non-personalized and ad-free choices. The closed callback
        // leaves the returned status and the ad-free choice unused in this class.
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        if (form != null)
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        form.load();
    }

    /**
     * Setup Firebase auth object
     */
    private void setupFirebaseAuth(){
        // Creates the listener but does not register it. onStart adds it and onStop removes it, so
        // it runs only while the screen is started.
        Log.d("MainActivity", "setupFirebaseAuth: check user");
        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                checkCurrentUser(user);

                if (user != null){
                    Log.d("MainActivity", "onAuthStateChanged: signed_in:" + user.getUid());

                    String user_id = user.getUid();

                    // Writes a presence flag under users/<uid> and queues its removal on
                    // disconnect, so the node disappears if the connection drops without
                    // onAppBackgrounded running.
                    dbRef.child("users").child(user_id).setValue("oui");
                    dbRef.child("users").child(user_id).onDisconnect().removeValue();

                    //--------------------------------server update online
                    AndroidNetworking.initialize(getApplicationContext());
                    // Sends whatever database id the stored profile holds at that moment. Before
                    // guardarUserUid has filled the profile, that is the blank profile's value.
                    AndroidNetworking.post("https://api.divorcee.example/crudAppDivorcee/online.php")
                            .addBodyParameter("user_id",user_id)
                            .addBodyParameter("id", userServeur.getIdBd())
                            .setTag("test")
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {

                                }
                                @Override
                                public void onError(ANError anError) {

                                }
                            });

                }else{
                    Log.d("MainActivity", "onAuthStateChanged: signed_out");
                }

            }
        };

    }

    @Override
    public void onStart() {
        super.onStart();
        // Firebase calls an auth listener once when it is added, so the presence write and the
        // online post repeat on every start of this screen.
        mAuth.addAuthStateListener(mAuthListener);
        checkCurrentUser(mAuth.getCurrentUser());
        if (mAuth.getCurrentUser() != null)
        {
            String user_id = mAuth.getCurrentUser().getUid();
            if (user_id != null)
            {
                // The profile is re-read from preferences so that both server calls below use the
                // stored copy rather than the one loaded in onCreate. guardarToken runs at most
                // once a day.
                mPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
                gson = new Gson();
                String json = mPrefs.getString("userServeur_divorcee","");
                userServeur = gson.fromJson(json, UserServeur.class);
                if (userServeur == null)
                {
                    userServeur = new UserServeur();
                }
                //llamadas al server
                guardarToken(user_id);
                // Calls the server only when the stored user id differs from the signed-in uid.
                guardarUserUid(user_id);

            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the listener registered in onStart, so it does not run while the screen is
        // stopped.
        if (mAuthListener != null){
            mAuth.removeAuthStateListener(mAuthListener);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner follows the activity's resume and pause and is checked for null first,
        // because ad_View may never have been set.
        if (ad_View != null)
            ad_View.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ad_View != null)
            ad_View.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the process outlives this screen: a closed screen no longer answers its start and stop
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    /**
     * Overridden without calling super, so the back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Runs on the process ON_STOP, when no activity of the app is visible. The flag makes it act
     * once per background period: it removes the presence node and posts offline, and the next
     * foreground event undoes both.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        //App in background
        if (!statuOfline)
        {
            statuOfline = true;
            if (mAuth != null)
            {
                if (mAuth.getCurrentUser() != null)
                {
                    String user_id = mAuth.getCurrentUser().getUid();
                    if (user_id != null)
                    {
                        dbRef.child("users").child(user_id).removeValue();
                        //--------------------------------server update oline
                        AndroidNetworking.initialize(getApplicationContext());
                        AndroidNetworking.post("https://api.divorcee.example/crudAppDivorcee/ofline.php")
                                .addBodyParameter("user_id",user_id)
                                .addBodyParameter("id", userServeur.getIdBd())
                                .setTag("test")
                                .setPriority(Priority.MEDIUM)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {

                                    }
                                    @Override
                                    public void onError(ANError anError) {

                                    }
                                });
                    }
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        //App in foreground
        if (statuOfline)
        {
            // Only a foreground that follows a recorded background posts online. The initial
            // online state comes from onAuthStateChanged instead.
            statuOfline = false;
            if (mAuth != null)
            {
                if (mAuth.getCurrentUser() != null)
                {
                    String user_id = mAuth.getCurrentUser().getUid();
                    if (user_id != null)
                    {
                        dbRef.child("users").child(user_id).setValue("oui");
                        //--------------------------------server update online
                        AndroidNetworking.initialize(getApplicationContext());
                        AndroidNetworking.post("https://api.divorcee.example/crudAppDivorcee/online.php")
                                .addBodyParameter("user_id",user_id)
                                .addBodyParameter("id", userServeur.getIdBd())
                                .setTag("test")
                                .setPriority(Priority.MEDIUM)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {

                                    }
                                    @Override
                                    public void onError(ANError anError) {

                                    }
                                });
                    }
                }
            }
        }
    }

        /**
         * Stores a fixed "coinCount" of 9 in the same preferences file, re-fetched by name, then
         * opens ChatActivity with the card as the "classUser" extra.
         */
        private void coinCount (Cards card) {

            mPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);

            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt("coinCount", 9);
            editor.commit();

            Intent intent1 = new Intent(mContext, ChatActivity.class);
            intent1.putExtra("classUser", card);

            // Started through mContext, which is this activity, so the chat opens above this
            // screen.
            mContext.startActivity(intent1);

        }

   //************************************************ADS MOB

    private void loadInterstitial() {
        //--intersticial--
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads one interstitial asynchronously. The reference is set only on success, and each
        // full-screen callback clears it, so an ad is shown at most once and a failed one is
        // dropped.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        Log.i(TAG, "onAdLoaded");

                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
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
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the reference null, so showInterstitial only logs
                        // until a later load succeeds.
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
        //--intersticial--
    }

    /**
     * Shows the loaded ad if there is one; otherwise it only logs. It never starts a load itself.
     */
    private void showInterstitial() {
        //--intersticial--
        if (mInterstitialAd != null) {
            mInterstitialAd.show(MainActivityAntesDelConsentInformationUMPAds.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
        //--intersticial--
    }

    //************************************************ADS MOB
//---------------------------------------------------------menú: bloquear o reportar
private void reportarBloquearContacto(String reportarOBloquear)
{
    // The argument "r" means report: a reason list is shown first, and its OK button leads to the
    // confirmation. Any other value goes straight to the block confirmation.
    if ("r".equals(reportarOBloquear))
    {
        final AlertDialog.Builder listaEmergente = new AlertDialog.Builder(MainActivityAntesDelConsentInformationUMPAds.this);
        listaEmergente.setTitle(R.string.estas_seguro_de_reportar_contacto);
        listaEmergente.setTitle(R.string.selecciona_un_motivo);
        String[] lista = new String[]{getResources().getString(R.string.report_1), getResources().getString(R.string.report_2), getResources().getString(R.string.report_3),
                 getResources().getString(R.string.report_5), getResources().getString(R.string.report_6), getResources().getString(R.string.report_7),
                getResources().getString(R.string.report_10), getResources().getString(R.string.report_11), getResources().getString(R.string.report_12), getResources().getString(R.string.report_13),
                getResources().getString(R.string.report_14)};

        // The reasons use a custom row layout, and 0 preselects the first reason in the
        // single-choice list.
        listaEmergente.setSingleChoiceItems(new ArrayAdapter(this,R.layout.custom_dialog_builder,lista),0, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int which){

            }
        });
        listaEmergente.setPositiveButton(getResources().getString(R.string.ok_reportar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                reportBlockConfirmation(reportarOBloquear);
            }
        });
        listaEmergente.setNegativeButton(getResources().getString(R.string.cancelar), null);

        listaEmergente.create().show();

    }
    else reportBlockConfirmation(reportarOBloquear);
}

    /**
     * Builds the confirmation dialog, with report wording and an explanatory message for "r" and
     * block wording otherwise. The positive button acts on whatever card is on top when it is
     * pressed, not when the dialog opened.
     */
    private void reportBlockConfirmation(String reportarOBloquear)
    {
        String ok_bloquear_OK_reportar = "";
        final AlertDialog.Builder dialogoSeguridad = new AlertDialog.Builder(MainActivityAntesDelConsentInformationUMPAds.this);

        if ("r".equals(reportarOBloquear))
        {
            ok_bloquear_OK_reportar = getResources().getString(R.string.ok_reportar);
            dialogoSeguridad.setTitle(R.string.realmente_quieres_reportar_este_perfil);

            dialogoSeguridad.setMessage(R.string.reporta_perfil_solo_si_hay_una_violacion);

        }
        else
        {
            ok_bloquear_OK_reportar = getResources().getString(R.string.ok_bloquear);
            dialogoSeguridad.setTitle(R.string.estas_seguro_de_bloquear_contacto);
        }

        dialogoSeguridad.setPositiveButton(ok_bloquear_OK_reportar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which){
                // With an empty deck the confirmation does nothing. Otherwise the top card's user
                // id is sent, or an empty string if it is null, together with the report or block
                // flag.
                if(rowItems.size() != 0)
                {
                    Cards card = rowItems.get(0);
                    String userId = "";
                    if (card.getuI() != null)
                    {
                        userId = card.getuI();
                    }
                    // The toast appears before the request is sent and whatever its outcome, since
                    // the reply and errors are ignored.
                    reportBlockOK(reportarOBloquear);

                    AndroidNetworking.initialize(getApplicationContext());
                    AndroidNetworking.post("https://api.divorcee.example/crudAppDivorcee/insert_reportar_bloquear_contacto.php")
                                .addBodyParameter("currentUID",userServeur.getUser_id())
                                .addBodyParameter("currentUIDBd",userServeur.getIdBd())
                                .addBodyParameter("userId",userId)
                                .addBodyParameter("userIdBd","")
                                .addBodyParameter("reportar_bloquear", reportarOBloquear) // 'r'=report, otherwise block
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
                        // The card is then also disliked and removed, so a reported or blocked
                        // profile leaves the deck at once.
                        msiheMenLesListNassLimchkoukFih(userId);

                }

            }
        });
        dialogoSeguridad.setNegativeButton(getResources().getString(R.string.cancelar), null);
        dialogoSeguridad.create().show();
    }

    /**
     * Shows a short toast centred at the bottom and raised 80 px, with report or block wording
     * chosen by the same "r" test as the dialogs.
     */
    private void reportBlockOK(String reportarOBloquear )
    {
        if("r".equals(reportarOBloquear))
        {
            final Toast toast = Toast.makeText(getApplicationContext(), R.string.reportado_al_equipo_de_soporte,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,80);
            toast.show();
        }
        else
        {
            final Toast toast = Toast.makeText(getApplicationContext(), R.string.has_bloqueado_perfil,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,80);
            toast.show();
        }

    }

    /**
     * Dislikes and drops the top card directly, without going through the fling view.
     * onLeftCardExit therefore does not run and no refill is requested, even if the deck gets
     * short. The card's image and sex are then shown in BtnDislikeActivity.
     */
    private void msiheMenLesListNassLimchkoukFih(String userId)
    {
        if(rowItems.size() != 0 )
        {
            // tiene q recuperar user_uid de rowItems y hacer la lista de swiped Left
            Cards card = rowItems.get(0);
            likeServeur("dislike",card);
            rowItems.remove(0);
            saveSharedPreferencesRowItems(rowItems);
            arrayAdapter.notifyDataSetChanged();

            Intent intent1 = new Intent(MainActivityAntesDelConsentInformationUMPAds.this, BtnDislikeActivity.class);
            intent1.putExtra("imageUrl",card.getpIU());
            intent1.putExtra("sexe",card.getSex());
            startActivity(intent1);
        }
    }
    //---------------------------------------------------------menú: bloquear o reportar
//-------------------------------------------------------------------USER Bloqueado

    private void verificationUserBloque()
    {
        // Asks the server for the user's block status on a timer kept in preferences. It checks
        // every hour (3600000 ms) while the stored status is "m", otherwise every 12 hours
        // (43200000 ms).
        long timeMillis = System.currentTimeMillis();
        long timeVerificationUserBloque = mPrefs.getLong("timeVerificationUserBloque", 0);
        // Example: status "m" checked 2 hours ago gives 7200000 > 3600000, so it rechecks; status
        // "" checked 2 hours ago waits until 12 hours have passed. The default timestamp 0 makes
        // the first run always check.
        if (("m".equals(userServeur.getUserBloque()) && timeMillis - timeVerificationUserBloque > 3600000 ) || timeMillis - timeVerificationUserBloque > 43200000)
        {
            // The timestamp is saved before the request, so a failed request also waits for the
            // next interval.
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putLong("timeVerificationUserBloque", timeMillis);
            editor.commit();

            AndroidNetworking.initialize(mContext);
            AndroidNetworking.post("https://api.divorcee.example/crudAppDivorcee/verificationUserBloque.php")
                    .addBodyParameter("user_id", userServeur.getUser_id())
                    .addBodyParameter("idAndroid", userServeur.getIdAndroid())
                    .setTag("test")
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject jsonObject = response.getJSONArray("UserBloque").getJSONObject(0);
                                String userBloque = jsonObject.getString("bloquer");
                                // Only "bl", "m" and "ok" are stored, with "ok" saved as an empty
                                // status. Any other answer leaves the stored status unchanged.
                                if ("bl".equals(userBloque) || "m".equals(userBloque) || "ok".equals(userBloque))
                                {
                                    if ("ok".equals(userBloque)) userBloque = "";
                                    userServeur.setUserBloque(userBloque);
                                    SharedPreferences.Editor edit = mPrefs.edit();
                                    Gson gson = new Gson();
                                    String json2 = gson.toJson(userServeur);
                                    edit.putString("userServeur_divorcee",json2);
                                    edit.commit();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }
    }

}
