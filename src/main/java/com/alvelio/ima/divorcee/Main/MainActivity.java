/*
 * Runs the card-swiping screen. It restores the signed-in user's profile, search criteria and a
 * deck of candidate cards from SharedPreferences. It fetches more cards from a PHP backend when
 * the deck runs low or is more than six hours old, and sends each left or right swipe to the
 * server as a dislike or like. The list rowItems is shared by the adapter, the fling listener, the
 * buttons and the network callbacks; the code treats index 0 as the top card and writes the list
 * back to the "rowItems" key after each change. onCreate sets up preferences, Gson, the deck and
 * the adapter. onStart then reloads the stored profile and, for a signed-in Firebase user, syncs
 * the push token and fetches the profile when the stored user id differs. Users with no Firebase
 * session are sent to Login.
 */
package com.alvelio.ima.divorcee.Main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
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
 * A FragmentActivity that also owns the banner ad, the EU consent form and the Firebase auth
 * listener, and manages their lifecycles below.
 */
public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";
    private AdView ad_View;
    /**
     * Set to the activity itself, so getString and getPackageManager through it only work once the
     * activity is created; every use here is in onCreate or later.
     */
    private Context mContext = this;
    /**
     * Kept in a field because the load callback has to reach the built form to show it.
     */
    private ConsentForm form;

    // firebase auth
    private FirebaseAuth mAuth;
    /**
     * Built in setupFirebaseAuth, added in onStart and removed in onStop, so it only hears auth
     * changes while the activity is visible.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    //bar navigation
    private static final int ACTIVITY_NUM = 1;
    //vars
    private List<Cards> rowItems;
    /**
     * Wraps rowItems. The list is changed in place and then notifyDataSetChanged is called, so the
     * swipe view redraws from the same list.
     */
    private PhotoAdapter arrayAdapter;
    private DatabaseReference dbRef;
    /**
     * Profile of the signed-in user. Its user id, database id, country and coordinates go with
     * every deck request and vote, so getters are called on it throughout.
     */
    private UserServeur userServeur;
    /**
     * A single preferences file holds the profile, the search criteria, the deck and the time of
     * the last deck fetch.
     */
    private SharedPreferences mPrefs;
    private Gson gson;
    //criteres de recherche
    private CriteresRecherche criteresRecherche;

    private NotificationHelper mNotificationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //AdMob
        String installer = mContext.getPackageManager()
                .getInstallerPackageName(mContext.getPackageName());
        // The constant-first equals also covers a null installer. Only installs from these two
        // stores initialize the ads SDK; the banner below calls loadAd in every case.
        if ("com.android.vending".equals(installer) || "com.amazon.venezia".equals(installer)) {
            MobileAds.initialize(this, mContext.getString(R.string.admob_app_id));
        }
        //AdMob pour Europe
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {mContext.getString(R.string.admob_publisher_ids)};
        // The update answers asynchronously. Only an UNKNOWN status opens the form, so users who
        // have already chosen are not asked again; on failure nothing is shown.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if(consentStatus == ConsentStatus.UNKNOWN){
                    displayConsentForm();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {

            }
        });
        Bundle extras = new Bundle();
        // Reads the status ConsentInformation holds now, before the update above answers, so a
        // choice made in the form applies only to a request built on a later onCreate. Any status
        // other than NON_PERSONALIZED, UNKNOWN included, sends an empty extras bundle.
        if (consentInformation.getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED)) {
            extras.putString("npa", "1");
        }
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        //AdMob Banner
        ad_View = findViewById (R.id.adView1);
        // The banner is loaded with the request built just above, so it carries the consent extras.
        ad_View.loadAd(request);

        dbRef = FirebaseDatabase.getInstance().getReference();
        //SharedPreferences
        mPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        gson = new Gson();

        //UserServeur
        String json3 = mPrefs.getString("userServeur_divorcee", "");
        // An absent key yields "", and Gson returns null for empty input. The blank fallback keeps
        // userServeur non-null for the getters called later.
        userServeur = gson.fromJson(json3, UserServeur.class);
        if(userServeur == null){
            userServeur = new UserServeur();
        }
        // criteres de recherche
        String json4 = mPrefs.getString("criteresRecherche","");
        // Same fallback for the criteria, whose getters getPotentialMatch reads on every request.
        criteresRecherche = gson.fromJson(json4, CriteresRecherche.class);
        if(criteresRecherche==null){
            criteresRecherche = new CriteresRecherche();
        }

        //app notification
        mNotificationHelper = new NotificationHelper(this);

        // This only builds the listener; it is registered in onStart, which runs after onCreate
        // and relies on mAuth being set here.
        setupFirebaseAuth();
        setupTopNavigationView();

        //brama la lista di potentialsmatches dal server solo se måste
        String json = mPrefs.getString("rowItems", "");
        // The TypeToken keeps the element type Cards at runtime; a raw List would leave Gson
        // building generic maps instead of Cards.
        Type type = new TypeToken<List<Cards>>(){}.getType();
        rowItems = gson.fromJson(json, type);
        if(rowItems==null){
            rowItems = new ArrayList<>();
        }
        // Fewer than two cards means the deck is nearly spent, so more are appended with "".
        // Otherwise the deck is replaced with "F" only when the last fetch is more than six hours
        // old.
        if(rowItems.size()<2){
            getPotentialMatch("");
        }else{
            long current_time_ora= System.currentTimeMillis();

            // The default is the current time, so with no stamp stored yet the difference is 0 and
            // no refresh runs.
            Long get_list_fotos = mPrefs.getLong("getListUserFotos", current_time_ora);
            // 21600000 ms is 6 × 60 × 60 × 1000. Example: a stamp taken 7 hours ago gives
            // 25200000, which is greater, so a replace fetch starts.
            if(current_time_ora - get_list_fotos > 21600000){ // 6 heures
                getPotentialMatch("F");
                SharedPreferences.Editor editor = mPrefs.edit();
                // The stamp is written right away, before the fetch answers, so a failed refresh
                // is not tried again for another six hours.
                editor.putLong("getListUserFotos", current_time_ora);
                editor.commit();
            }
        }

        // Built after the fetch calls above; their responses arrive asynchronously and then notify
        // this adapter.
        arrayAdapter = new PhotoAdapter(this, R.layout.item, rowItems );

        updateSwipeCard();
    }

    /**
     * Binds the deck to the swipe view and turns each fling into a server vote plus the deck
     * upkeep below.
     */
    private void updateSwipeCard(){

        final SwipeFlingAdapterView flingContainer = findViewById(R.id.frame);
        flingContainer.setAdapter(arrayAdapter);

        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                        Log.d("LIST", "removed object!");

                // The top card at index 0 is dropped and the deck saved, so after a restart the
                // swiped card does not come back.
                rowItems.remove(0);
                saveSharedPreferencesRowItems(rowItems);
                arrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject){
                Cards obj = (Cards) dataObject;

                // A card leaving to the left is sent as a dislike for that card's user.
                likeServeur("dislike", obj);

                // Refills while one card is still left, so new cards are appended before the deck
                // runs out.
                if(rowItems.size()<2)
                    getPotentialMatch("");
            }
            @Override
            public void onRightCardExit(Object dataObject) {

                Cards obj = (Cards) dataObject;

                // A card leaving to the right is sent as a like, with the same refill rule as the
                // left side.
                likeServeur("like", obj);

                if(rowItems.size()<2)
                    getPotentialMatch("");
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(float progress) {
                View view = flingContainer.getSelectedView();
                if(view!=null) {
                    // Negative progress fades in the right indicator and positive progress the
                    // left one. Example: progress -0.4 gives the right indicator alpha 0.4 and the
                    // left 0; at 0 both are hidden.
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(progress < 0 ? -progress : 0);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(progress > 0 ? progress : 0);
                }
            }

        });
    }

    /**
     * Gets the device's Firebase instance-id token and posts it with the uid only when it differs
     * from the token stored in userServeur. The stored token changes only on an "ok" reply, so a
     * failed or rejected post leaves them different and the next onStart tries again.
     */
    public void guardarToken(final String uid){
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                final String deviceToken = instanceIdResult.getToken();

                //verifier si le token se salver dans BD Mysql
                if(!userServeur.getUser_token().equals(deviceToken) ) {
                    AndroidNetworking.initialize(getApplicationContext());
                    AndroidNetworking.post("https://server.example/crudAppDivorcee/insert_token_fcm.php")
                            .addBodyParameter("user_id",uid)
                            .addBodyParameter("token", deviceToken)
                            .setTag("test")
                            .setPriority(Priority.LOW)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {

                                        // The reply must hold a "userToken" array whose first
                                        // object has "user_token". An empty array or a missing key
                                        // throws JSONException, which is caught below with the
                                        // stored token left unchanged.
                                        JSONArray jsonArrayUserToken = response.getJSONArray("userToken");
                                        JSONObject jsonObjectUserToken = jsonArrayUserToken.getJSONObject(0);
                                        String status = jsonObjectUserToken.getString("user_token");

                                        if("ok".equals(status)) {
                                            //mettre a jour le user token dans l'apliccation
                                            userServeur.setUser_token(deviceToken);
                                            //guarder du shared prefs
                                            SharedPreferences.Editor prefsEditor = mPrefs.edit();
                                            String json = gson.toJson(userServeur);
                                            prefsEditor.putString("userServeur_divorcee", json);
                                            // commit writes to disk before returning, so the saved
                                            // profile is current by the time the callback ends.
                                            prefsEditor.commit();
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
        });
    }

    /**
     * Downloads the profile only when the stored user id differs from the signed-in uid, as with a
     * blank profile on first launch or after another account signs in. Each field comes from the
     * first element of "userSrever". A missing key throws partway: the setters already run have
     * changed the in-memory profile, but nothing is saved.
     */
    public void guardarUserUid(final String uid){
        //si le userUid guarder dans share prefs != de current user id
        if (!userServeur.getUser_id().equals(uid))
        {
            AndroidNetworking.initialize(getApplicationContext());
            //recuperer user data de server
            AndroidNetworking.post("https://server.example/crudAppDivorcee/getUserById.php")
                    .addBodyParameter("user_id",uid)
                    .addBodyParameter("userIdBd", "")
                    .setTag("test")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                JSONArray jsonArray = response.getJSONArray("userSrever");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);

                                userServeur.setIdBd(jsonObject.getString("ID"));
                                userServeur.setUser_id(jsonObject.getString("user_id"));
                                userServeur.setEmail(jsonObject.getString("email"));
                                userServeur.setUsername(jsonObject.getString("username"));
                                userServeur.setDescription(jsonObject.getString("description"));
                                userServeur.setSex(jsonObject.getString("sex"));
                                userServeur.setPreferSex(jsonObject.getString("preferSex"));
                                userServeur.setAge(jsonObject.getString("age"));
                                userServeur.setDateOfBirth(jsonObject.getString("dateOfBirth"));
                                userServeur.setProfileImageUrl(jsonObject.getString("profileImageUrl"));
                                userServeur.setProfileImageUrl2(jsonObject.getString("profileImageUrl2"));
                                userServeur.setProfileImageUrl3(jsonObject.getString("profileImageUrl3"));
                                userServeur.setProfileImageUrl4(jsonObject.getString("profileImageUrl4"));
                                userServeur.setProfileImageUrl5(jsonObject.getString("profileImageUrl5"));
                                userServeur.setProfileImageUrl6(jsonObject.getString("profileImageUrl6"));
                                userServeur.setLatitude(jsonObject.getString("latitude"));
                                userServeur.setLongtitude(jsonObject.getString("longtitude"));
                                userServeur.setVille(jsonObject.getString("ville"));
                                userServeur.setEtat(jsonObject.getString("etat"));
                                userServeur.setTaille(jsonObject.getString("taille"));
                                userServeur.setPoids(jsonObject.getString("poids"));
                                userServeur.setOccupation(jsonObject.getString("occupation"));
                                userServeur.setNiveau(jsonObject.getString("niveau"));
                                userServeur.setEnfants(jsonObject.getString("enfants"));
                                userServeur.setFumer(jsonObject.getString("fumer"));
                                userServeur.setAlcool(jsonObject.getString("alcool"));
                                userServeur.setPaysCode(jsonObject.getString("paysCode").toUpperCase());

                                //guarder du shared prefs
                                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                                String json = gson.toJson(userServeur);
                                prefsEditor.putString("userServeur_divorcee", json);
                                prefsEditor.commit();
                                // the deck asked in onCreate went out with the blank profile
                                if(rowItems.size()<2){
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
     * The notification id is fixed at 1, so each call replaces the previous notification instead
     * of adding another.
     */
    public void sendNotification(){
        NotificationCompat.Builder nb = mNotificationHelper.getChannel1Notification(mContext.getString(R.string.app_name), mContext.getString(R.string.match_notification));
        mNotificationHelper.getManager().notify(1, nb.build());
    }

    //search potential match
    public void getPotentialMatch(final String index){ //index: verificar si se deve eldetar el array list primeiro!
        AndroidNetworking.initialize(getApplicationContext());
        AndroidNetworking.post("https://server.example/crudAppDivorcee/getListUserFotos.php")
                .addBodyParameter("pagination", "0")
                .addBodyParameter("User_idUserServeur",userServeur.getUser_id())
                .addBodyParameter("idBdUserServeur",userServeur.getIdBd())
                .addBodyParameter("paysCodeUserServeur",userServeur.getPaysCode().toUpperCase())
                .addBodyParameter("laUserServeur",userServeur.getLatitude())
                .addBodyParameter("loUserServeur",userServeur.getLongtitude())
                // Les criteres de recherche
                .addBodyParameter("jeVeuxConnaitre",criteresRecherche.getJeVeuxConnaitre())
                .addBodyParameter("paysCode",criteresRecherche.getPaysCode().toUpperCase())
                .addBodyParameter("maxDistance",criteresRecherche.getMaxDistance())
                .addBodyParameter("maxAge",criteresRecherche.getMaxAge())
                .addBodyParameter("minAge",criteresRecherche.getMinAge())
                .addBodyParameter("maxHauteur",criteresRecherche.getMaxHauteur())
                .addBodyParameter("minHauteur",criteresRecherche.getMinHauteur())
                .addBodyParameter("maxPoids",criteresRecherche.getMaxPoids())
                .addBodyParameter("minPoids",criteresRecherche.getMinPoids())
                .addBodyParameter("seulmentProfilsAvecPhotos",String.valueOf(criteresRecherche.isSeulmentProfilsAvecPhotos()))
                .addBodyParameter("seulmentProfilsSansEnfants",String.valueOf(criteresRecherche.isSeulmentProfilsSansEnfants()))
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // ************* Convertir objectJSON en Cards ************

                            JSONArray jsonArray = response.getJSONArray("cards");

                            // An empty answer to a replace request keeps the old deck rather than
                            // leaving nothing to swipe.
                            if(index == "F") {
                                if(jsonArray.length()>0){
                                    rowItems.clear();
                                }
                            }
                            // Nine fields are copied into each Cards. A missing key throws partway
                            // through: the cards already added stay in rowItems in memory, but the
                            // save, stamp and notify below are skipped.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                Cards cards = new Cards();

                                cards.setIdBd(jsonArray.getJSONObject(i).getString("ID"));
                                cards.setuI(jsonArray.getJSONObject(i).getString("user_id"));
                                cards.setName(jsonArray.getJSONObject(i).getString("username"));
                                cards.setSex(jsonArray.getJSONObject(i).getString("sex"));
                                cards.setpIU(jsonArray.getJSONObject(i).getString("profileImageUrl"));
                                // Locale.ROOT keeps the uppercasing independent of the device
                                // language; PhotoAdapter uses this code to look up a country
                                // string resource.
                                cards.setPaysCode(jsonArray.getJSONObject(i).getString("paysCode").toUpperCase(Locale.ROOT));
                                cards.setVille(jsonArray.getJSONObject(i).getString("ville"));
                                cards.setAge(jsonArray.getJSONObject(i).getString("age"));
                                cards.setDistance(jsonArray.getJSONObject(i).getString("distance"));

                                rowItems.add(cards);
                            }

                            saveSharedPreferencesRowItems(rowItems);
                            // Every successful fetch refreshes the stamp, appends included, so the
                            // six-hour check in onCreate counts from the latest fetch of either
                            // kind.
                            mPrefs.edit().putLong("getListUserFotos", System.currentTimeMillis()).commit();
                            arrayAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                    }
                });

    }

    /**
     * Serializes the whole list it is given (the parameter shadows the field) under "rowItems". It
     * is called after each change to the deck so that the stored copy follows it.
     */
    public void saveSharedPreferencesRowItems(List<Cards> rowItems){
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        String json = gson.toJson(rowItems);
        prefsEditor.putString("rowItems", json);
        prefsEditor.commit();

    }

    //Buttons
    public void dislikeBtn(View view) {
        // With an empty deck the button does nothing.
        if(rowItems.size() != 0){

            // The card is taken before the fling drops it, for the intent extras below.
            Cards cards = rowItems.get(0);

            // the fling listener votes, drops the card and refills the deck
            ((SwipeFlingAdapterView) findViewById(R.id.frame)).getTopCardListener().selectLeft();

            //ouvrir dislike activity
            Intent intent = new Intent(mContext, BtnDislikeActivity.class);
            // The extras describe the card captured before the fling removed it.
            intent.putExtra("imageUrl", cards.getpIU());
            intent.putExtra("sexe", cards.getSex());
            startActivity(intent);
        }
    }

    /**
     * Opens the chat for the top card without voting or removing it, so the deck stays as it is.
     */
    public void messageBtn(View view){
        if(rowItems.size() != 0){
            //ouvrir message activity
            Cards cards = rowItems.get(0);
            Intent intent = new Intent(MainActivity.this, ChatActivity.class);
            // The whole Cards object goes under "classUser", the same key PhotoAdapter uses when
            // it opens the profile screen.
            intent.putExtra("classUser", cards);
            startActivity(intent);
        }
    }

    /**
     * Mirrors dislikeBtn with selectRight: the top card is captured first so the extras still
     * describe the card just liked.
     */
    public void likeBtn(View view) {
        if(rowItems.size() != 0){
            //ouvrir like activity
            Cards cards = rowItems.get(0);

            // the fling listener votes, drops the card and refills the deck
            ((SwipeFlingAdapterView) findViewById(R.id.frame)).getTopCardListener().selectRight();

            Intent intent = new Intent(mContext, BtnLikeActivity.class);
            intent.putExtra("imageUrl", cards.getpIU());
            intent.putExtra("sexe", cards.getSex());
            startActivity(intent);
        }
    }

    //server, enregistrer le like (Oui,Non) de l'utilisateur actuelle pour un autre utilisateur
    public void likeServeur(String likeOuiNon, final Cards cards){
        AndroidNetworking.initialize(getApplicationContext());
        AndroidNetworking.post("https://server.example/crudAppDivorcee/insert_like_oui_non.php")
                .addBodyParameter("currentUID", userServeur.getUser_id())
                .addBodyParameter("currentUIDBd", userServeur.getIdBd())
                .addBodyParameter("userId", cards.getuI())
                .addBodyParameter("userIdBd", cards.getIdBd())
                .addBodyParameter("like_oui_non", likeOuiNon)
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


    /*********************************************************
     */
    /**********      BottomNavigationView Setup     **********/
    /*********************************************************
     */
    private void setupTopNavigationView(){
        Log.d(TAG, "setupTopNavigationView: setting up TopNavigationView");
        // The shared helper styles the bar and wires navigation; this screen then marks menu
        // position ACTIVITY_NUM (1, the second item) as checked with its active icon.
        BottomNavigationViewEx topNavigationView = findViewById(R.id.topNavViewBar);

        TopNavigationViewHelper.setupTopNavigationView(topNavigationView);
        TopNavigationViewHelper.enableNavigation(mContext,topNavigationView);

        MenuItem menuItem = topNavigationView.getMenu().getItem(ACTIVITY_NUM);
        //remplacer l'icone par une autre
        menuItem.setIcon(R.drawable.ic_nav_zapping_active);
        menuItem.setChecked(true);
    }


    /*********************************************************
     */
    /**************       Firebase Setup       ***************/
    /*********************************************************
     */
    private void checkCurrentUser(FirebaseUser user){
        Log.d(TAG, "checkCurrentUser: checking if user is logged in");
        // With no user, Login is started but this activity is not finished.
        if(user == null){
            Intent intent = new Intent(mContext, Login.class);
            startActivity(intent);
        }
    }

    /**
     * A malformed policy string leaves privacyUrl null, and the builder receives it that way. The
     * form offers personalized, non-personalized and ad-free options; the status it closes with is
     * not acted on here.
     */
    private void displayConsentForm(){
        URL privacyUrl = null;

        try {
            privacyUrl = new URL(mContext.getString(R.string.privacy_policy_tml));
        }catch (MalformedURLException e){
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        // Showing waits for this callback because the form has no content until
                        // loading completes.
                        form.show();
                    }

                    @Override
                    public void onConsentFormError(String s) {
                        //When there is an error
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean aBoolean) {
                        //when user completes the form
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        // Loading runs asynchronously; display happens in onConsentFormLoaded.
        form.load();
    }

    /**
     * Only gets the FirebaseAuth instance and builds the listener, which sends a null user to
     * Login through checkCurrentUser.
     */
    private void setupFirebaseAuth(){
        Log.d(TAG, "setupFirebaseAuth: check user");
        mAuth = FirebaseAuth.getInstance();

        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                checkCurrentUser(user);
                if(user!=null){
                    Log.d(TAG, "onAuthStateChanged: signed_in:" + user.getUid());
                }else{
                    Log.d(TAG, "onAuthStateChanged: signed_out");
                }
            }
        };
    }

    /**
     * Registers the listener, checks the session, then for a signed-in user reloads the profile
     * from preferences so that anything written under that key since onCreate is used. The token
     * sync and the profile fetch then run asynchronously on the same userServeur object; each
     * saves the whole object, and the profile setters do not touch the token, so neither save
     * undoes the other's change.
     */
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
        checkCurrentUser(mAuth.getCurrentUser());
        //token d'initializer
        FirebaseUser firebaseUser = mAuth.getCurrentUser();
        if(firebaseUser!= null){
            String uid = firebaseUser.getUid();
            if(uid!=null){
                mPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
                gson = new Gson();
                //UserServeur
                String json3 = mPrefs.getString("userServeur_divorcee", "");
                userServeur = gson.fromJson(json3, UserServeur.class);
                if(userServeur == null){
                    userServeur = new UserServeur();
                }
                guardarToken(uid);
                // Compares against the user id of the profile just reloaded.
                guardarUserUid(uid);
            }
        }
    }

/**
 * Removing the listener in the matching stop callback keeps an auth change while the screen is
 * hidden from starting Login.
 */
public void onStop() {
    super.onStop();
        if (mAuthListener!= null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
}

    /**
     * Overriding without calling super means Back neither finishes this activity nor returns to
     * the screen behind it.
     */
    @Override
    public void onBackPressed() {
        // bouton retour désactivé
    }

    /**
     * Resumes the banner paused in onPause.
     */
    protected void onResume() {
        super.onResume();
        if (ad_View != null) {
            ad_View.resume();
        }
    }

    /**
     * Pauses the banner while the activity is not in the foreground.
     */
    protected void onPause() {
        super.onPause();
        if (ad_View != null) {
            ad_View.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        if (ad_View != null) {
            ad_View.destroy();
        }
        super.onDestroy();
    }

}
