/*
 * Shows the profile of a matched user. The card passed in the intent under "classUser" supplies
 * the name, age and ids at once, and its ids drive a POST whose first "userSrever" entry fills a
 * UserServeur. That object's fields then fill the text views, the distance label and the photo
 * carousel. The signed-in user, stored as JSON in shared preferences, gives the other end of the
 * distance and the reporter's ids for the report request, which is sent only after the user
 * confirms. The floating button passes the same card on to ChatActivity, and the ad view pauses,
 * resumes and is destroyed along with the activity.
 */
package com.alvelio.ima.divorcee.Matched;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.alvelio.ima.divorcee.Chat.ChatActivity;
import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.Cards;
import com.alvelio.ima.divorcee.Utils.GPS;
import com.alvelio.ima.divorcee.Utils.UserServeur;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCheckinMatched extends AppCompatActivity {
    private static final String TAG = "ProfileCheckinMatched";

    /**
     * Kept so the response callback, an anonymous class, can load strings without writing
     * ProfileCheckinMatched.this.
     */
    private Context mContext = this;
    private Toolbar toolbar;
    private TextView userName;
    private TextView profile_description;
    private TextView profile_name;
    private TextView profile_dateOfBirth;
    private TextView profile_occupation;
    /**
     * The viewed user's card from the intent; onCreate uses it without a null check, so the
     * activity must be started with the "classUser" extra.
     */
    private Cards cards;
    private CarouselView carouselView;
    private GPS gps;
    private AdView ad_View;
    private SharedPreferences mPrefs;
    private Gson gson;

    private Intent chatIntent;

    private TextView profile_sex;
    private TextView profile_preferSex;

    private TextView profile_ville;
    private TextView profile_etat;
    private TextView profile_taille;
    private TextView profile_poids;
    private TextView profile_niveau;
    private TextView profile_distance;
    private TextView profile_enfants;
    private TextView profile_fumer;
    private TextView profile_alcool;
    private TextView profile_pays;

    /**
     * The viewed user, empty until the profile request answers and filled only by that response;
     * the empty-carousel listener reads its sex.
     */
    private UserServeur userServeur;
    /**
     * The signed-in user read from preferences, or an empty UserServeur when nothing usable is
     * stored, so it is never null after onCreate.
     */
    private UserServeur userServeurPrincipal;

    /**
     * Photo URLs in carousel order: position p of the carousel shows entry p, and the page count
     * is set to this list's size.
     */
    private ArrayList<String> sampleImages = new ArrayList<>();
    /**
     * Whole-number distance from gps.calculateDistance, used to pick between the plain and the "K"
     * label.
     */
    private int distance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_checkin_matched);

        // The extra is Serializable, so the cast gives back the Cards object the caller put in
        // under the same key.
        cards = (Cards)getIntent().getSerializableExtra("classUser");
        Log.d(TAG, "onCreate: cards name is" + cards.getName() );

        // Built once here; the card is attached on each click, so the chat always gets the user
        // shown on this screen.
        chatIntent = new Intent(ProfileCheckinMatched.this, ChatActivity.class);


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                        // open the chat with the matched user
                        chatIntent.putExtra("classUser",cards);
                        startActivity(chatIntent);
            }
        });

        profile_description = findViewById(R.id.profile_description);

        profile_sex = findViewById(R.id.profile_sex);
        profile_preferSex = findViewById(R.id.profile_preferSex);

        profile_dateOfBirth = findViewById(R.id.profile_dateOfBirth);

        profile_ville = findViewById(R.id.profile_ville);
        profile_etat = findViewById(R.id.profile_etat);
        profile_taille = findViewById(R.id.profile_taille);
        profile_poids = findViewById(R.id.profile_poids);
        profile_occupation = findViewById(R.id.profile_occupation);
        profile_niveau = findViewById(R.id.profile_niveau);
        profile_enfants = findViewById(R.id.profile_enfants);
        profile_fumer = findViewById(R.id.profile_fumer);
        profile_alcool = findViewById(R.id.profile_alcool);
        profile_pays = findViewById(R.id.profile_pays);

        profile_name = findViewById(R.id.profile_name);
        profile_distance = findViewById(R.id.profile_distance);

        carouselView = findViewById(R.id.carouselView);

        // get serveur data before we load image
        userServeur = new UserServeur();


        ad_View = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is requested right away, independently of the profile request.
        ad_View.loadAd(adRequest);


        gps = new GPS(ProfileCheckinMatched.this);

        //Get the application preferences
        mPrefs = getSharedPreferences("MySharedPref",MODE_PRIVATE);
        gson = new Gson();

        // read the userServeur shared preferances in order to compare cordinadas GPS with user profile
        String jsonSignIn = mPrefs.getString("userServeur_divorcee", "");
        // Gson returns null for the empty default string, which the fallback below turns into an
        // empty user.
        userServeurPrincipal = gson.fromJson(jsonSignIn, UserServeur.class);

        // fall back to an empty user when nothing is stored
        if (userServeurPrincipal == null) {
            userServeurPrincipal = new UserServeur() ;
        }

        AndroidNetworking.initialize(getApplicationContext());
        // The request is asynchronous: onCreate goes on to fill the name and toolbar from the
        // card, and the views below are filled only when the response arrives.
        AndroidNetworking.post("https://divorcee-api.example/crudAppDivorcee/getUserById.php")
                .addBodyParameter("user_id", cards.getuI())
                .addBodyParameter("userIdBd", cards.getIdBd())
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // first user of the "userSrever" array
                            JSONArray jsonArray = response.getJSONArray("userSrever");
                            // An empty array makes getJSONObject throw JSONException, so nothing
                            // below runs and the views keep their layout text.
                            JSONObject jsonobject = jsonArray.getJSONObject(0);

                                // store data download in user class
                                userServeur.setIdBd(jsonobject.getString("ID"));
                                userServeur.setUser_id(jsonobject.getString("user_id"));
                                userServeur.setEmail(jsonobject.getString("email"));
                                userServeur.setUsername(jsonobject.getString("username"));
                                userServeur.setDescription(jsonobject.getString("description"));
                                userServeur.setSex(jsonobject.getString("sex"));
                                userServeur.setPreferSex(jsonobject.getString("preferSex"));
                                userServeur.setAge(jsonobject.getString("age"));
                                userServeur.setProfileImageUrl(jsonobject.getString("profileImageUrl"));
                                userServeur.setProfileImageUrl2(jsonobject.getString("profileImageUrl2"));
                                userServeur.setProfileImageUrl3(jsonobject.getString("profileImageUrl3"));
                                userServeur.setProfileImageUrl4(jsonobject.getString("profileImageUrl4"));
                                userServeur.setProfileImageUrl5(jsonobject.getString("profileImageUrl5"));
                                userServeur.setProfileImageUrl6(jsonobject.getString("profileImageUrl6"));
                                userServeur.setLatitude(jsonobject.getString("latitude"));
                                userServeur.setLongtitude(jsonobject.getString("longtitude"));
                                userServeur.setVille(jsonobject.getString("ville"));
                                userServeur.setEtat(jsonobject.getString("etat"));
                                userServeur.setTaille(jsonobject.getString("taille"));
                                userServeur.setPoids(jsonobject.getString("poids"));
                                userServeur.setOccupation(jsonobject.getString("occupation"));
                                userServeur.setNiveau(jsonobject.getString("niveau"));
                                userServeur.setEnfants(jsonobject.getString("enfants"));
                                userServeur.setFumer(jsonobject.getString("fumer"));
                                userServeur.setAlcool(jsonobject.getString("alcool"));
                                // Locale.ROOT keeps the upper-casing the same on every device
                                // locale, so the code matches a resource name wherever the app
                                // runs.
                                userServeur.setPaysCode(jsonobject.getString("paysCode").toUpperCase(Locale.ROOT));


                            profile_description.setText(userServeur.getDescription());

                            // Only the codes "F" and "H" are mapped; any other value leaves the
                            // view with its layout text, and at most one of each pair can match.
                            if ("F".equals(userServeur.getSex())) {
                                profile_sex.setText(getString(R.string.mujer));
                            }
                            if ("H".equals(userServeur.getSex())) {
                                profile_sex.setText(getString(R.string.hombre));
                            }
                            if ("F".equals(userServeur.getPreferSex())) {
                                profile_preferSex.setText(getString(R.string.mujer));
                            }
                            if ("H".equals(userServeur.getPreferSex())) {
                                profile_preferSex.setText(getString(R.string.hombre));
                            }



                            // Each of these server values names a string resource; a value that
                            // names none (an empty one, say) is shown as it is.
                            profile_etat.setText(texteRessource(userServeur.getEtat()));
                            profile_niveau.setText(texteRessource(userServeur.getNiveau()));
                            profile_enfants.setText(texteRessource(userServeur.getEnfants()));
                            profile_fumer.setText(texteRessource(userServeur.getFumer()));
                            profile_alcool.setText(texteRessource(userServeur.getAlcool()));


                            profile_occupation.setText(userServeur.getOccupation());
                            profile_dateOfBirth.setText(userServeur.getAge());
                            profile_ville.setText(userServeur.getVille());
                            profile_taille.setText(userServeur.getTaille());
                            profile_poids.setText(userServeur.getPoids());

                             // Only a non-empty country code is looked up; with an empty one the
                             // view keeps its layout text.
                             if ( userServeur.getPaysCode().length() > 0 ) {
                                 profile_pays.setText(texteRessource(userServeur.getPaysCode().toUpperCase(Locale.ROOT)));
                             }

                            // An empty coordinate counts as 0.0; any other text goes to
                            // Double.parseDouble, which throws NumberFormatException for
                            // non-numeric input, and this catch block does not handle that
                            // exception.
                            Double latitudeUser =   "".equals(userServeur.getLatitude()) ? 0.0 : Double.parseDouble(userServeur.getLatitude())  ;
                            Double longtitudeUser =   "".equals(userServeur.getLongtitude()) ? 0.0 : Double.parseDouble(userServeur.getLongtitude())  ;

                            Double latitudeUserPrincipal =   "".equals(userServeurPrincipal.getLatitude()) ? 0.0 : Double.parseDouble(userServeurPrincipal.getLatitude())  ;
                            Double longtitudeUserPrincipal =   "".equals(userServeurPrincipal.getLongtitude()) ? 0.0 : Double.parseDouble(userServeurPrincipal.getLongtitude())  ;

                            // get distance in Miles between the tow locations
                            distance = gps.calculateDistance(latitudeUser,longtitudeUser,latitudeUserPrincipal,longtitudeUserPrincipal);
                            // dislay distance in K miles or miles
                            if (distance >= 1000 ) {
                                // Thousands rounded to one decimal: 12345 gives 12.345, times 10
                                // is 123.45, which rounds to 123, and divided by 10 that is 12.3,
                                // shown as "12.3K ". 1000 gives "1.0K ", and 999 takes the plain
                                // branch.
                                profile_distance.setText((double)Math.round(distance/1000.0 * 10) / 10 + "K " +  mContext.getString(R.string.mile_away));
                            }else {
                                profile_distance.setText(distance + " " +  mContext.getString(R.string.mile_away));
                            }



                                    // The six URLs are checked in order and empty ones are
                                    // skipped, so if only the first and third are set, they become
                                    // positions 0 and 1.
                                    if (userServeur.getProfileImageUrl().length() > 0) {
                                        sampleImages.add(userServeur.getProfileImageUrl());
                                    }
                                    if (userServeur.getProfileImageUrl2().length() > 0) {
                                        sampleImages.add(userServeur.getProfileImageUrl2());
                                    }
                                    if (userServeur.getProfileImageUrl3().length() > 0) {
                                        sampleImages.add(userServeur.getProfileImageUrl3());
                                    }
                                    if (userServeur.getProfileImageUrl4().length() > 0) {
                                        sampleImages.add(userServeur.getProfileImageUrl4());
                                    }
                                    if (userServeur.getProfileImageUrl5().length() > 0) {
                                        sampleImages.add(userServeur.getProfileImageUrl5());
                                    }
                                    if (userServeur.getProfileImageUrl6().length() > 0) {
                                        sampleImages.add(userServeur.getProfileImageUrl6());
                                    }

                            if (sampleImages.size() > 0) {
                                carouselView.setImageListener(imageListener);
                            } else {
                                // The one empty entry makes the page count 1, so the carousel has
                                // a single page for the default picture.
                                sampleImages.add(""); // single page for the default picture
                                carouselView.setImageListener(imageListenerVide);

                            }

                            // Setting the count from the list size keeps every carousel position
                            // inside sampleImages.
                            carouselView.setPageCount(sampleImages.size());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A failed request leaves every server-filled view as laid out and sets no
                    // carousel pages; only the name, age and toolbar from the card are shown.
                    @Override
                    public void onError(ANError anError) {

                    }
                });


        // Comes from the card, so it shows even if the profile request fails.
        profile_name.setText(cards.getName() + ", " + cards.getAge());


        toolbar = findViewById(R.id.profile_checkin_matched_toolbar);
        setSupportActionBar(toolbar);
        // The navigation arrow simply closes the screen, going back to whatever started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

      ActionBar actionBar = getSupportActionBar();

      // The default title is hidden, and the inflated custom view shows the name in its place.
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowCustomEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);

      LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated with no parent; setCustomView then places it in the action bar.
      View  actionBarView = inflater.inflate(R.layout.custom_profile_checkin_bar,null);

      actionBar.setCustomView(actionBarView);

      // This view lives in the custom bar, so it can only be found after setCustomView has
      // attached it.
      userName = findViewById(R.id.custom_profile_name);


        userName.setText(cards.getName());

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toolbar_profile_checkin_matched, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // Only the report item is handled here, always with "r"; other items go to the default
            // handling.
            case R.id.action_reportar:
                reportarBloquearContacto("r");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for confirmation, then posts rb as "reportar_bloquear": "r" uses the report title and
     * button text, and any other value uses the block ones. Nothing is sent when the user cancels.
     */
    private void reportarBloquearContacto(final String rb) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String Action = "";
        if ("r".equals(rb)) {
            builder.setTitle(R.string.estas_seguro_de_reportar_contacto);
            Action =   getResources().getString(R.string.ok_reportar);
        } else {
            builder.setTitle(R.string.estas_seguro_de_bloquear_contacto);
            Action =   getResources().getString(R.string.ok_bloquear);
        }

        // The request is built only inside the positive button's handler, so dismissing the dialog
        // sends nothing.
        builder.setPositiveButton(Action, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Initialized again before this request, as onCreate does before its own.
                AndroidNetworking.initialize(getApplicationContext());
                // The viewed user's ids come from the card the screen was opened with, so they
                // are there before the profile request answers, and if it fails.
                AndroidNetworking.post("https://divorcee-api.example/crudAppDivorcee/insert_reportar_bloquear_contacto.php")
                        .addBodyParameter("currentUID", userServeurPrincipal.getUser_id())
                        .addBodyParameter("currentUIDBd", userServeurPrincipal.getIdBd())
                        .addBodyParameter("userId", cards.getuI())
                        .addBodyParameter("userIdBd", cards.getIdBd())
                        .addBodyParameter("reportar_bloquear", rb)
                        .setTag("test")
                        .setPriority(Priority.LOW)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            // Both outcomes are ignored, so the user gets no message after a
                            // report either way.
                            @Override
                            public void onResponse(JSONObject response) {

                            }
                            @Override
                            public void onError(ANError error) {

                            }
                        });

            }
        });
        // A null listener means the negative button only closes the dialog.
        builder.setNegativeButton(getResources().getString(R.string.cancelar), null);

        builder.create().show();
    }




    /**
     * Used when at least one photo URL exists: Glide loads the URL at the carousel position into
     * the page, and CENTER_CROP fills the page without distortion.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            Glide.with(getApplicationContext()).load(sampleImages.get(position)).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }
    };
    /**
     * Used when no photo URL exists, for the single page that the placeholder entry creates.
     */
    ImageListener imageListenerVide = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {

            // The women's default picture is shown for "F"; every other value, including an empty
            // one before the response, gets the men's.
            if ("F".equals(userServeur.getSex())) {
                sampleImages.add(userServeur.getProfileImageUrl6());
                Glide.with(getApplicationContext()).load(R.drawable.default_woman).into(imageView);
            } else {
                Glide.with(getApplicationContext()).load(R.drawable.default_man).into(imageView);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers onCreate failing before the ad view was found.
        if (ad_View != null) {
            ad_View.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ad_View != null) {
            ad_View.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before the activity's own teardown runs.
        if (ad_View != null) {
            ad_View.destroy();
        }
        super.onDestroy();
    }

    /** The string resource named by a server value, or the value itself when none has that name. */
    private String texteRessource(String nom) {
        // getIdentifier returns 0 when no string resource has that name; then the raw value is
        // returned, so a server value with no matching string shows as sent.
        int id = getResources().getIdentifier(nom, "string", getPackageName());
        return id != 0 ? getString(id) : nom;
    }
}
