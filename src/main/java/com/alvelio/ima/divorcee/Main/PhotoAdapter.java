package com.alvelio.ima.divorcee.Main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvelio.ima.divorcee.Matched.ProfileCheckinMatched;
import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.Cards;

import java.util.List;
import java.util.Locale;

/**
 * Binds one Cards entry per swipe card: name, age, truncated city and country, and a photo or a
 * default picture.
 */
public class PhotoAdapter extends ArrayAdapter<Cards> {

    Context mContext;

    public PhotoAdapter(Context context, int resourceId, List<Cards> items){
        super(context, resourceId, items);
        mContext = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Cards picData = getItem(i);

        TextView name;
        ImageView image;

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item, viewGroup,false);
        }
        name = view.findViewById(R.id.name);
        image = view.findViewById(R.id.image);

        //info matched
        ImageButton checkInfoBeforeMatch = view.findViewById(R.id.checkInfoBeforeMatched);
        // The listener is reassigned on every bind, so a recycled view opens the card it currently
        // shows.
        checkInfoBeforeMatch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //ouvrir info_matched activity
                Intent intent = new Intent(mContext, ProfileCheckinMatched.class);
                intent.putExtra("classUser", picData);
                mContext.startActivity(intent);
            }
        });

        //tronquer la ville et le pays
        int longVide = 0;
        // longVide (0) is the emptiness test for both fields, and longCaractTrancar (20) the cap
        // for both. The cap includes the leading comma. For example, a 25-character city becomes
        // 26 with the comma, and is cut to 20 plus "..." for 23 characters.
        int longCaractTrancar = 20;
        String ville = "";
        if(picData.getVille().length() > longVide){
            ville = ","+picData.getVille();
            if(ville.length() > longCaractTrancar){
                ville = ville.substring( 0, longCaractTrancar) + "...";
            }
        }
        String pays = "";
        if(picData.getPaysCode().length() > longVide){
            // The uppercased country code is used as a string resource name; a code with no
            // matching string entry is shown as it is.
            int paysId = mContext.getResources().getIdentifier(picData.getPaysCode().toUpperCase(Locale.ROOT),"string", mContext.getPackageName());
            pays = ","+(paysId != 0 ? mContext.getString(paysId) : picData.getPaysCode());
            if(pays.length() > longCaractTrancar){
                pays = pays.substring( 0, longCaractTrancar) + "...";
            }
        }

        name.setText(picData.getName()+", "+picData.getAge() + ville + pays);
        String profileImageUrl = picData.getpIU();
        if(profileImageUrl != null && profileImageUrl.length()>0){
            Glide.with(mContext).load(profileImageUrl).into(image);
        }else{
            // With no photo URL, "F" gets the woman placeholder and any other value the man
            // placeholder.
            if("F".equals(picData.getSex())){
                Glide.with(mContext).load(R.drawable.default_woman).into(image);
            }else {
                Glide.with(mContext).load(R.drawable.default_man).into(image);
            }
        }

        return view;
    }
}
