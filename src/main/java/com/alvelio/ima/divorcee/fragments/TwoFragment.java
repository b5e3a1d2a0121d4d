/*
 * Shows an editable set of search filters and saves them as JSON in the app's private
 * SharedPreferences. The filters are the wanted gender, a photo flag, a no-children flag, age,
 * height and weight ranges, a maximum distance and a country. onCreateView reads the saved
 * criteria and the user's profile with Gson, using new objects when nothing is stored. It then
 * builds the country suggestion list, copies the saved values into the widgets, and only after
 * that attaches listeners, so filling the form does not write back into the criteria. Each
 * listener edits the one criteresRecherche object in memory, and nothing reaches storage until the
 * save button calls guardarBtnBuscar. The distance section is shown only when the chosen country
 * code matches the profile's code, which setMenuVisibility reloads each time the fragment becomes
 * visible.
 */
package com.alvelio.ima.divorcee.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.AutoCompleteCountryAdapter;
import com.alvelio.ima.divorcee.Utils.Country;
import com.alvelio.ima.divorcee.Utils.CriteresRecherche;
import com.alvelio.ima.divorcee.Utils.UserServeur;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import java.util.ArrayList;

/**
 * Nearly every field below stays null until onCreateView fills it, so any method that reads them
 * depends on the view having been created first.
 */
public class TwoFragment  extends Fragment{
    private static final String TAG = "SettingsActivity";

    /**
     * Root of the inflated layout, set in onCreateView and searched by every findViewById there,
     * since it is not yet attached to the activity while onCreateView runs.
     */
    private View view;
    /**
     * The "MySharedPref" preference file, opened in onCreateView. Both the saved criteria and the
     * user profile are read from it as JSON strings, and guardarBtnBuscar writes the criteria back
     * to it.
     */
    private SharedPreferences mPrefs;
    /**
     * Profile as last read from the "userServeur_divorcee" key; here only its country code is
     * used, to decide whether the distance section applies.
     */
    private UserServeur userServeur;
    /**
     * Working copy of the search filters. Every widget listener writes into this object and
     * guardarBtnBuscar serializes all of it; numeric values are kept as strings and parsed with
     * Integer.parseInt when shown.
     */
    private CriteresRecherche criteresRecherche;
    /**
     * One Gson instance, created in onCreateView and used both to read the two stored objects and
     * to write the criteria back.
     */
    private Gson gson;
    private String buscar_distance = "";
    
    
    /**
     * Single-thumb bar for the maximum distance; its progress is the number shown in distance_text
     * followed by " Km".
     */
    private SeekBar distance;
    /**
     * The listeners keep man and woman opposite to each other, while image_yes and sin_hijos each
     * mirror one boolean of the criteria.
     */
    private SwitchCompat man, woman , image_yes , sin_hijos;
    /**
     * Labels echoing current values, such as "25-40" for age, with "cm" appended for height and
     * "kg" for weight.
     */
    private TextView distance_text, age_range, altura_range, peso_range;
    /**
     * Two-thumb bars whose selected minimum and maximum are copied into the criteria as strings by
     * the listeners attached near the end of onCreateView.
     */
    private RangeSeekBar ageRangeSeekbar;
    private RangeSeekBar alturaRangeSeekbar;
    private RangeSeekBar pesoRangeSeekbar;
    /**
     * Country search field. It is disabled once a country is chosen or restored, so the only way
     * to pick another country is through cancelButton.
     */
    private AppCompatAutoCompleteTextView autoCompleteTextView;
    /**
     * Shown while a country is set and made INVISIBLE when it is cleared; INVISIBLE keeps its
     * space, so surrounding views do not move.
     */
    private ImageButton cancelButton;
    private AutoCompleteCountryAdapter autoCompleteCountryAdapter;
    /**
     * Selectable countries, built in onCreateView with display names read from string resources in
     * the current locale.
     */
    private ArrayList<Country> countryArrayList;

    /**
     * The fragment framework calls this when the fragment's menu visibility changes. On becoming
     * visible it re-reads the profile, so the country click handler compares against the latest
     * stored country. It reads mPrefs and gson, which onCreateView assigns, and it updates no
     * widget, so a screen already on display keeps its distance-section state.
     */
    public void setMenuVisibility(boolean visible)
    {
        super.setMenuVisibility(visible);
        // Nothing is done when the fragment is hidden.
        if (visible) {
            // A missing key yields "", and Gson returns null for empty input, so the check below
            // falls back to an empty profile.
            String json_userServeur = mPrefs.getString("userServeur_divorcee", "");
            userServeur = gson.fromJson(json_userServeur, UserServeur.class);
            if(userServeur == null) {
                userServeur = new UserServeur();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the screen in a fixed order: load stored state, build the country list and adapter,
     * find widgets, copy saved values into them, then attach listeners. criteresRecherche is
     * reloaded from storage here each time, so edits not saved through guardarBtnBuscar are
     * dropped whenever the view is recreated.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_filtro_buscar_fragment, container, false);
        // getActivity() is used directly, so the fragment must be attached when the view is
        // created.
        mPrefs = getActivity().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        gson = new Gson();
        // Same fallback as for the profile: an empty stored string gives null from Gson, and a new
        // CriteresRecherche is used instead. Its initial values then drive every widget set below.
        String criteresRecherche_json = mPrefs.getString("criteresRecherche", "");
        criteresRecherche = gson.fromJson(criteresRecherche_json, CriteresRecherche.class);
        if(criteresRecherche == null) {
            criteresRecherche = new CriteresRecherche();
        }
        String json_userServeur = mPrefs.getString("userServeur_divorcee", "");
        userServeur = gson.fromJson(json_userServeur, UserServeur.class);
        if(userServeur == null){
            userServeur = new UserServeur();
        }
        // Each entry pairs a flag drawable, a display name from the string resource named after
        // the two-letter code, and the code itself. The 249 entries are added in this order, and
        // the adapter receives the list as built.
        countryArrayList = new ArrayList<>();
        // The codes are passed in upper case, the same form that the selection handler stores and
        // that the restore path uses as a resource name.
        Country c1 = new Country(R.drawable.af, getString(R.string.AF), "AF");
        countryArrayList.add(c1);
        Country c2 = new Country(R.drawable.ax, getString(R.string.AX), "AX");
        countryArrayList.add(c2);
        Country c3 = new Country(R.drawable.al, getString(R.string.AL), "AL");
        countryArrayList.add(c3);
        Country c4 = new Country(R.drawable.dz, getString(R.string.DZ), "DZ");
        countryArrayList.add(c4);
        Country c5 = new Country(R.drawable.as, getString(R.string.AS), "AS");
        countryArrayList.add(c5);
        Country c6 = new Country(R.drawable.ad, getString(R.string.AD), "AD");
        countryArrayList.add(c6);
        Country c7 = new Country(R.drawable.ao, getString(R.string.AO), "AO");
        countryArrayList.add(c7);
        Country c8 = new Country(R.drawable.ai, getString(R.string.AI), "AI");
        countryArrayList.add(c8);
        Country c9 = new Country(R.drawable.aq, getString(R.string.AQ), "AQ");
        countryArrayList.add(c9);
        Country c10 = new Country(R.drawable.ag, getString(R.string.AG), "AG");
        countryArrayList.add(c10);
        Country c11 = new Country(R.drawable.ar, getString(R.string.AR), "AR");
        countryArrayList.add(c11);
        Country c12 = new Country(R.drawable.am, getString(R.string.AM), "AM");
        countryArrayList.add(c12);
        Country c13 = new Country(R.drawable.aw, getString(R.string.AW), "AW");
        countryArrayList.add(c13);
        Country c14 = new Country(R.drawable.au, getString(R.string.AU), "AU");
        countryArrayList.add(c14);
        Country c15 = new Country(R.drawable.at, getString(R.string.AT), "AT");
        countryArrayList.add(c15);
        Country c16 = new Country(R.drawable.az, getString(R.string.AZ), "AZ");
        countryArrayList.add(c16);
        Country c17 = new Country(R.drawable.bs, getString(R.string.BS), "BS");
        countryArrayList.add(c17);
        Country c18 = new Country(R.drawable.bh, getString(R.string.BH), "BH");
        countryArrayList.add(c18);
        Country c19 = new Country(R.drawable.bd, getString(R.string.BD), "BD");
        countryArrayList.add(c19);
        Country c20 = new Country(R.drawable.bb, getString(R.string.BB), "BB");
        countryArrayList.add(c20);
        Country c21 = new Country(R.drawable.by, getString(R.string.BY), "BY");
        countryArrayList.add(c21);
        Country c22 = new Country(R.drawable.be, getString(R.string.BE), "BE");
        countryArrayList.add(c22);
        Country c23 = new Country(R.drawable.bz, getString(R.string.BZ), "BZ");
        countryArrayList.add(c23);
        Country c24 = new Country(R.drawable.bj, getString(R.string.BJ), "BJ");
        countryArrayList.add(c24);
        Country c25 = new Country(R.drawable.bm, getString(R.string.BM), "BM");
        countryArrayList.add(c25);
        Country c26 = new Country(R.drawable.bt, getString(R.string.BT), "BT");
        countryArrayList.add(c26);
        Country c27 = new Country(R.drawable.bo, getString(R.string.BO), "BO");
        countryArrayList.add(c27);
        Country c28 = new Country(R.drawable.bq, getString(R.string.BQ), "BQ");
        countryArrayList.add(c28);
        Country c29 = new Country(R.drawable.ba, getString(R.string.BA), "BA");
        countryArrayList.add(c29);
        Country c30 = new Country(R.drawable.bw, getString(R.string.BW), "BW");
        countryArrayList.add(c30);
        Country c31 = new Country(R.drawable.bv, getString(R.string.BV), "BV");
        countryArrayList.add(c31);
        Country c32 = new Country(R.drawable.br, getString(R.string.BR), "BR");
        countryArrayList.add(c32);
        Country c33 = new Country(R.drawable.io, getString(R.string.IO), "IO");
        countryArrayList.add(c33);
        Country c34 = new Country(R.drawable.bn, getString(R.string.BN), "BN");
        countryArrayList.add(c34);
        Country c35 = new Country(R.drawable.bg, getString(R.string.BG), "BG");
        countryArrayList.add(c35);
        Country c36 = new Country(R.drawable.bf, getString(R.string.BF), "BF");
        countryArrayList.add(c36);
        Country c37 = new Country(R.drawable.bi, getString(R.string.BI), "BI");
        countryArrayList.add(c37);
        Country c38 = new Country(R.drawable.cv, getString(R.string.CV), "CV");
        countryArrayList.add(c38);
        Country c39 = new Country(R.drawable.kh, getString(R.string.KH), "KH");
        countryArrayList.add(c39);
        Country c40 = new Country(R.drawable.cm, getString(R.string.CM), "CM");
        countryArrayList.add(c40);
        Country c41 = new Country(R.drawable.ca, getString(R.string.CA), "CA");
        countryArrayList.add(c41);
        Country c42 = new Country(R.drawable.ky, getString(R.string.KY), "KY");
        countryArrayList.add(c42);
        Country c43 = new Country(R.drawable.cf, getString(R.string.CF), "CF");
        countryArrayList.add(c43);
        Country c44 = new Country(R.drawable.td, getString(R.string.TD), "TD");
        countryArrayList.add(c44);
        Country c45 = new Country(R.drawable.cl, getString(R.string.CL), "CL");
        countryArrayList.add(c45);
        Country c46 = new Country(R.drawable.cn, getString(R.string.CN), "CN");
        countryArrayList.add(c46);
        Country c47 = new Country(R.drawable.cx, getString(R.string.CX), "CX");
        countryArrayList.add(c47);
        Country c48 = new Country(R.drawable.cc, getString(R.string.CC), "CC");
        countryArrayList.add(c48);
        Country c49 = new Country(R.drawable.co, getString(R.string.CO), "CO");
        countryArrayList.add(c49);
        Country c50 = new Country(R.drawable.km, getString(R.string.KM), "KM");
        countryArrayList.add(c50);
        Country c51 = new Country(R.drawable.cg, getString(R.string.CG), "CG");
        countryArrayList.add(c51);
        Country c52 = new Country(R.drawable.cd, getString(R.string.CD), "CD");
        countryArrayList.add(c52);
        Country c53 = new Country(R.drawable.ck, getString(R.string.CK), "CK");
        countryArrayList.add(c53);
        Country c54 = new Country(R.drawable.cr, getString(R.string.CR), "CR");
        countryArrayList.add(c54);
        Country c55 = new Country(R.drawable.ci, getString(R.string.CI), "CI");
        countryArrayList.add(c55);
        Country c56 = new Country(R.drawable.hr, getString(R.string.HR), "HR");
        countryArrayList.add(c56);
        Country c57 = new Country(R.drawable.cu, getString(R.string.CU), "CU");
        countryArrayList.add(c57);
        Country c58 = new Country(R.drawable.cw, getString(R.string.CW), "CW");
        countryArrayList.add(c58);
        Country c59 = new Country(R.drawable.cy, getString(R.string.CY), "CY");
        countryArrayList.add(c59);
        Country c60 = new Country(R.drawable.cz, getString(R.string.CZ), "CZ");
        countryArrayList.add(c60);
        Country c61 = new Country(R.drawable.dk, getString(R.string.DK), "DK");
        countryArrayList.add(c61);
        Country c62 = new Country(R.drawable.dj, getString(R.string.DJ), "DJ");
        countryArrayList.add(c62);
        Country c63 = new Country(R.drawable.dm, getString(R.string.DM), "DM");
        countryArrayList.add(c63);
        // The flag drawable for "DO" is named dob because do is a reserved word in Java and R
        // field names must be valid identifiers. The string resource DO is allowed because Java
        // names are case-sensitive.
        Country c64 = new Country(R.drawable.dob, getString(R.string.DO), "DO");
        countryArrayList.add(c64);
        Country c65 = new Country(R.drawable.ec, getString(R.string.EC), "EC");
        countryArrayList.add(c65);
        Country c66 = new Country(R.drawable.eg, getString(R.string.EG), "EG");
        countryArrayList.add(c66);
        Country c67 = new Country(R.drawable.sv, getString(R.string.SV), "SV");
        countryArrayList.add(c67);
        Country c68 = new Country(R.drawable.gq, getString(R.string.GQ), "GQ");
        countryArrayList.add(c68);
        Country c69 = new Country(R.drawable.er, getString(R.string.ER), "ER");
        countryArrayList.add(c69);
        Country c70 = new Country(R.drawable.ee, getString(R.string.EE), "EE");
        countryArrayList.add(c70);
        Country c71 = new Country(R.drawable.sz, getString(R.string.SZ), "SZ");
        countryArrayList.add(c71);
        Country c72 = new Country(R.drawable.et, getString(R.string.ET), "ET");
        countryArrayList.add(c72);
        Country c73 = new Country(R.drawable.fk, getString(R.string.FK), "FK");
        countryArrayList.add(c73);
        Country c74 = new Country(R.drawable.fo, getString(R.string.FO), "FO");
        countryArrayList.add(c74);
        Country c75 = new Country(R.drawable.fj, getString(R.string.FJ), "FJ");
        countryArrayList.add(c75);
        Country c76 = new Country(R.drawable.fi, getString(R.string.FI), "FI");
        countryArrayList.add(c76);
        Country c77 = new Country(R.drawable.fr, getString(R.string.FR), "FR");
        countryArrayList.add(c77);
        Country c78 = new Country(R.drawable.gf, getString(R.string.GF), "GF");
        countryArrayList.add(c78);
        Country c79 = new Country(R.drawable.pf, getString(R.string.PF), "PF");
        countryArrayList.add(c79);
        Country c80 = new Country(R.drawable.tf, getString(R.string.TF), "TF");
        countryArrayList.add(c80);
        Country c81 = new Country(R.drawable.ga, getString(R.string.GA), "GA");
        countryArrayList.add(c81);
        Country c82 = new Country(R.drawable.gm, getString(R.string.GM), "GM");
        countryArrayList.add(c82);
        Country c83 = new Country(R.drawable.ge, getString(R.string.GE), "GE");
        countryArrayList.add(c83);
        Country c84 = new Country(R.drawable.de, getString(R.string.DE), "DE");
        countryArrayList.add(c84);
        Country c85 = new Country(R.drawable.gh, getString(R.string.GH), "GH");
        countryArrayList.add(c85);
        Country c86 = new Country(R.drawable.gi, getString(R.string.GI), "GI");
        countryArrayList.add(c86);
        Country c87 = new Country(R.drawable.gr, getString(R.string.GR), "GR");
        countryArrayList.add(c87);
        Country c88 = new Country(R.drawable.gl, getString(R.string.GL), "GL");
        countryArrayList.add(c88);
        Country c89 = new Country(R.drawable.gd, getString(R.string.GD), "GD");
        countryArrayList.add(c89);
        Country c90 = new Country(R.drawable.gp, getString(R.string.GP), "GP");
        countryArrayList.add(c90);
        Country c91 = new Country(R.drawable.gu, getString(R.string.GU), "GU");
        countryArrayList.add(c91);
        Country c92 = new Country(R.drawable.gt, getString(R.string.GT), "GT");
        countryArrayList.add(c92);
        Country c93 = new Country(R.drawable.gg, getString(R.string.GG), "GG");
        countryArrayList.add(c93);
        Country c94 = new Country(R.drawable.gn, getString(R.string.GN), "GN");
        countryArrayList.add(c94);
        Country c95 = new Country(R.drawable.gw, getString(R.string.GW), "GW");
        countryArrayList.add(c95);
        Country c96 = new Country(R.drawable.gy, getString(R.string.GY), "GY");
        countryArrayList.add(c96);
        Country c97 = new Country(R.drawable.ht, getString(R.string.HT), "HT");
        countryArrayList.add(c97);
        Country c98 = new Country(R.drawable.hm, getString(R.string.HM), "HM");
        countryArrayList.add(c98);
        Country c99 = new Country(R.drawable.va, getString(R.string.VA), "VA");
        countryArrayList.add(c99);
        Country c100 = new Country(R.drawable.hn, getString(R.string.HN), "HN");
        countryArrayList.add(c100);
        Country c101 = new Country(R.drawable.hk, getString(R.string.HK), "HK");
        countryArrayList.add(c101);
        Country c102 = new Country(R.drawable.hu, getString(R.string.HU), "HU");
        countryArrayList.add(c102);
        Country c103 = new Country(R.drawable.is, getString(R.string.IS), "IS");
        countryArrayList.add(c103);
        Country c104 = new Country(R.drawable.in, getString(R.string.IN), "IN");
        countryArrayList.add(c104);
        Country c105 = new Country(R.drawable.id, getString(R.string.ID), "ID");
        countryArrayList.add(c105);
        Country c106 = new Country(R.drawable.ir, getString(R.string.IR), "IR");
        countryArrayList.add(c106);
        Country c107 = new Country(R.drawable.iq, getString(R.string.IQ), "IQ");
        countryArrayList.add(c107);
        Country c108 = new Country(R.drawable.ie, getString(R.string.IE), "IE");
        countryArrayList.add(c108);
        Country c109 = new Country(R.drawable.im, getString(R.string.IM), "IM");
        countryArrayList.add(c109);
        Country c110 = new Country(R.drawable.il, getString(R.string.IL), "IL");
        countryArrayList.add(c110);
        Country c111 = new Country(R.drawable.it, getString(R.string.IT), "IT");
        countryArrayList.add(c111);
        Country c112 = new Country(R.drawable.jm, getString(R.string.JM), "JM");
        countryArrayList.add(c112);
        Country c113 = new Country(R.drawable.jp, getString(R.string.JP), "JP");
        countryArrayList.add(c113);
        Country c114 = new Country(R.drawable.je, getString(R.string.JE), "JE");
        countryArrayList.add(c114);
        Country c115 = new Country(R.drawable.jo, getString(R.string.JO), "JO");
        countryArrayList.add(c115);
        Country c116 = new Country(R.drawable.kz, getString(R.string.KZ), "KZ");
        countryArrayList.add(c116);
        Country c117 = new Country(R.drawable.ke, getString(R.string.KE), "KE");
        countryArrayList.add(c117);
        Country c118 = new Country(R.drawable.ki, getString(R.string.KI), "KI");
        countryArrayList.add(c118);
        Country c119 = new Country(R.drawable.kp, getString(R.string.KP), "KP");
        countryArrayList.add(c119);
        Country c120 = new Country(R.drawable.kr, getString(R.string.KR), "KR");
        countryArrayList.add(c120);
        Country c121 = new Country(R.drawable.kw, getString(R.string.KW), "KW");
        countryArrayList.add(c121);
        Country c122 = new Country(R.drawable.kg, getString(R.string.KG), "KG");
        countryArrayList.add(c122);
        Country c123 = new Country(R.drawable.la, getString(R.string.LA), "LA");
        countryArrayList.add(c123);
        Country c124 = new Country(R.drawable.lv, getString(R.string.LV), "LV");
        countryArrayList.add(c124);
        Country c125 = new Country(R.drawable.lb, getString(R.string.LB), "LB");
        countryArrayList.add(c125);
        Country c126 = new Country(R.drawable.ls, getString(R.string.LS), "LS");
        countryArrayList.add(c126);
        Country c127 = new Country(R.drawable.lr, getString(R.string.LR), "LR");
        countryArrayList.add(c127);
        Country c128 = new Country(R.drawable.ly, getString(R.string.LY), "LY");
        countryArrayList.add(c128);
        Country c129 = new Country(R.drawable.li, getString(R.string.LI), "LI");
        countryArrayList.add(c129);
        Country c130 = new Country(R.drawable.lt, getString(R.string.LT), "LT");
        countryArrayList.add(c130);
        Country c131 = new Country(R.drawable.lu, getString(R.string.LU), "LU");
        countryArrayList.add(c131);
        Country c132 = new Country(R.drawable.mo, getString(R.string.MO), "MO");
        countryArrayList.add(c132);
        Country c133 = new Country(R.drawable.mg, getString(R.string.MG), "MG");
        countryArrayList.add(c133);
        Country c134 = new Country(R.drawable.mw, getString(R.string.MW), "MW");
        countryArrayList.add(c134);
        Country c135 = new Country(R.drawable.my, getString(R.string.MY), "MY");
        countryArrayList.add(c135);
        Country c136 = new Country(R.drawable.mv, getString(R.string.MV), "MV");
        countryArrayList.add(c136);
        Country c137 = new Country(R.drawable.ml, getString(R.string.ML), "ML");
        countryArrayList.add(c137);
        Country c138 = new Country(R.drawable.mt, getString(R.string.MT), "MT");
        countryArrayList.add(c138);
        Country c139 = new Country(R.drawable.mh, getString(R.string.MH), "MH");
        countryArrayList.add(c139);
        Country c140 = new Country(R.drawable.mq, getString(R.string.MQ), "MQ");
        countryArrayList.add(c140);
        Country c141 = new Country(R.drawable.mr, getString(R.string.MR), "MR");
        countryArrayList.add(c141);
        Country c142 = new Country(R.drawable.mu, getString(R.string.MU), "MU");
        countryArrayList.add(c142);
        Country c143 = new Country(R.drawable.yt, getString(R.string.YT), "YT");
        countryArrayList.add(c143);
        Country c144 = new Country(R.drawable.mx, getString(R.string.MX), "MX");
        countryArrayList.add(c144);
        Country c145 = new Country(R.drawable.fm, getString(R.string.FM), "FM");
        countryArrayList.add(c145);
        Country c146 = new Country(R.drawable.md, getString(R.string.MD), "MD");
        countryArrayList.add(c146);
        Country c147 = new Country(R.drawable.mc, getString(R.string.MC), "MC");
        countryArrayList.add(c147);
        Country c148 = new Country(R.drawable.mn, getString(R.string.MN), "MN");
        countryArrayList.add(c148);
        Country c149 = new Country(R.drawable.me, getString(R.string.ME), "ME");
        countryArrayList.add(c149);
        Country c150 = new Country(R.drawable.ms, getString(R.string.MS), "MS");
        countryArrayList.add(c150);
        Country c151 = new Country(R.drawable.ma, getString(R.string.MA), "MA");
        countryArrayList.add(c151);
        Country c152 = new Country(R.drawable.mz, getString(R.string.MZ), "MZ");
        countryArrayList.add(c152);
        Country c153 = new Country(R.drawable.mm, getString(R.string.MM), "MM");
        countryArrayList.add(c153);
        Country c154 = new Country(R.drawable.na, getString(R.string.NA), "NA");
        countryArrayList.add(c154);
        Country c155 = new Country(R.drawable.nr, getString(R.string.NR), "NR");
        countryArrayList.add(c155);
        Country c156 = new Country(R.drawable.np, getString(R.string.NP), "NP");
        countryArrayList.add(c156);
        Country c157 = new Country(R.drawable.nl, getString(R.string.NL), "NL");
        countryArrayList.add(c157);
        Country c158 = new Country(R.drawable.nc, getString(R.string.NC), "NC");
        countryArrayList.add(c158);
        Country c159 = new Country(R.drawable.nz, getString(R.string.NZ), "NZ");
        countryArrayList.add(c159);
        Country c160 = new Country(R.drawable.ni, getString(R.string.NI), "NI");
        countryArrayList.add(c160);
        Country c161 = new Country(R.drawable.ne, getString(R.string.NE), "NE");
        countryArrayList.add(c161);
        Country c162 = new Country(R.drawable.ng, getString(R.string.NG), "NG");
        countryArrayList.add(c162);
        Country c163 = new Country(R.drawable.nu, getString(R.string.NU), "NU");
        countryArrayList.add(c163);
        Country c164 = new Country(R.drawable.nf, getString(R.string.NF), "NF");
        countryArrayList.add(c164);
        Country c165 = new Country(R.drawable.mk, getString(R.string.MK), "MK");
        countryArrayList.add(c165);
        Country c166 = new Country(R.drawable.mp, getString(R.string.MP), "MP");
        countryArrayList.add(c166);
        Country c167 = new Country(R.drawable.no, getString(R.string.NO), "NO");
        countryArrayList.add(c167);
        Country c168 = new Country(R.drawable.om, getString(R.string.OM), "OM");
        countryArrayList.add(c168);
        Country c169 = new Country(R.drawable.pk, getString(R.string.PK), "PK");
        countryArrayList.add(c169);
        Country c170 = new Country(R.drawable.pw, getString(R.string.PW), "PW");
        countryArrayList.add(c170);
        Country c171 = new Country(R.drawable.ps, getString(R.string.PS), "PS");
        countryArrayList.add(c171);
        Country c172 = new Country(R.drawable.pa, getString(R.string.PA), "PA");
        countryArrayList.add(c172);
        Country c173 = new Country(R.drawable.pg, getString(R.string.PG), "PG");
        countryArrayList.add(c173);
        Country c174 = new Country(R.drawable.py, getString(R.string.PY), "PY");
        countryArrayList.add(c174);
        Country c175 = new Country(R.drawable.pe, getString(R.string.PE), "PE");
        countryArrayList.add(c175);
        Country c176 = new Country(R.drawable.ph, getString(R.string.PH), "PH");
        countryArrayList.add(c176);
        Country c177 = new Country(R.drawable.pn, getString(R.string.PN), "PN");
        countryArrayList.add(c177);
        Country c178 = new Country(R.drawable.pl, getString(R.string.PL), "PL");
        countryArrayList.add(c178);
        Country c179 = new Country(R.drawable.pt, getString(R.string.PT), "PT");
        countryArrayList.add(c179);
        Country c180 = new Country(R.drawable.pr, getString(R.string.PR), "PR");
        countryArrayList.add(c180);
        Country c181 = new Country(R.drawable.qa, getString(R.string.QA), "QA");
        countryArrayList.add(c181);
        Country c182 = new Country(R.drawable.re, getString(R.string.RE), "RE");
        countryArrayList.add(c182);
        Country c183 = new Country(R.drawable.ro, getString(R.string.RO), "RO");
        countryArrayList.add(c183);
        Country c184 = new Country(R.drawable.ru, getString(R.string.RU), "RU");
        countryArrayList.add(c184);
        Country c185 = new Country(R.drawable.rw, getString(R.string.RW), "RW");
        countryArrayList.add(c185);
        Country c186 = new Country(R.drawable.bl, getString(R.string.BL), "BL");
        countryArrayList.add(c186);
        Country c187 = new Country(R.drawable.sh, getString(R.string.SH), "SH");
        countryArrayList.add(c187);
        Country c188 = new Country(R.drawable.kn, getString(R.string.KN), "KN");
        countryArrayList.add(c188);
        Country c189 = new Country(R.drawable.lc, getString(R.string.LC), "LC");
        countryArrayList.add(c189);
        Country c190 = new Country(R.drawable.mf, getString(R.string.MF), "MF");
        countryArrayList.add(c190);
        Country c191 = new Country(R.drawable.pm, getString(R.string.PM), "PM");
        countryArrayList.add(c191);
        Country c192 = new Country(R.drawable.vc, getString(R.string.VC), "VC");
        countryArrayList.add(c192);
        Country c193 = new Country(R.drawable.ws, getString(R.string.WS), "WS");
        countryArrayList.add(c193);
        Country c194 = new Country(R.drawable.sm, getString(R.string.SM), "SM");
        countryArrayList.add(c194);
        Country c195 = new Country(R.drawable.st, getString(R.string.ST), "ST");
        countryArrayList.add(c195);
        Country c196 = new Country(R.drawable.sa, getString(R.string.SA), "SA");
        countryArrayList.add(c196);
        Country c197 = new Country(R.drawable.sn, getString(R.string.SN), "SN");
        countryArrayList.add(c197);
        Country c198 = new Country(R.drawable.rs, getString(R.string.RS), "RS");
        countryArrayList.add(c198);
        Country c199 = new Country(R.drawable.sc, getString(R.string.SC), "SC");
        countryArrayList.add(c199);
        Country c200 = new Country(R.drawable.sl, getString(R.string.SL), "SL");
        countryArrayList.add(c200);
        Country c201 = new Country(R.drawable.sg, getString(R.string.SG), "SG");
        countryArrayList.add(c201);
        Country c202 = new Country(R.drawable.sx, getString(R.string.SX), "SX");
        countryArrayList.add(c202);
        Country c203 = new Country(R.drawable.sk, getString(R.string.SK), "SK");
        countryArrayList.add(c203);
        Country c204 = new Country(R.drawable.si, getString(R.string.SI), "SI");
        countryArrayList.add(c204);
        Country c205 = new Country(R.drawable.sb, getString(R.string.SB), "SB");
        countryArrayList.add(c205);
        Country c206 = new Country(R.drawable.so, getString(R.string.SO), "SO");
        countryArrayList.add(c206);
        Country c207 = new Country(R.drawable.za, getString(R.string.ZA), "ZA");
        countryArrayList.add(c207);
        Country c208 = new Country(R.drawable.gs, getString(R.string.GS), "GS");
        countryArrayList.add(c208);
        Country c209 = new Country(R.drawable.ss, getString(R.string.SS), "SS");
        countryArrayList.add(c209);
        Country c210 = new Country(R.drawable.es, getString(R.string.ES), "ES");
        countryArrayList.add(c210);
        Country c211 = new Country(R.drawable.lk, getString(R.string.LK), "LK");
        countryArrayList.add(c211);
        Country c212 = new Country(R.drawable.sd, getString(R.string.SD), "SD");
        countryArrayList.add(c212);
        Country c213 = new Country(R.drawable.sr, getString(R.string.SR), "SR");
        countryArrayList.add(c213);
        Country c214 = new Country(R.drawable.sj, getString(R.string.SJ), "SJ");
        countryArrayList.add(c214);
        Country c215 = new Country(R.drawable.se, getString(R.string.SE), "SE");
        countryArrayList.add(c215);
        Country c216 = new Country(R.drawable.ch, getString(R.string.CH), "CH");
        countryArrayList.add(c216);
        Country c217 = new Country(R.drawable.sy, getString(R.string.SY), "SY");
        countryArrayList.add(c217);
        Country c218 = new Country(R.drawable.tw, getString(R.string.TW), "TW");
        countryArrayList.add(c218);
        Country c219 = new Country(R.drawable.tj, getString(R.string.TJ), "TJ");
        countryArrayList.add(c219);
        Country c220 = new Country(R.drawable.tz, getString(R.string.TZ), "TZ");
        countryArrayList.add(c220);
        Country c221 = new Country(R.drawable.th, getString(R.string.TH), "TH");
        countryArrayList.add(c221);
        Country c222 = new Country(R.drawable.tl, getString(R.string.TL), "TL");
        countryArrayList.add(c222);
        Country c223 = new Country(R.drawable.tg, getString(R.string.TG), "TG");
        countryArrayList.add(c223);
        Country c224 = new Country(R.drawable.tk, getString(R.string.TK), "TK");
        countryArrayList.add(c224);
        Country c225 = new Country(R.drawable.to, getString(R.string.TO), "TO");
        countryArrayList.add(c225);
        Country c226 = new Country(R.drawable.tt, getString(R.string.TT), "TT");
        countryArrayList.add(c226);
        Country c227 = new Country(R.drawable.tn, getString(R.string.TN), "TN");
        countryArrayList.add(c227);
        Country c228 = new Country(R.drawable.tr, getString(R.string.TR), "TR");
        countryArrayList.add(c228);
        Country c229 = new Country(R.drawable.tm, getString(R.string.TM), "TM");
        countryArrayList.add(c229);
        Country c230 = new Country(R.drawable.tc, getString(R.string.TC), "TC");
        countryArrayList.add(c230);
        Country c231 = new Country(R.drawable.tv, getString(R.string.TV), "TV");
        countryArrayList.add(c231);
        Country c232 = new Country(R.drawable.ug, getString(R.string.UG), "UG");
        countryArrayList.add(c232);
        Country c233 = new Country(R.drawable.ua, getString(R.string.UA), "UA");
        countryArrayList.add(c233);
        Country c234 = new Country(R.drawable.ae, getString(R.string.AE), "AE");
        countryArrayList.add(c234);
        Country c235 = new Country(R.drawable.gb, getString(R.string.GB), "GB");
        countryArrayList.add(c235);
        Country c236 = new Country(R.drawable.us, getString(R.string.US), "US");
        countryArrayList.add(c236);
        Country c237 = new Country(R.drawable.um, getString(R.string.UM), "UM");
        countryArrayList.add(c237);
        Country c238 = new Country(R.drawable.uy, getString(R.string.UY), "UY");
        countryArrayList.add(c238);
        Country c239 = new Country(R.drawable.uz, getString(R.string.UZ), "UZ");
        countryArrayList.add(c239);
        Country c240 = new Country(R.drawable.vu, getString(R.string.VU), "VU");
        countryArrayList.add(c240);
        Country c241 = new Country(R.drawable.ve, getString(R.string.VE), "VE");
        countryArrayList.add(c241);
        Country c242 = new Country(R.drawable.vn, getString(R.string.VN), "VN");
        countryArrayList.add(c242);
        Country c243 = new Country(R.drawable.vg, getString(R.string.VG), "VG");
        countryArrayList.add(c243);
        Country c244 = new Country(R.drawable.vi, getString(R.string.VI), "VI");
        countryArrayList.add(c244);
        Country c245 = new Country(R.drawable.wf, getString(R.string.WF), "WF");
        countryArrayList.add(c245);
        Country c246 = new Country(R.drawable.eh, getString(R.string.EH), "EH");
        countryArrayList.add(c246);
        Country c247 = new Country(R.drawable.ye, getString(R.string.YE), "YE");
        countryArrayList.add(c247);
        Country c248 = new Country(R.drawable.zm, getString(R.string.ZM), "ZM");
        countryArrayList.add(c248);
        Country c249 = new Country(R.drawable.zw, getString(R.string.ZW), "ZW");
        // Last entry; after it the list is complete and handed to the adapter, so any country
        // added later must come before the adapter is built.
        countryArrayList.add(c249);

        // Each suggestion row uses the country_autocomplete_row layout, and the adapter works
        // directly on countryArrayList.
        autoCompleteCountryAdapter = new AutoCompleteCountryAdapter(getActivity(), R.layout.country_autocomplete_row, countryArrayList);
        autoCompleteTextView = view.findViewById(R.id.autoCompleteTextView);
        // Suggestions appear only after at least three characters are typed, for example "Fra" but
        // not "Fr".
        autoCompleteTextView.setThreshold(3);
        autoCompleteTextView.setAdapter(autoCompleteCountryAdapter);
        cancelButton = view.findViewById(R.id.cancelButton);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from the adapter built on countryArrayList, so the cast to Country
                // holds for every suggestion.
                Country country = (Country)parent.getItemAtPosition(position);
                // The code is stored in upper case so it matches the form used for the resource
                // lookup in onCreateView. The comparison below ignores case.
                criteresRecherche.setPaysCode(country.getCode().toUpperCase());
                String country_name = country.getName();
                // Long names are cut to 27 characters plus "...". For example, a 35-character name
                // shows as its first 27 characters followed by "...", 30 in all; names of 27
                // characters or fewer are kept whole.
                if(country_name.length() > 27) {
                    country_name = country_name.substring(0, 27)+"...";
                }
                autoCompleteTextView.setText(country_name);
                // The shortened form is what is saved as paysName. The restore path shows paysName
                // when the country matches the profile's, so there a truncated name comes back
                // truncated.
                criteresRecherche.setPaysName(country_name);
                // Disabling the field stops further typing and suggestions; the cancel button,
                // shown next, is the way to undo the choice.
                autoCompleteTextView.setEnabled(false);
                cancelButton.setVisibility(View.VISIBLE);
                // The distance section applies only to the user's own country, and the length
                // check means an empty profile code never matches. The section is found through
                // the activity because by click time the fragment's view is part of the activity's
                // hierarchy.
                if(userServeur.getPaysCode().length() != 0 && userServeur.getPaysCode().equalsIgnoreCase(criteresRecherche.getPaysCode())) {
                    getActivity().findViewById(R.id.distancia_fragment).setVisibility(View.VISIBLE);
                } else {
                    getActivity().findViewById(R.id.distancia_fragment).setVisibility(View.GONE);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text and both country fields, so a later save stores empty strings
                // for code and name. The field is then re-enabled for a new search.
                autoCompleteTextView.setText("");
                criteresRecherche.setPaysCode("");
                criteresRecherche.setPaysName("");
                autoCompleteTextView.setEnabled(true);
                cancelButton.setVisibility(View.INVISIBLE);
            }
        });


        // Each widget is looked up in the fragment's own root; each id must exist in
        // activity_filtro_buscar_fragment, or the calls below fail with a NullPointerException.
        distance = view.findViewById(R.id.distance);
        man = view.findViewById(R.id.switch_man);
        woman = view.findViewById(R.id.switch_woman);
        image_yes = view.findViewById(R.id.switch_image_yes);
        sin_hijos = view.findViewById(R.id.switch_sin_hijos);
        distance_text = view.findViewById(R.id.distance_text);
        age_range = view.findViewById(R.id.age_range);
        ageRangeSeekbar = view.findViewById(R.id.ageRangeSeekbar);
        altura_range = view.findViewById(R.id.altura_range);
        alturaRangeSeekbar = view.findViewById(R.id.alturaRangeSeekbar);
        peso_range = view.findViewById(R.id.peso_range);
        pesoRangeSeekbar = view.findViewById(R.id.pesoRangeSeekbar);

        //Show the saved search criteria in the TextViews and range seek bars
        age_range.setText(criteresRecherche.getMinAge()+"-"+criteresRecherche.getMaxAge());
        // parseInt requires each stored string to be a plain integer; an empty or non-numeric
        // value throws NumberFormatException and the view is not created. No listener is attached
        // yet, so setting the thumbs does not write back.
        ageRangeSeekbar.setSelectedMinValue(Integer.parseInt(criteresRecherche.getMinAge()));
        ageRangeSeekbar.setSelectedMaxValue(Integer.parseInt(criteresRecherche.getMaxAge()));

        // Height and weight follow the same pattern as age, with the unit added only to the label
        // and never to the stored strings.
        altura_range.setText(criteresRecherche.getMinHauteur()+"-"+criteresRecherche.getMaxHauteur()+"cm");
        alturaRangeSeekbar.setSelectedMinValue(Integer.parseInt(criteresRecherche.getMinHauteur()));
        alturaRangeSeekbar.setSelectedMaxValue(Integer.parseInt(criteresRecherche.getMaxHauteur()));

        peso_range.setText(criteresRecherche.getMinPoids()+"-"+criteresRecherche.getMaxPoids()+"kg");
        // The weight values are parsed the same way as age and height, so they too must be plain
        // integers.
        pesoRangeSeekbar.setSelectedMinValue(Integer.parseInt(criteresRecherche.getMinPoids()));
        pesoRangeSeekbar.setSelectedMaxValue(Integer.parseInt(criteresRecherche.getMaxPoids()));

        // The label and the bar show the saved maximum distance, the label followed by " Km".
        distance_text.setText(criteresRecherche.getMaxDistance()+" Km");
        // This runs before the change listener is attached, so the initial progress does not write
        // back into the criteria.
        distance.setProgress(Integer.parseInt(criteresRecherche.getMaxDistance()));

        // Any value other than "H", null included, checks woman. Both switches are set before
        // their listeners exist, so no mutual toggling or write-back happens here.
        if("H".equals(criteresRecherche.getJeVeuxConnaitre()))
            man.setChecked(true);
        else
            woman.setChecked(true);

        // The switches are only turned on here, never off; when a flag is false the switch keeps
        // whatever state the layout gives it.
        if(criteresRecherche.isSeulmentProfilsAvecPhotos())
            image_yes.setChecked(true);

        if(criteresRecherche.isSeulmentProfilsSansEnfants())
            sin_hijos.setChecked(true);

        // Three restore cases, chosen by the saved country code: empty, equal to the profile's
        // code ignoring case, or another country. Example: saved "FR" with profile "fr" takes the
        // second branch and shows distance; saved "FR" with profile "ES" takes the third and hides
        // it.
        if(criteresRecherche.getPaysCode().length() == 0) {
            cancelButton.setVisibility(View.INVISIBLE);
            // The section is found in this fragment's root, because during onCreateView the root
            // is not yet attached where the activity could find it.
            view.findViewById(R.id.distancia_fragment).setVisibility(View.GONE);
        } else if(userServeur.getPaysCode().equalsIgnoreCase(criteresRecherche.getPaysCode())) {
            if(criteresRecherche.getPaysCode().length() > 0)
                autoCompleteTextView.setText(criteresRecherche.getPaysName());
            // As after a manual choice, the field is locked and the cancel button offered, so a
            // restored country can only be changed through cancel.
            autoCompleteTextView.setEnabled(false);
            cancelButton.setVisibility(View.VISIBLE);
            view.findViewById(R.id.distancia_fragment).setVisibility(View.VISIBLE);

        } else {
            if(criteresRecherche.getPaysCode().length() > 0) {
                // The name comes from the string resource named after the code, so "FR" resolves
                // R.string.FR and the full localized name is shown rather than the saved paysName.
                // If no string resource has that name, getIdentifier returns 0 and getString(0)
                // throws Resources.NotFoundException.
                int resId = getResources().getIdentifier(criteresRecherche.getPaysCode().toUpperCase(), "string", getActivity().getPackageName());
                autoCompleteTextView.setText(getString(resId));
            }
            autoCompleteTextView.setEnabled(false);
            cancelButton.setVisibility(View.VISIBLE);
            // A foreign country hides the distance section, matching what the selection handler
            // does for the same case.
            view.findViewById(R.id.distancia_fragment).setVisibility(View.GONE);

        }


        //seekBar Listener
        distance.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 50 shows "50 Km" and stores "50" as maxDistance. fromUser is
                // not checked, so changes made in code are stored too.
                distance_text.setText(progress+" Km");
                buscar_distance = String.valueOf(progress);
                criteresRecherche.setMaxDistance(progress+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar){

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the two switches opposite. Turning man on while woman is on:
                // man.setChecked(true) does nothing, since CompoundButton notifies only on a real
                // change. woman.setChecked(false) fires woman's listener, which sets "H", and
                // control returns to set "H" here, leaving man on, woman off, "H". Turning man off
                // ends with woman on and "F" the same way.
                if (isChecked){
                    man.setChecked(true);
                    woman.setChecked(false);
                    criteresRecherche.setJeVeuxConnaitre("H");
                } else {
                    man.setChecked(false);
                    woman.setChecked(true);
                    criteresRecherche.setJeVeuxConnaitre("F");
                }

            }
        });

        woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors man's listener. The nested call stops after one level because its inner
                // setChecked calls repeat values already in place.
                if (isChecked){
                    woman.setChecked(true);
                    man.setChecked(false);
                    criteresRecherche.setJeVeuxConnaitre("F");
                } else {
                    woman.setChecked(false);
                    man.setChecked(true);
                    criteresRecherche.setJeVeuxConnaitre("H");
                }

            }
        });

        image_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked with the value the switch already has does not notify again, so this
                // does not loop; the flag simply follows the switch.
                if (isChecked){
                    image_yes.setChecked(true);
                    criteresRecherche.setSeulmentProfilsAvecPhotos(true);
                } else {
                    image_yes.setChecked(false);
                    criteresRecherche.setSeulmentProfilsAvecPhotos(false);
                }

            }
        });

        sin_hijos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the photo switch, applied to the no-children flag.
                if (isChecked){
                    sin_hijos.setChecked(true);
                    criteresRecherche.setSeulmentProfilsSansEnfants(true);
                } else {
                    sin_hijos.setChecked(false);
                    criteresRecherche.setSeulmentProfilsSansEnfants(false);
                }

            }
        });

        //age range Listener
        ageRangeSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                // The library reports values as Object, and toString stores them. For example,
                // thumbs at 25 and 40 give label "25-40", minAge "25" and maxAge "40".
                // onCreateView parses these back with Integer.parseInt, so the bar must report
                // whole numbers.
                age_range.setText(minValue + "-"+maxValue);
                criteresRecherche.setMinAge(minValue.toString());
                criteresRecherche.setMaxAge(maxValue.toString());
            }
        });

        //altura range Listener
        alturaRangeSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                // Height values are stored without the "cm" unit shown in the label, so they can
                // still be parsed on the next restore.
                altura_range.setText(minValue + "-"+maxValue+"cm");
                criteresRecherche.setMinHauteur(minValue.toString());
                criteresRecherche.setMaxHauteur(maxValue.toString());
            }
        });

        //peso range Listener
        pesoRangeSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                // Weight values are stored without the "kg" unit shown in the label, so they can
                // still be parsed on the next restore.
                peso_range.setText(minValue + "-"+maxValue+"kg");
                criteresRecherche.setMinPoids(minValue.toString());
                criteresRecherche.setMaxPoids(maxValue.toString());
            }
        });

        ((Button) view.findViewById(R.id.guardarBtnBuscar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardarBtnBuscar();
            }
        });
        return view;
    }

    /**
     * Writes the whole criteria object as one JSON string under "criteresRecherche", the key
     * onCreateView reads back. commit() writes synchronously on the calling thread and returns a
     * success flag, which is not read here.
     */
    public void guardarBtnBuscar() {
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("criteresRecherche", gson.toJson(criteresRecherche));
        prefsEditor.commit();
        // getContext() is non-null only while the fragment is attached. The toast uses the
        // application context, not the activity's.
        Toast toast = Toast.makeText(getContext().getApplicationContext(), R.string.guardado,
                Toast.LENGTH_SHORT);
        // The toast is shown at the top of the screen, centred horizontally, with no x or y
        // offset.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
    
}
