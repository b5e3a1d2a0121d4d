/*
 * Lets the signed-in user view and edit a profile record (a UserServeur), including up to six
 * photo slots, and then saves it locally and remotely. onCreateView loads the record from the
 * "MySharedPref" preferences as Gson JSON, fills the widgets, and wires each card to a dialog
 * method that writes the chosen value into both userServeur and its TextView. Photo slots share
 * the numeroImage field: a tap sets it, and the camera, gallery or delete handler later reads it
 * to decide which bitmapN, imageViewN and profileImageUrlN to change. saveAndBack starts one
 * Firebase Storage upload per newly chosen bitmap and then calls
 * saveDataEnServeurYSharedPreferences, which writes the JSON back to preferences and posts every
 * field to the server. Each finished upload stores its download URL and calls that save method
 * again.
 */
package com.alvelio.ima.divorcee.fragments;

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
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.AutoCompleteCountryAdapter;
import com.alvelio.ima.divorcee.Utils.Country;
import com.alvelio.ima.divorcee.Utils.UserServeur;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Fragment behind the edit-profile layout. All edits go into the one userServeur instance, and
 * nothing leaves the device until saveAndBack runs.
 */
public class ThreeFragment extends Fragment {
    /**
     * Request code checked first in onActivityResult. When a result comes back with this code and
     * the camera permission is granted, the photo menu opens again for the slot already held in
     * numeroImage.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;

    /**
     * Root view kept as a field because the upload and network callbacks use view.getContext(),
     * and they can run after the screen has been closed.
     */
    private View view;
    private FirebaseAuth mAuth;
    /**
     * Firebase uid of the current user, or null when nobody is signed in. saveUserPhoto uses it as
     * the folder name for that user's photos in storage.
     */
    private String userId;

    /**
     * Six photo slots. Slot n always pairs imageViewN with bitmapN, image_textView_N and
     * userServeur's profileImageUrl for n, where slot 1 uses the unnumbered getter and setter.
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;

    /**
     * A non-null bitmap means a photo was picked or taken for that slot on this screen and has not
     * been uploaded yet. saveAndBack passes all six to saveUserPhoto, which skips the null ones.
     */
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private Bitmap bitmap4;
    private Bitmap bitmap5;
    private Bitmap bitmap6;
    /**
     * Labels that show a slot's number while it has no picture. They are blanked when an image is
     * loaded or chosen, and set back to the digit by borrarFoto.
     */
    private TextView image_textView_1;
    private TextView image_textView_2;
    private TextView image_textView_3;
    private TextView image_textView_4;
    private TextView image_textView_5;
    private TextView image_textView_6;

    /**
     * Slot targeted by the next camera, gallery or delete action. It is 0 until a slot is tapped,
     * and 0 matches no case in the handlers, so nothing changes.
     */
    private int numeroImage = 0;
    /**
     * Only index 0, the camera permission, is checked anywhere in this class, in onActivityResult.
     */
    private String[] permissionsRequired = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;

    /**
     * Request codes passed to startActivityForResult. They are distinct, so onActivityResult can
     * tell a camera result (0) from a gallery result (1).
     */
    private int REQUEST_CAMERA = 0;
    private int SELECT_FILE = 1;
    private int BORRAR_FOTO = 2;

    private static final String TAG = "EditProfileActivity";

    /**
     * The two switches act as one male/female choice. Their listeners keep exactly one of them on
     * and store "H" or "F" in userServeur.
     */
    private SwitchCompat man;
    private SwitchCompat woman;
    private TextView birthday;
    private TextView username;
    private TextView city;
    private TextView height;
    private TextView weight;
    private TextView job;
    private TextView description;
    private TextView children;
    private TextView school;
    private TextView drinking;
    private TextView smoking;
    private TextView situation;

    //data sauvegardé
    private UserServeur userServeur;
    /**
     * Preferences file and Gson instance used both to read the record at view creation and to
     * write it back in saveDataEnServeurYSharedPreferences, under the same "userServeur_divorcee"
     * key.
     */
    private SharedPreferences mPrefs ;
    private Gson gson ;

    /**
     * Row index preselected when each single-choice dialog opens. onCreateView derives it from the
     * stored code; for example, a stored niveau of "bachiller" gives checkedItemSchool 3, the
     * fourth row of formationBtn's list.
     */
    private int checkedItemChildren = 0;
    private int checkedItemSchool = 0;
    private int checkedItemSmoking = 0;
    private int checkedItemDrinking = 0;
    private int checkedItemSituation = 0;
    private String usernamePattern= "([a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+)|([0-9]+)";

    //autoCompleteTextView
    private ArrayList<Country> countryArrayList;
    private AutoCompleteCountryAdapter autoCompleteCountryAdapter;
    private AppCompatAutoCompleteTextView autoCompleteTextView;
    private ImageButton cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_edit_profile_fragment, container, false);
        mAuth = FirebaseAuth.getInstance();
        // The uid is read once. A later sign-in or sign-out does not update userId while this view
        // lives.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null){
            // User is signed in
            userId = user.getUid();
        }
        // Opened here, but the permission flow below does not read or write it.
        permissionStatus = getActivity().getSharedPreferences("permissionStatus",Context.MODE_PRIVATE);

        imageView1 = view.findViewById(R.id.image_view_1);
        imageView2 = view.findViewById(R.id.image_view_2);
        imageView3 = view.findViewById(R.id.image_view_3);
        imageView4 = view.findViewById(R.id.image_view_4);
        imageView5 = view.findViewById(R.id.image_view_5);
        imageView6 = view.findViewById(R.id.image_view_6);

        //récupérer data
        mPrefs = getActivity().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        gson = new Gson();
        // An empty string is the default when nothing has been saved yet, which leads to the null
        // check just below.
        String json = mPrefs.getString("userServeur_divorcee", "");
        userServeur = gson.fromJson(json, UserServeur.class);
        //pour initializier UserServeur et ne pas récupérer null de sharedPrefs si userServeur n'existe pas dans sharedPrefs
        if ( userServeur == null){
            userServeur=new UserServeur();
        }

        //autocompleteTextView
        countryArrayList = new ArrayList<>();
        countryArrayList.add(new Country(R.drawable.af,getString(R.string.AF),"AF"));
        countryArrayList.add(new Country(R.drawable.ax,getString(R.string.AX),"AX"));
        countryArrayList.add(new Country(R.drawable.al,getString(R.string.AL),"AL"));
        countryArrayList.add(new Country(R.drawable.dz,getString(R.string.DZ),"DZ"));
        countryArrayList.add(new Country(R.drawable.as,getString(R.string.AS),"AS"));
        countryArrayList.add(new Country(R.drawable.ad,getString(R.string.AD),"AD"));
        countryArrayList.add(new Country(R.drawable.ao,getString(R.string.AO),"AO"));
        countryArrayList.add(new Country(R.drawable.ai,getString(R.string.AI),"AI"));
        countryArrayList.add(new Country(R.drawable.aq,getString(R.string.AQ),"AQ"));
        countryArrayList.add(new Country(R.drawable.ag,getString(R.string.AG),"AG"));
        countryArrayList.add(new Country(R.drawable.ar,getString(R.string.AR),"AR"));
        countryArrayList.add(new Country(R.drawable.am,getString(R.string.AM),"AM"));
        countryArrayList.add(new Country(R.drawable.aw,getString(R.string.AW),"AW"));
        countryArrayList.add(new Country(R.drawable.au,getString(R.string.AU),"AU"));
        countryArrayList.add(new Country(R.drawable.at,getString(R.string.AT),"AT"));
        countryArrayList.add(new Country(R.drawable.az,getString(R.string.AZ),"AZ"));
        countryArrayList.add(new Country(R.drawable.bs,getString(R.string.BS),"BS"));
        countryArrayList.add(new Country(R.drawable.bh,getString(R.string.BH),"BH"));
        countryArrayList.add(new Country(R.drawable.bd,getString(R.string.BD),"BD"));
        countryArrayList.add(new Country(R.drawable.bb,getString(R.string.BB),"BB"));
        countryArrayList.add(new Country(R.drawable.by,getString(R.string.BY),"BY"));
        countryArrayList.add(new Country(R.drawable.be,getString(R.string.BE),"BE"));
        countryArrayList.add(new Country(R.drawable.bz,getString(R.string.BZ),"BZ"));
        countryArrayList.add(new Country(R.drawable.bj,getString(R.string.BJ),"BJ"));
        countryArrayList.add(new Country(R.drawable.bm,getString(R.string.BM),"BM"));
        countryArrayList.add(new Country(R.drawable.bt,getString(R.string.BT),"BT"));
        countryArrayList.add(new Country(R.drawable.bo,getString(R.string.BO),"BO"));
        countryArrayList.add(new Country(R.drawable.bq,getString(R.string.BQ),"BQ"));
        countryArrayList.add(new Country(R.drawable.ba,getString(R.string.BA),"BA"));
        countryArrayList.add(new Country(R.drawable.bw,getString(R.string.BW),"BW"));
        countryArrayList.add(new Country(R.drawable.bv,getString(R.string.BV),"BV"));
        countryArrayList.add(new Country(R.drawable.br,getString(R.string.BR),"BR"));
        countryArrayList.add(new Country(R.drawable.io,getString(R.string.IO),"IO"));
        countryArrayList.add(new Country(R.drawable.bn,getString(R.string.BN),"BN"));
        countryArrayList.add(new Country(R.drawable.bg,getString(R.string.BG),"BG"));
        countryArrayList.add(new Country(R.drawable.bf,getString(R.string.BF),"BF"));
        countryArrayList.add(new Country(R.drawable.bi,getString(R.string.BI),"BI"));
        countryArrayList.add(new Country(R.drawable.cv,getString(R.string.CV),"CV"));
        countryArrayList.add(new Country(R.drawable.kh,getString(R.string.KH),"KH"));
        countryArrayList.add(new Country(R.drawable.cm,getString(R.string.CM),"CM"));
        countryArrayList.add(new Country(R.drawable.ca,getString(R.string.CA),"CA"));
        countryArrayList.add(new Country(R.drawable.ky,getString(R.string.KY),"KY"));
        countryArrayList.add(new Country(R.drawable.cf,getString(R.string.CF),"CF"));
        countryArrayList.add(new Country(R.drawable.td,getString(R.string.TD),"TD"));
        countryArrayList.add(new Country(R.drawable.cl,getString(R.string.CL),"CL"));
        countryArrayList.add(new Country(R.drawable.cn,getString(R.string.CN),"CN"));
        countryArrayList.add(new Country(R.drawable.cx,getString(R.string.CX),"CX"));
        countryArrayList.add(new Country(R.drawable.cc,getString(R.string.CC),"CC"));
        countryArrayList.add(new Country(R.drawable.co,getString(R.string.CO),"CO"));
        countryArrayList.add(new Country(R.drawable.km,getString(R.string.KM),"KM"));
        countryArrayList.add(new Country(R.drawable.cg,getString(R.string.CG),"CG"));
        countryArrayList.add(new Country(R.drawable.cd,getString(R.string.CD),"CD"));
        countryArrayList.add(new Country(R.drawable.ck,getString(R.string.CK),"CK"));
        countryArrayList.add(new Country(R.drawable.cr,getString(R.string.CR),"CR"));
        countryArrayList.add(new Country(R.drawable.ci,getString(R.string.CI),"CI"));
        countryArrayList.add(new Country(R.drawable.hr,getString(R.string.HR),"HR"));
        countryArrayList.add(new Country(R.drawable.cu,getString(R.string.CU),"CU"));
        countryArrayList.add(new Country(R.drawable.cw,getString(R.string.CW),"CW"));
        countryArrayList.add(new Country(R.drawable.cy,getString(R.string.CY),"CY"));
        countryArrayList.add(new Country(R.drawable.cz,getString(R.string.CZ),"CZ"));
        countryArrayList.add(new Country(R.drawable.dk,getString(R.string.DK),"DK"));
        countryArrayList.add(new Country(R.drawable.dj,getString(R.string.DJ),"DJ"));
        countryArrayList.add(new Country(R.drawable.dm,getString(R.string.DM),"DM"));
        countryArrayList.add(new Country(R.drawable.dob,getString(R.string.DO),"DO"));
        countryArrayList.add(new Country(R.drawable.ec,getString(R.string.EC),"EC"));
        countryArrayList.add(new Country(R.drawable.eg,getString(R.string.EG),"EG"));
        countryArrayList.add(new Country(R.drawable.sv,getString(R.string.SV),"SV"));
        countryArrayList.add(new Country(R.drawable.gq,getString(R.string.GQ),"GQ"));
        countryArrayList.add(new Country(R.drawable.er,getString(R.string.ER),"ER"));
        countryArrayList.add(new Country(R.drawable.ee,getString(R.string.EE),"EE"));
        countryArrayList.add(new Country(R.drawable.sz,getString(R.string.SZ),"SZ"));
        countryArrayList.add(new Country(R.drawable.et,getString(R.string.ET),"ET"));
        countryArrayList.add(new Country(R.drawable.fk,getString(R.string.FK),"FK"));
        countryArrayList.add(new Country(R.drawable.fo,getString(R.string.FO),"FO"));
        countryArrayList.add(new Country(R.drawable.fj,getString(R.string.FJ),"FJ"));
        countryArrayList.add(new Country(R.drawable.fi,getString(R.string.FI),"FI"));
        countryArrayList.add(new Country(R.drawable.fr,getString(R.string.FR),"FR"));
        countryArrayList.add(new Country(R.drawable.gf,getString(R.string.GF),"GF"));
        countryArrayList.add(new Country(R.drawable.pf,getString(R.string.PF),"PF"));
        countryArrayList.add(new Country(R.drawable.tf,getString(R.string.TF),"TF"));
        countryArrayList.add(new Country(R.drawable.ga,getString(R.string.GA),"GA"));
        countryArrayList.add(new Country(R.drawable.gm,getString(R.string.GM),"GM"));
        countryArrayList.add(new Country(R.drawable.ge,getString(R.string.GE),"GE"));
        countryArrayList.add(new Country(R.drawable.de,getString(R.string.DE),"DE"));
        countryArrayList.add(new Country(R.drawable.gh,getString(R.string.GH),"GH"));
        countryArrayList.add(new Country(R.drawable.gi,getString(R.string.GI),"GI"));
        countryArrayList.add(new Country(R.drawable.gr,getString(R.string.GR),"GR"));
        countryArrayList.add(new Country(R.drawable.gl,getString(R.string.GL),"GL"));
        countryArrayList.add(new Country(R.drawable.gd,getString(R.string.GD),"GD"));
        countryArrayList.add(new Country(R.drawable.gp,getString(R.string.GP),"GP"));
        countryArrayList.add(new Country(R.drawable.gu,getString(R.string.GU),"GU"));
        countryArrayList.add(new Country(R.drawable.gt,getString(R.string.GT),"GT"));
        countryArrayList.add(new Country(R.drawable.gg,getString(R.string.GG),"GG"));
        countryArrayList.add(new Country(R.drawable.gn,getString(R.string.GN),"GN"));
        countryArrayList.add(new Country(R.drawable.gw,getString(R.string.GW),"GW"));
        countryArrayList.add(new Country(R.drawable.gy,getString(R.string.GY),"GY"));
        countryArrayList.add(new Country(R.drawable.ht,getString(R.string.HT),"HT"));
        countryArrayList.add(new Country(R.drawable.hm,getString(R.string.HM),"HM"));
        countryArrayList.add(new Country(R.drawable.va,getString(R.string.VA),"VA"));
        countryArrayList.add(new Country(R.drawable.hn,getString(R.string.HN),"HN"));
        countryArrayList.add(new Country(R.drawable.hk,getString(R.string.HK),"HK"));
        countryArrayList.add(new Country(R.drawable.hu,getString(R.string.HU),"HU"));
        countryArrayList.add(new Country(R.drawable.is,getString(R.string.IS),"IS"));
        countryArrayList.add(new Country(R.drawable.in,getString(R.string.IN),"IN"));
        countryArrayList.add(new Country(R.drawable.id,getString(R.string.ID),"ID"));
        countryArrayList.add(new Country(R.drawable.ir,getString(R.string.IR),"IR"));
        countryArrayList.add(new Country(R.drawable.iq,getString(R.string.IQ),"IQ"));
        countryArrayList.add(new Country(R.drawable.ie,getString(R.string.IE),"IE"));
        countryArrayList.add(new Country(R.drawable.im,getString(R.string.IM),"IM"));
        countryArrayList.add(new Country(R.drawable.il,getString(R.string.IL),"IL"));
        countryArrayList.add(new Country(R.drawable.it,getString(R.string.IT),"IT"));
        countryArrayList.add(new Country(R.drawable.jm,getString(R.string.JM),"JM"));
        countryArrayList.add(new Country(R.drawable.jp,getString(R.string.JP),"JP"));
        countryArrayList.add(new Country(R.drawable.je,getString(R.string.JE),"JE"));
        countryArrayList.add(new Country(R.drawable.jo,getString(R.string.JO),"JO"));
        countryArrayList.add(new Country(R.drawable.kz,getString(R.string.KZ),"KZ"));
        countryArrayList.add(new Country(R.drawable.ke,getString(R.string.KE),"KE"));
        countryArrayList.add(new Country(R.drawable.ki,getString(R.string.KI),"KI"));
        countryArrayList.add(new Country(R.drawable.kp,getString(R.string.KP),"KP"));
        countryArrayList.add(new Country(R.drawable.kr,getString(R.string.KR),"KR"));
        countryArrayList.add(new Country(R.drawable.kw,getString(R.string.KW),"KW"));
        countryArrayList.add(new Country(R.drawable.kg,getString(R.string.KG),"KG"));
        countryArrayList.add(new Country(R.drawable.la,getString(R.string.LA),"LA"));
        countryArrayList.add(new Country(R.drawable.lv,getString(R.string.LV),"LV"));
        countryArrayList.add(new Country(R.drawable.lb,getString(R.string.LB),"LB"));
        countryArrayList.add(new Country(R.drawable.ls,getString(R.string.LS),"LS"));
        countryArrayList.add(new Country(R.drawable.lr,getString(R.string.LR),"LR"));
        countryArrayList.add(new Country(R.drawable.ly,getString(R.string.LY),"LY"));
        countryArrayList.add(new Country(R.drawable.li,getString(R.string.LI),"LI"));
        countryArrayList.add(new Country(R.drawable.lt,getString(R.string.LT),"LT"));
        countryArrayList.add(new Country(R.drawable.lu,getString(R.string.LU),"LU"));
        countryArrayList.add(new Country(R.drawable.mo,getString(R.string.MO),"MO"));
        countryArrayList.add(new Country(R.drawable.mg,getString(R.string.MG),"MG"));
        countryArrayList.add(new Country(R.drawable.mw,getString(R.string.MW),"MW"));
        countryArrayList.add(new Country(R.drawable.my,getString(R.string.MY),"MY"));
        countryArrayList.add(new Country(R.drawable.mv,getString(R.string.MV),"MV"));
        countryArrayList.add(new Country(R.drawable.ml,getString(R.string.ML),"ML"));
        countryArrayList.add(new Country(R.drawable.mt,getString(R.string.MT),"MT"));
        countryArrayList.add(new Country(R.drawable.mh,getString(R.string.MH),"MH"));
        countryArrayList.add(new Country(R.drawable.mq,getString(R.string.MQ),"MQ"));
        countryArrayList.add(new Country(R.drawable.mr,getString(R.string.MR),"MR"));
        countryArrayList.add(new Country(R.drawable.mu,getString(R.string.MU),"MU"));
        countryArrayList.add(new Country(R.drawable.yt,getString(R.string.YT),"YT"));
        countryArrayList.add(new Country(R.drawable.mx,getString(R.string.MX),"MX"));
        countryArrayList.add(new Country(R.drawable.fm,getString(R.string.FM),"FM"));
        countryArrayList.add(new Country(R.drawable.md,getString(R.string.MD),"MD"));
        countryArrayList.add(new Country(R.drawable.mc,getString(R.string.MC),"MC"));
        countryArrayList.add(new Country(R.drawable.mn,getString(R.string.MN),"MN"));
        countryArrayList.add(new Country(R.drawable.me,getString(R.string.ME),"ME"));
        countryArrayList.add(new Country(R.drawable.ms,getString(R.string.MS),"MS"));
        countryArrayList.add(new Country(R.drawable.ma,getString(R.string.MA),"MA"));
        countryArrayList.add(new Country(R.drawable.mz,getString(R.string.MZ),"MZ"));
        countryArrayList.add(new Country(R.drawable.mm,getString(R.string.MM),"MM"));
        countryArrayList.add(new Country(R.drawable.na,getString(R.string.NA),"NA"));
        countryArrayList.add(new Country(R.drawable.nr,getString(R.string.NR),"NR"));
        countryArrayList.add(new Country(R.drawable.np,getString(R.string.NP),"NP"));
        countryArrayList.add(new Country(R.drawable.nl,getString(R.string.NL),"NL"));
        countryArrayList.add(new Country(R.drawable.nc,getString(R.string.NC),"NC"));
        countryArrayList.add(new Country(R.drawable.nz,getString(R.string.NZ),"NZ"));
        countryArrayList.add(new Country(R.drawable.ni,getString(R.string.NI),"NI"));
        countryArrayList.add(new Country(R.drawable.ne,getString(R.string.NE),"NE"));
        countryArrayList.add(new Country(R.drawable.ng,getString(R.string.NG),"NG"));
        countryArrayList.add(new Country(R.drawable.nu,getString(R.string.NU),"NU"));
        countryArrayList.add(new Country(R.drawable.nf,getString(R.string.NF),"NF"));
        countryArrayList.add(new Country(R.drawable.mk,getString(R.string.MK),"MK"));
        countryArrayList.add(new Country(R.drawable.mp,getString(R.string.MP),"MP"));
        countryArrayList.add(new Country(R.drawable.no,getString(R.string.NO),"NO"));
        countryArrayList.add(new Country(R.drawable.om,getString(R.string.OM),"OM"));
        countryArrayList.add(new Country(R.drawable.pk,getString(R.string.PK),"PK"));
        countryArrayList.add(new Country(R.drawable.pw,getString(R.string.PW),"PW"));
        countryArrayList.add(new Country(R.drawable.ps,getString(R.string.PS),"PS"));
        countryArrayList.add(new Country(R.drawable.pa,getString(R.string.PA),"PA"));
        countryArrayList.add(new Country(R.drawable.pg,getString(R.string.PG),"PG"));
        countryArrayList.add(new Country(R.drawable.py,getString(R.string.PY),"PY"));
        countryArrayList.add(new Country(R.drawable.pe,getString(R.string.PE),"PE"));
        countryArrayList.add(new Country(R.drawable.ph,getString(R.string.PH),"PH"));
        countryArrayList.add(new Country(R.drawable.pn,getString(R.string.PN),"PN"));
        countryArrayList.add(new Country(R.drawable.pl,getString(R.string.PL),"PL"));
        countryArrayList.add(new Country(R.drawable.pt,getString(R.string.PT),"PT"));
        countryArrayList.add(new Country(R.drawable.pr,getString(R.string.PR),"PR"));
        countryArrayList.add(new Country(R.drawable.qa,getString(R.string.QA),"QA"));
        countryArrayList.add(new Country(R.drawable.re,getString(R.string.RE),"RE"));
        countryArrayList.add(new Country(R.drawable.ro,getString(R.string.RO),"RO"));
        countryArrayList.add(new Country(R.drawable.ru,getString(R.string.RU),"RU"));
        countryArrayList.add(new Country(R.drawable.rw,getString(R.string.RW),"RW"));
        countryArrayList.add(new Country(R.drawable.bl,getString(R.string.BL),"BL"));
        countryArrayList.add(new Country(R.drawable.sh,getString(R.string.SH),"SH"));
        countryArrayList.add(new Country(R.drawable.kn,getString(R.string.KN),"KN"));
        countryArrayList.add(new Country(R.drawable.lc,getString(R.string.LC),"LC"));
        countryArrayList.add(new Country(R.drawable.mf,getString(R.string.MF),"MF"));
        countryArrayList.add(new Country(R.drawable.pm,getString(R.string.PM),"PM"));
        countryArrayList.add(new Country(R.drawable.vc,getString(R.string.VC),"VC"));
        countryArrayList.add(new Country(R.drawable.ws,getString(R.string.WS),"WS"));
        countryArrayList.add(new Country(R.drawable.sm,getString(R.string.SM),"SM"));
        countryArrayList.add(new Country(R.drawable.st,getString(R.string.ST),"ST"));
        countryArrayList.add(new Country(R.drawable.sa,getString(R.string.SA),"SA"));
        countryArrayList.add(new Country(R.drawable.sn,getString(R.string.SN),"SN"));
        countryArrayList.add(new Country(R.drawable.rs,getString(R.string.RS),"RS"));
        countryArrayList.add(new Country(R.drawable.sc,getString(R.string.SC),"SC"));
        countryArrayList.add(new Country(R.drawable.sl,getString(R.string.SL),"SL"));
        countryArrayList.add(new Country(R.drawable.sg,getString(R.string.SG),"SG"));
        countryArrayList.add(new Country(R.drawable.sx,getString(R.string.SX),"SX"));
        countryArrayList.add(new Country(R.drawable.sk,getString(R.string.SK),"SK"));
        countryArrayList.add(new Country(R.drawable.si,getString(R.string.SI),"SI"));
        countryArrayList.add(new Country(R.drawable.sb,getString(R.string.SB),"SB"));
        countryArrayList.add(new Country(R.drawable.so,getString(R.string.SO),"SO"));
        countryArrayList.add(new Country(R.drawable.za,getString(R.string.ZA),"ZA"));
        countryArrayList.add(new Country(R.drawable.gs,getString(R.string.GS),"GS"));
        countryArrayList.add(new Country(R.drawable.ss,getString(R.string.SS),"SS"));
        countryArrayList.add(new Country(R.drawable.es,getString(R.string.ES),"ES"));
        countryArrayList.add(new Country(R.drawable.lk,getString(R.string.LK),"LK"));
        countryArrayList.add(new Country(R.drawable.sd,getString(R.string.SD),"SD"));
        countryArrayList.add(new Country(R.drawable.sr,getString(R.string.SR),"SR"));
        countryArrayList.add(new Country(R.drawable.sj,getString(R.string.SJ),"SJ"));
        countryArrayList.add(new Country(R.drawable.se,getString(R.string.SE),"SE"));
        countryArrayList.add(new Country(R.drawable.ch,getString(R.string.CH),"CH"));
        countryArrayList.add(new Country(R.drawable.sy,getString(R.string.SY),"SY"));
        countryArrayList.add(new Country(R.drawable.tw,getString(R.string.TW),"TW"));
        countryArrayList.add(new Country(R.drawable.tj,getString(R.string.TJ),"TJ"));
        countryArrayList.add(new Country(R.drawable.tz,getString(R.string.TZ),"TZ"));
        countryArrayList.add(new Country(R.drawable.th,getString(R.string.TH),"TH"));
        countryArrayList.add(new Country(R.drawable.tl,getString(R.string.TL),"TL"));
        countryArrayList.add(new Country(R.drawable.tg,getString(R.string.TG),"TG"));
        countryArrayList.add(new Country(R.drawable.tk,getString(R.string.TK),"TK"));
        countryArrayList.add(new Country(R.drawable.to,getString(R.string.TO),"TO"));
        countryArrayList.add(new Country(R.drawable.tt,getString(R.string.TT),"TT"));
        countryArrayList.add(new Country(R.drawable.tn,getString(R.string.TN),"TN"));
        countryArrayList.add(new Country(R.drawable.tr,getString(R.string.TR),"TR"));
        countryArrayList.add(new Country(R.drawable.tm,getString(R.string.TM),"TM"));
        countryArrayList.add(new Country(R.drawable.tc,getString(R.string.TC),"TC"));
        countryArrayList.add(new Country(R.drawable.tv,getString(R.string.TV),"TV"));
        countryArrayList.add(new Country(R.drawable.ug,getString(R.string.UG),"UG"));
        countryArrayList.add(new Country(R.drawable.ua,getString(R.string.UA),"UA"));
        countryArrayList.add(new Country(R.drawable.ae,getString(R.string.AE),"AE"));
        countryArrayList.add(new Country(R.drawable.gb,getString(R.string.GB),"GB"));
        countryArrayList.add(new Country(R.drawable.us,getString(R.string.US),"US"));
        countryArrayList.add(new Country(R.drawable.um,getString(R.string.UM),"UM"));
        countryArrayList.add(new Country(R.drawable.uy,getString(R.string.UY),"UY"));
        countryArrayList.add(new Country(R.drawable.uz,getString(R.string.UZ),"UZ"));
        countryArrayList.add(new Country(R.drawable.vu,getString(R.string.VU),"VU"));
        countryArrayList.add(new Country(R.drawable.ve,getString(R.string.VE),"VE"));
        countryArrayList.add(new Country(R.drawable.vn,getString(R.string.VN),"VN"));
        countryArrayList.add(new Country(R.drawable.vg,getString(R.string.VG),"VG"));
        countryArrayList.add(new Country(R.drawable.vi,getString(R.string.VI),"VI"));
        countryArrayList.add(new Country(R.drawable.wf,getString(R.string.WF),"WF"));
        countryArrayList.add(new Country(R.drawable.eh,getString(R.string.EH),"EH"));
        countryArrayList.add(new Country(R.drawable.ye,getString(R.string.YE),"YE"));
        countryArrayList.add(new Country(R.drawable.zm,getString(R.string.ZM),"ZM"));
        countryArrayList.add(new Country(R.drawable.zw,getString(R.string.ZW),"ZW"));

        // The adapter receives the full list. Which rows appear for typed text depends on
        // AutoCompleteCountryAdapter's own filtering.
        autoCompleteCountryAdapter = new AutoCompleteCountryAdapter(getActivity(),R.layout.country_autocomplete_row,countryArrayList);

        autoCompleteTextView = view.findViewById(R.id.autoCompleteTextView);
        // Suggestions appear only after at least three characters are typed. For example, "Fra"
        // shows candidates, while "Fr" shows nothing.
        autoCompleteTextView.setThreshold(3);
        autoCompleteTextView.setAdapter(autoCompleteCountryAdapter);
        cancelButton = view.findViewById(R.id.cancelButton);

        //autoTextCompleteView
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Country country = (Country) parent.getItemAtPosition(position);
                userServeur.setPaysCode(country.getCode().toUpperCase());
                String name = country.getName();
                // Names longer than 27 characters are cut to their first 27 characters plus "...".
                // A 35-character name therefore becomes 30 characters, and that shortened text is
                // what gets stored as paysName.
                if ( name.length()>27){
                    name = name.substring(0,27) + "...";
                }
                autoCompleteTextView.setText(name);
                userServeur.setPaysName(name);
                autoCompleteTextView.setEnabled(false);
                cancelButton.setVisibility(View.VISIBLE);
            }
        });

        //autoTextCompleteView
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoCompleteTextView.setText("");
                userServeur.setPaysCode("");
                userServeur.setPaysName("");
                autoCompleteTextView.setEnabled(true);
                cancelButton.setVisibility(View.INVISIBLE);
            }
        });

        //initialiser objets
        man = view.findViewById(R.id.switch_man);
        woman = view.findViewById(R.id.switch_woman);
        birthday = view.findViewById(R.id.birthday);
        username = view.findViewById(R.id.username);
        city = view.findViewById(R.id.city);
        height = view.findViewById(R.id.height);
        weight = view.findViewById(R.id.weight);
        job = view.findViewById(R.id.job);
        description = view.findViewById(R.id.description);
        children = view.findViewById(R.id.children);
        school = view.findViewById(R.id.school);
        situation = view.findViewById(R.id.situation);
        smoking = view.findViewById(R.id.smoking);
        drinking = view.findViewById(R.id.drinking);

        image_textView_1 = view.findViewById(R.id.image_textView_1);
        image_textView_2 = view.findViewById(R.id.image_textView_2);
        image_textView_3 = view.findViewById(R.id.image_textView_3);
        image_textView_4 = view.findViewById(R.id.image_textView_4);
        image_textView_5 = view.findViewById(R.id.image_textView_5);
        image_textView_6 = view.findViewById(R.id.image_textView_6);

        //set data dans les objets
        if("H".equals(userServeur.getSex())){
            man.setChecked(true);
        }
        else{
            woman.setChecked(true);
        }
        //autoCompleteTextView
        if(userServeur.getPaysCode().length()>0 && userServeur.getPaysName().length() != 0){
            autoCompleteTextView.setText(userServeur.getPaysName());
            autoCompleteTextView.setEnabled(false);
            cancelButton.setVisibility(View.VISIBLE);
        }
        else {
            autoCompleteTextView.setEnabled(true);
            cancelButton.setVisibility(View.INVISIBLE);
        }
        birthday.setText(userServeur.getDateOfBirth());
        username.setText(userServeur.getUsername());
        city.setText(userServeur.getVille());
        // Height and weight are stored as bare number strings and shown with their unit. For
        // example, a taille of "170" is displayed as "170 cm".
        height.setText(userServeur.getTaille() + " cm");
        weight.setText(userServeur.getPoids() + " kg");
        job.setText(userServeur.getOccupation());
        description.setText(userServeur.getDescription());
        //children
        String childrenString = userServeur.getEnfants();
        switch (childrenString) {
            case "no_tengo_hijos":
                children.setText(R.string.no_tengo_hijos);
                checkedItemChildren = 0;
                break;
            case "si_pero_no_viven_conmigo":
                children.setText(R.string.si_pero_no_viven_conmigo);
                checkedItemChildren = 1;
                break;
            case "si_viven_conmigo":
                children.setText(R.string.si_viven_conmigo);
                checkedItemChildren = 2;
                break;
            default:
                break;
        }
        //education
        String educationString = userServeur.getNiveau();
        switch (educationString) {
            case "ninguna":
                school.setText(R.string.ninguna);
                checkedItemSchool = 0;
                break;
            case "educacion_primaria":
                school.setText(R.string.educacion_primaria);
                checkedItemSchool = 1;
                break;
            case "secundaria":
                school.setText(R.string.secundaria);
                checkedItemSchool = 2;
                break;
            case "bachiller":
                school.setText(R.string.bachiller);
                checkedItemSchool = 3;
                break;
            case "escuela_profesional":
                school.setText(R.string.escuela_profesional);
                checkedItemSchool = 4;
                break;
            case "universidad":
                school.setText(R.string.universidad);
                checkedItemSchool = 5;
                break;
            case "graduado_academico":
                school.setText(R.string.graduado_academico);
                checkedItemSchool = 6;
                break;
        }
        //smoking
        String smokingString = userServeur.getFumer();
        switch (smokingString) {
            case "nunca":
                smoking.setText(R.string.nunca);
                checkedItemSmoking = 0;
                break;
            case "a_veces":
                smoking.setText(R.string.a_veces);
                checkedItemSmoking = 1;
                break;
            case "con_frecuencia":
                smoking.setText(R.string.con_frecuencia);
                checkedItemSmoking = 2;
                break;
            default:
                break;
        }
        //drinking
        String drinkingString = userServeur.getAlcool();
        switch (drinkingString) {
            case "nunca":
                drinking.setText(R.string.nunca);
                checkedItemDrinking = 0;
                break;
            case "a_veces":
                drinking.setText(R.string.a_veces);
                checkedItemDrinking = 1;
                break;
            case "con_frecuencia":
                drinking.setText(R.string.con_frecuencia);
                checkedItemDrinking = 2;
                break;
            default:
                break;
        }
        //situation
        String situationString = userServeur.getEtat();
        switch (situationString) {
            case "celibataire":
                situation.setText(R.string.celibataire);
                checkedItemSituation = 0;
                break;
            case "divorce":
                situation.setText(R.string.divorce);
                checkedItemSituation = 1;
                break;
            case "veuf":
                situation.setText(R.string.veuf);
                checkedItemSituation = 2;
                break;
            default:
                break;
        }

        // An empty URL means the slot has no stored photo. Any other value is handed to Glide,
        // which loads it asynchronously into the slot, and the number label is blanked at once.
        if(!"".equals(userServeur.getProfileImageUrl())){
            Glide.with(getActivity().getApplication()).load(userServeur.getProfileImageUrl()).into(imageView1);
            image_textView_1.setText("");
        }
        if(!"".equals(userServeur.getProfileImageUrl2())){
            Glide.with(getActivity().getApplication()).load(userServeur.getProfileImageUrl2()).into(imageView2);
            image_textView_2.setText("");
        }
        if(!"".equals(userServeur.getProfileImageUrl3())){
            Glide.with(getActivity().getApplication()).load(userServeur.getProfileImageUrl3()).into(imageView3);
            image_textView_3.setText("");
        }
        if(!"".equals(userServeur.getProfileImageUrl4())){
            Glide.with(getActivity().getApplication()).load(userServeur.getProfileImageUrl4()).into(imageView4);
            image_textView_4.setText("");
        }
        if(!"".equals(userServeur.getProfileImageUrl5())){
            Glide.with(getActivity().getApplication()).load(userServeur.getProfileImageUrl5()).into(imageView5);
            image_textView_5.setText("");
        }
        if(!"".equals(userServeur.getProfileImageUrl6())){
            Glide.with(getActivity().getApplication()).load(userServeur.getProfileImageUrl6()).into(imageView6);
            image_textView_6.setText("");
        }

        // CompoundButton calls this listener only when the checked state actually changes.
        // Checking man sets woman off, which runs woman's listener with false. That listener finds
        // man already on and also stores "H", and then this branch stores "H" again, so both paths
        // end with the same value.
        man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    man.setChecked(true);
                    woman.setChecked(false);
                    userServeur.setSex("H");
                }
                else{
                    man.setChecked(false);
                    woman.setChecked(true);
                    userServeur.setSex("F");
                }
            }
        });

        // Mirror of man's listener. Whichever switch changes, the pair ends with one switch on,
        // and sex set to "F" when woman is on or "H" when man is on.
        woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    woman.setChecked(true);
                    man.setChecked(false);
                    userServeur.setSex("F");
                }
                else{
                    woman.setChecked(false);
                    man.setChecked(true);
                    userServeur.setSex("H");
                }
            }
        });

        // Each slot click first records its slot number in numeroImage and then opens the photo
        // menu. The result handlers depend on that order.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numeroImage = 1;
                proceedAfterPermission();
            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numeroImage = 2;
                proceedAfterPermission();
            }
        });

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numeroImage = 3;
                proceedAfterPermission();
            }
        });

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numeroImage = 4;
                proceedAfterPermission();
            }
        });

        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numeroImage = 5;
                proceedAfterPermission();
            }
        });

        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numeroImage = 6;
                proceedAfterPermission();
            }
        });
        // From here to the end of the method, username, city, height, weight, birthday, job,
        // drinking, smoking, situation and description name local CardViews. They no longer refer
        // to the fields of the same name.
        CardView username = view.findViewById(R.id.usernameBtnEditProfile);
        username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameBtn();
            }
        });
        CardView city = view.findViewById(R.id.cityBtnEditProfile);
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityBtn();
            }
        });
        CardView height = view.findViewById(R.id.heightBtnEditProfile);
        height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heightBtn();
            }
        });

        CardView weight = view.findViewById(R.id.weightBtnEditProfile);
        weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weightBtn();
            }
        });

        CardView birthday = view.findViewById(R.id.birthdayBtnEditProfile);
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayBtn();
            }
        });

        CardView job = view.findViewById(R.id.jobBtnEditProfile);
        job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jobBtn();
            }
        });

        CardView formation = view.findViewById(R.id.formationBtnEditProfile);
        formation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formationBtn();
            }
        });

        CardView drinking = view.findViewById(R.id.drinkingBtnEditProfile);
        drinking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drinkingBtn();
            }
        });

        CardView smoking = view.findViewById(R.id.smokingBtnEditProfile);
        smoking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smokingBtn();
            }
        });

        CardView situation = view.findViewById(R.id.situationBtnEditProfile);
        situation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                situationBtn();
            }
        });

        CardView childern = view.findViewById(R.id.childrenBtnEditProfile);
        childern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childrenBtn();
            }
        });

        CardView description = view.findViewById(R.id.descriptionBtnEditProfile);
        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionBtn();
            }
        });

        // The only path that saves. Leaving the screen any other way keeps the edits in memory
        // only.
        Button saveAndBackFragmentBtn = view.findViewById(R.id.saveAndBackFragment);
        saveAndBackFragmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndBack();
            }
        });

        return view;
    }

    /**
     * Opens a single-choice menu from R.array.photo_item. Row 0 launches the camera, row 1 opens a
     * chooser for any image type, and row 2 clears the current slot. Passing -1 means no row
     * starts selected, and the dialog closes after any choice.
     */
    private void proceedAfterPermission(){
        //Opeion photo dans AlertDialog
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_option);
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.photo_item), -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        //Activer camera
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, REQUEST_CAMERA);
                        break;
                    case 1:
                        //Ouvrir Gallerie
                        Intent intent1 = new Intent();
                        intent1.setType("image/*");
                        intent1.setAction(Intent.ACTION_GET_CONTENT);
                        // Both intents go through this fragment's startActivityForResult, so the
                        // result returns to this fragment's onActivityResult with SELECT_FILE or
                        // REQUEST_CAMERA.
                        startActivityForResult(Intent.createChooser(intent1, getActivity().getApplicationContext().getResources().getString(R.string.select_file)), SELECT_FILE);
                        break;
                    case 2:
                        borrarFoto();
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel",null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The permission check runs before the result-code check, because a return from the settings
     * request is handled whatever its result code. Cancelled camera or gallery results are
     * ignored, and the slot keeps its picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }
        }
    }

    /**
     * Handles the photo returned under the "data" extra. Without an output location, the camera
     * sends this small bitmap inline in the result. The slot receives the same bitmap object that
     * is saved to the file.
     */
    private void onCaptureImageResult(Intent data) {
        //Obtiene la imagen y lo guarda dentro del ImageView
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressed at quality 90 only to produce the file copy. The upload in saveUserPhoto
        // compresses the bitmap again, separately.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // The file goes in the root of external storage, named after the current time in
        // milliseconds with ".jpg", so two captures in the same millisecond would share one name.
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        //Save the imagen Bitmap into destination
        FileOutputStream fo;
        // If writing the file fails, only a stack trace is printed. The slot below is still
        // updated, because the upload works from the bitmap in memory.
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
        // Routes the new bitmap to the slot chosen before the camera opened. When numeroImage is 0
        // or outside 1 to 6, the bitmap is dropped.
        switch (numeroImage) {
            case 1:
                bitmap1 = bitmap;
                imageView1.setImageBitmap(bitmap1);
                image_textView_1.setText("");
                break;
            case 2:
                bitmap2 = bitmap;
                imageView2.setImageBitmap(bitmap2);
                image_textView_2.setText("");
                break;
            case 3:
                bitmap3 = bitmap;
                imageView3.setImageBitmap(bitmap3);
                image_textView_3.setText("");
                break;
            case 4:
                bitmap4 = bitmap;
                imageView4.setImageBitmap(bitmap4);
                image_textView_4.setText("");
                break;
            case 5:
                bitmap5 = bitmap;
                imageView5.setImageBitmap(bitmap5);
                image_textView_5.setText("");
                break;
            case 6:
                bitmap6 = bitmap;
                imageView6.setImageBitmap(bitmap6);
                image_textView_6.setText("");
                break;
        }
    }

    /**
     * Decodes the chosen content URI into a full-size bitmap through the content resolver. A null
     * intent or a read error leaves bitmap null.
     */
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bitmap = null;
        if (data != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            return; // nothing could be read: the slot keeps its photo
        }
        // Same slot routing as onCaptureImageResult. The bitmap waits in bitmapN until saveAndBack
        // uploads it.
        switch (numeroImage) {
            case 1:
                bitmap1 = bitmap;
                imageView1.setImageBitmap(bitmap1);
                image_textView_1.setText("");
                break;
            case 2:
                bitmap2 = bitmap;
                imageView2.setImageBitmap(bitmap2);
                image_textView_2.setText("");
                break;
            case 3:
                bitmap3 = bitmap;
                imageView3.setImageBitmap(bitmap3);
                image_textView_3.setText("");
                break;
            case 4:
                bitmap4 = bitmap;
                imageView4.setImageBitmap(bitmap4);
                image_textView_4.setText("");
                break;
            case 5:
                bitmap5 = bitmap;
                imageView5.setImageBitmap(bitmap5);
                image_textView_5.setText("");
                break;
            case 6:
                bitmap6 = bitmap;
                imageView6.setImageBitmap(bitmap6);
                image_textView_6.setText("");
                break;
        }
    }

    /**
     * Clears the tapped slot. It drops any pending bitmap so saveAndBack will not upload it,
     * removes the picture, puts the digit label back and empties the URL, so the next save sends
     * an empty string for that slot.
     */
    private void borrarFoto(){
        switch (numeroImage) {
            case 1:
                bitmap1 = null;
                imageView1.setImageBitmap(bitmap1);
                image_textView_1.setText("1");
                userServeur.setProfileImageUrl("");
                break;
            case 2:
                bitmap2 = null;
                imageView2.setImageBitmap(bitmap2);
                image_textView_2.setText("2");
                userServeur.setProfileImageUrl2("");
                break;
            case 3:
                bitmap3 = null;
                imageView3.setImageBitmap(bitmap3);
                image_textView_3.setText("3");
                userServeur.setProfileImageUrl3("");
                break;
            case 4:
                bitmap4 = null;
                imageView4.setImageBitmap(bitmap4);
                image_textView_4.setText("4");
                userServeur.setProfileImageUrl4("");
                break;
            case 5:
                bitmap5 = null;
                imageView5.setImageBitmap(bitmap5);
                image_textView_5.setText("5");
                userServeur.setProfileImageUrl5("");
                break;
            case 6:
                bitmap6 = null;
                imageView6.setImageBitmap(bitmap6);
                image_textView_6.setText("6");
                userServeur.setProfileImageUrl6("");
                break;
        }
    }

    /**
     * Uploads one slot's bitmap and does nothing when it is null. The storage path depends only on
     * the user and the slot number, for example profileImagesDivorcee/<uid>/3 for slot 3, so a new
     * photo for a slot overwrites its earlier file.
     */
    private void saveUserPhoto(Bitmap bitmap, final int numero){
        //save new image
        if (bitmap != null) {

            StorageReference filePath = FirebaseStorage.getInstance().getReference().child("profileImagesDivorcee").child(userId).child(""+numero);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compressed at quality 20 to keep the upload small. This is separate from the
            // quality-90 file written by the camera handler.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
            byte[] data = baos.toByteArray();
            UploadTask uploadTask = filePath.putBytes(data);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    // Handle unsuccessful uploads: say so, and close the screen if it is still open
                    Toast.makeText(view.getContext().getApplicationContext(), R.string.Error, Toast.LENGTH_SHORT).show();
                    // getActivity() can be null by now because the upload finishes asynchronously.
                    // The check avoids calling finish on a fragment that is no longer attached.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });

            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // A download URL is requested only when the snapshot carries metadata with a
                    // reference. Otherwise the slot's URL stays as it was and nothing is saved.
                    if (taskSnapshot.getMetadata() != null) {
                        if (taskSnapshot.getMetadata().getReference() != null) {
                            Task<Uri> result = taskSnapshot.getStorage().getDownloadUrl();
                            result.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    String imageUrl = uri.toString();
                                    // numero is captured as final when saveUserPhoto is called, so
                                    // each callback writes its own slot even if numeroImage has
                                    // changed since.
                                    switch (numero) {
                                        case 1:
                                            userServeur.setProfileImageUrl(imageUrl);
                                            break;
                                        case 2:
                                            userServeur.setProfileImageUrl2(imageUrl);
                                            break;
                                        case 3:
                                            userServeur.setProfileImageUrl3(imageUrl);
                                            break;
                                        case 4:
                                            userServeur.setProfileImageUrl4(imageUrl);
                                            break;
                                        case 5:
                                            userServeur.setProfileImageUrl5(imageUrl);
                                            break;
                                        case 6:
                                            userServeur.setProfileImageUrl6(imageUrl);
                                            break;
                                    }
                                    // Every finished upload saves the whole record again with its
                                    // new URL. A save with four new photos therefore posts once
                                    // from saveAndBack and once more per upload, in whatever order
                                    // the uploads complete.
                                    saveDataEnServeurYSharedPreferences();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Persists userServeur in two places: the JSON preferences entry that onCreateView reads, and
     * the server, where every field is posted as a form parameter.
     */
    private void saveDataEnServeurYSharedPreferences(){
        //save in sharedPreferences
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        String json = gson.toJson(userServeur);
        prefsEditor.putString("userServeur_divorcee", json);
        // commit writes synchronously, so the JSON is already stored when the post starts, and a
        // view created later reads the latest values.
        prefsEditor.commit();

        //save on server; an upload may call in after the screen has closed, so the view's context is used
        if ("".equals(userServeur.getIdAndroid())) {
            String android_id = Settings.Secure.getString(view.getContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            userServeur.setIdAndroid(android_id);
        }
        // Initialization runs before every request. The application context is used so that the
        // library does not hold on to this fragment's view.
        AndroidNetworking.initialize(view.getContext().getApplicationContext());
        // The server receives each profile field under its own parameter name. Latitude and
        // longitude are turned into strings with String.valueOf, and the country code is
        // upper-cased once more before sending.
        AndroidNetworking.post("https://app-server.example/crudAppDivorcee/update.php")
                .addBodyParameter("user_id",userServeur.getUser_id())
                .addBodyParameter("id",userServeur.getIdBd())
                .addBodyParameter("description",userServeur.getDescription())
                .addBodyParameter("username",userServeur.getUsername())
                .addBodyParameter("sex",userServeur.getSex())
                .addBodyParameter("dateOfBirth",userServeur.getDateOfBirth())
                .addBodyParameter("profileImageUrl",userServeur.getProfileImageUrl())
                .addBodyParameter("profileImageUrl2",userServeur.getProfileImageUrl2())
                .addBodyParameter("profileImageUrl3",userServeur.getProfileImageUrl3())
                .addBodyParameter("profileImageUrl4",userServeur.getProfileImageUrl4())
                .addBodyParameter("profileImageUrl5",userServeur.getProfileImageUrl5())
                .addBodyParameter("profileImageUrl6",userServeur.getProfileImageUrl6())
                .addBodyParameter("latitude",String.valueOf(userServeur.getLatitude()))
                .addBodyParameter("longtitude",String.valueOf(userServeur.getLongtitude()))
                .addBodyParameter("ville",userServeur.getVille())
                .addBodyParameter("etat",userServeur.getEtat())
                .addBodyParameter("taille",userServeur.getTaille())
                .addBodyParameter("poids",userServeur.getPoids())
                .addBodyParameter("occupation",userServeur.getOccupation())
                .addBodyParameter("niveau",userServeur.getNiveau())
                .addBodyParameter("enfants",userServeur.getEnfants())
                .addBodyParameter("fumer",userServeur.getFumer())
                .addBodyParameter("alcool",userServeur.getAlcool())
                .addBodyParameter("paysCode",userServeur.getPaysCode().toUpperCase())
                .addBodyParameter("idAndroid",userServeur.getIdAndroid())
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    // A successful response is not read. Local state was already written before
                    // the request, so it does not depend on the reply.
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                    @Override
                    public void onError(ANError error) {
                        Toast.makeText(view.getContext().getApplicationContext(), R.string.Error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Edits the username in a dialog limited to 40 characters. OK has three outcomes: empty input
     * shows a prompt toast, input matching usernamePattern shows an invalid-name toast, and
     * anything else is stored and displayed. Both refusals close the dialog without changing
     * anything.
     */
    public void usernameBtn(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.usernam);
        final EditText input = new EditText(getActivity().getApplicationContext());
        input.setText(userServeur.getUsername());
        input.setSingleLine(false);
        input.setLines(2);
        input.setMaxLines(3);
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(40)});
        input.setGravity(Gravity.LEFT|Gravity.BOTTOM);
        input.setHorizontalScrollBarEnabled(false);
        alertDialog.setView(input);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String inputString = input.getText().toString();
                        if(inputString.equals("")){
                            Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.por_favor_ingrese_su_nombre, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0 ,0);
                            toast.show();
                        }
                        else if (inputString.matches(usernamePattern)) {
                            Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.invalid_username_enter_valid_username_and_click_on_Continue, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                        }
                        else{
                            userServeur.setUsername(inputString);
                            username.setText(inputString);
                        }
                    }
                });
        alertDialog.setNegativeButton("Cancel",null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Edits the city as free text of up to 40 characters. OK stores the text as it is, and an
     * empty value is accepted.
     */
    public void cityBtn(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.ville);
        final EditText input = new EditText(getActivity().getApplicationContext());
        input.setText(userServeur.getVille());
        input.setSingleLine(false);
        input.setLines(2);
        input.setMaxLines(3);
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(40)});
        input.setGravity(Gravity.LEFT|Gravity.TOP);
        input.setHorizontalScrollBarEnabled(false);
        alertDialog.setView(input);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String inputString = input.getText().toString();
                        userServeur.setVille(inputString);
                        city.setText(inputString);
                    }
                });
        alertDialog.setNegativeButton("Cancel",null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Edits the height in centimetres with a wheel from 100 to 220. The stored value must be a
     * whole number in text form for parseInt to work. NumberPicker pulls an out-of-range value to
     * the nearest bound, so a stored "90" opens at 100.
     */
    public void heightBtn(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.number_picker_dialog, null);
        builder.setTitle(R.string.pickerHeight);
        builder.setView(dialogView);
        final NumberPicker numberPicker = dialogView.findViewById(R.id.dialog_number_picker);
        numberPicker.setMaxValue(220);
        numberPicker.setMinValue(100);
        numberPicker.setValue(Integer.parseInt(userServeur.getTaille()));
        // The wheel stops at its ends instead of wrapping from 220 back to 100.
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.d(TAG, "onValueChange: ");
            }
        });

        // Only OK writes the value. The listener above only logs, so turning the wheel and then
        // cancelling leaves the height unchanged.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String heightString = String.valueOf(numberPicker.getValue());
                userServeur.setTaille(heightString);
                height.setText(heightString + " cm");
            } });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.create().show();
    }

    /**
     * Same flow as heightBtn for weight in kilograms, with a range of 40 to 220. A stored "35"
     * opens at 40, and OK then saves 40 even if the wheel was never moved.
     */
    public void weightBtn(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.number_picker_dialog, null);
        builder.setTitle(R.string.pickerWeight);
        builder.setView(dialogView);
        final NumberPicker numberPicker = dialogView.findViewById(R.id.dialog_number_picker);
        numberPicker.setMaxValue(220);
        numberPicker.setMinValue(40);
        numberPicker.setValue(Integer.parseInt(userServeur.getPoids()));
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String weightString = String.valueOf(numberPicker.getValue());
                userServeur.setPoids(weightString);
                weight.setText(weightString + " kg");
            } });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.create().show();
    }

    /**
     * Chooses a birth date and stores it as yyyy-MM-dd. For example, picking 7 March 1985 stores
     * and shows "1985-03-07".
     */
    public void birthdayBtn(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.date_picker_dialog, null);
        builder.setTitle(R.string.birthday);
        builder.setView(dialogView);
        // This changes the default locale for the whole process, not only this dialog, and the
        // change stays after the dialog closes.
        Locale.setDefault(Locale.ENGLISH);
        final DatePicker ageSelectionPicker = dialogView.findViewById(R.id.dialog_date_picker);
        // The picker always opens at 1 January 2000, not at the stored date, so pressing OK
        // without changing it saves "2000-01-01".
        ageSelectionPicker.init(2000, Calendar.JANUARY, 1, null);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // DatePicker months count from 0, as Calendar's do, so they are copied across
                // unchanged. The time of day comes from now, but the format below drops it.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, ageSelectionPicker.getYear());
                calendar.set(Calendar.MONTH, ageSelectionPicker.getMonth());
                calendar.set(Calendar.DATE, ageSelectionPicker.getDayOfMonth());
                Date date = calendar.getTime();
                String dateFormate = new SimpleDateFormat("yyyy-MM-dd").format(date);

                userServeur.setDateOfBirth(dateFormate);
                birthday.setText(dateFormate);
            } });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.create().show();
    }

    /**
     * Edits the occupation as free text of up to 40 characters. Same flow as cityBtn.
     */
    public void jobBtn(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.occupation);
        final EditText input = new EditText(getActivity().getApplicationContext());
        input.setText(userServeur.getOccupation());
        input.setSingleLine(false);
        input.setLines(2);
        input.setMaxLines(3);
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(40)});
        input.setGravity(Gravity.LEFT|Gravity.TOP);
        input.setHorizontalScrollBarEnabled(false);
        alertDialog.setView(input);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String inputString = input.getText().toString();
                        userServeur.setOccupation(inputString);
                        job.setText(inputString);
                    }
                });
        alertDialog.setNegativeButton("Cancel",null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Education picker whose row order must match the codes in onCreateView's education switch,
     * because checkedItemSchool indexes this list. Choosing a row stores its code and label, then
     * closes the dialog.
     */
    public void formationBtn(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_option);
        String[] schoolItem = new String[]{getResources().getString(R.string.ninguna), getResources().getString(R.string.educacion_primaria),
                getResources().getString(R.string.secundaria), getResources().getString(R.string.bachiller),
                getResources().getString(R.string.escuela_profesional),getResources().getString(R.string.universidad)
                ,getResources().getString(R.string.graduado_academico)};
        builder.setSingleChoiceItems(schoolItem, checkedItemSchool, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        userServeur.setNiveau("ninguna");
                        school.setText(R.string.ninguna);
                        break;
                    case 1:
                        userServeur.setNiveau("educacion_primaria");
                        school.setText(R.string.educacion_primaria);
                        break;
                    case 2:
                        userServeur.setNiveau("secundaria");
                        school.setText(R.string.secundaria);
                        break;
                    case 3:
                        userServeur.setNiveau("bachiller");
                        school.setText(R.string.bachiller);
                        break;
                    case 4:
                        userServeur.setNiveau("escuela_profesional");
                        school.setText(R.string.escuela_profesional);
                        break;
                    case 5:
                        userServeur.setNiveau("universidad");
                        school.setText(R.string.universidad);
                        break;
                    case 6:
                        userServeur.setNiveau("graduado_academico");
                        school.setText(R.string.graduado_academico);
                        break;
                    // Rows 0 to 6 cover all seven items, so this branch runs only for an index
                    // outside the list.
                    default:
                        userServeur.setNiveau("educacion_primaria");
                        school.setText(R.string.educacion_primaria);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel",null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Alcohol picker with three rows whose order matches the drinking switch in onCreateView.
     * Choosing a row stores its code and label, then closes the dialog.
     */
    public void drinkingBtn(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_option);

        String[] drinkingItem = new String[]{getResources().getString(R.string.nunca), getResources().getString(R.string.a_veces),
                getResources().getString(R.string.con_frecuencia)};
        builder.setSingleChoiceItems(drinkingItem, checkedItemDrinking, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        userServeur.setAlcool("nunca");
                        drinking.setText(R.string.nunca);
                        break;
                    case 1:
                        userServeur.setAlcool("a_veces");
                        drinking.setText(R.string.a_veces);
                        break;
                    case 2:
                        userServeur.setAlcool("con_frecuencia");
                        drinking.setText(R.string.con_frecuencia);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel",null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Tobacco picker with the same three codes and the same order as drinkingBtn, written to fumer
     * instead of alcool.
     */
    public void smokingBtn(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_option);

        String[] smokingItem = new String[]{getResources().getString(R.string.nunca), getResources().getString(R.string.a_veces),
                getResources().getString(R.string.con_frecuencia)};
        builder.setSingleChoiceItems(smokingItem, checkedItemSmoking, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        userServeur.setFumer("nunca");
                        smoking.setText(R.string.nunca);
                        break;
                    case 1:
                        userServeur.setFumer("a_veces");
                        smoking.setText(R.string.a_veces);
                        break;
                    case 2:
                        userServeur.setFumer("con_frecuencia");
                        smoking.setText(R.string.con_frecuencia);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel",null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Marital-status picker whose rows map to the codes "celibataire", "divorce" and "veuf", in
     * the order used by onCreateView's situation switch.
     */
    public void situationBtn(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_option);

        String[] situationItem = new String[]{getResources().getString(R.string.celibataire), getResources().getString(R.string.divorce),
                getResources().getString(R.string.veuf)};
        builder.setSingleChoiceItems(situationItem, checkedItemSituation, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        userServeur.setEtat("celibataire");
                        situation.setText(R.string.celibataire);
                        break;
                    case 1:
                        userServeur.setEtat("divorce");
                        situation.setText(R.string.divorce);
                        break;
                    case 2:
                        userServeur.setEtat("veuf");
                        situation.setText(R.string.veuf);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel",null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Children picker whose rows map, in order, to the three codes read in onCreateView. An index
     * outside the list falls back to "no_tengo_hijos".
     */
    public void childrenBtn(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_option);

        String[] childrenItem = new String[]{getResources().getString(R.string.no_tengo_hijos), getResources().getString(R.string.si_pero_no_viven_conmigo),
                getResources().getString(R.string.si_viven_conmigo)};
        builder.setSingleChoiceItems(childrenItem, checkedItemChildren, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        userServeur.setEnfants("no_tengo_hijos");
                        children.setText(R.string.no_tengo_hijos);
                        break;
                    case 1:
                        userServeur.setEnfants("si_pero_no_viven_conmigo");
                        children.setText(R.string.si_pero_no_viven_conmigo);
                        break;
                    case 2:
                        userServeur.setEnfants("si_viven_conmigo");
                        children.setText(R.string.si_viven_conmigo);
                        break;
                    default:
                        userServeur.setEnfants("no_tengo_hijos");
                        children.setText(R.string.no_tengo_hijos);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel",null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Edits the description with up to 500 characters across six visible lines. OK stores the text
     * even when it is empty.
     */
    public void descriptionBtn(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.description);
        final EditText input = new EditText(getActivity().getApplicationContext());
        input.setText(userServeur.getDescription());
        input.setSingleLine(false);
        input.setLines(6);
        input.setMaxLines(7);
        // 500 is the limit here, while the other text dialogs use 40.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500)});
        input.setGravity(Gravity.LEFT|Gravity.TOP);
        input.setHorizontalScrollBarEnabled(false);
        alertDialog.setView(input);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String inputString = input.getText().toString();
                        userServeur.setDescription(inputString);
                        description.setText(inputString);
                    }
                });
        alertDialog.setNegativeButton("Cancel",null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Starts an upload for each slot holding a new bitmap. Those uploads run asynchronously, so
     * the save right after them sends the URLs as they are now: old URLs for replaced slots, and
     * empty ones for cleared slots.
     */
    public void saveAndBack(){
        saveUserPhoto(bitmap1,1);
        saveUserPhoto(bitmap2,2);
        saveUserPhoto(bitmap3,3);
        saveUserPhoto(bitmap4,4);
        saveUserPhoto(bitmap5,5);
        saveUserPhoto(bitmap6,6);

        // This save runs before any upload finishes. Every later upload success saves again, so
        // the server ends with the new URLs once all uploads have completed.
        saveDataEnServeurYSharedPreferences();

        // The saved toast appears at once. It does not wait for the uploads or the server reply,
        // whose failures show their own error toasts later.
        Toast toast = Toast.makeText(getContext().getApplicationContext(),
                R.string.guardado, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0 ,0);
        toast.show();
    }
}
