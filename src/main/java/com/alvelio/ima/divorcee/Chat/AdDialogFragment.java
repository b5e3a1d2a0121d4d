/*
 * A confirmation dialog for the rewarded ad that decides nothing itself: each button hands the
 * choice to whatever listener the host registered, and the host then shows or skips the ad. The
 * host builds it with newInstance, sets the listener and shows it, and onCreateDialog builds the
 * AlertDialog from string resources when the fragment is shown.
 */
package com.alvelio.ima.divorcee.Chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alvelio.ima.divorcee.R;

/**
 * Asks whether to watch the rewarded ad; the answer goes to the AdDialogInteractionListener.
 */
public class AdDialogFragment extends DialogFragment {

    /**
     * Implemented by the host; exactly one of the two methods runs per button tap, and neither
     * runs when the dialog is dismissed any other way, such as by the back key.
     */
    public interface AdDialogInteractionListener {
        void onShowAd();

        void onCancelAd();
    }

    private AdDialogInteractionListener listener;

    /**
     * Packs both values into the fragment's arguments under the keys "adRewarded" and
     * "appInstallado".
     */
    public static AdDialogFragment newInstance(int adRewarded, String appInstallado) {
        Bundle args = new Bundle();
        args.putInt("adRewarded", adRewarded);
        args.putString("appInstallado", appInstallado);
        AdDialogFragment fragment = new AdDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setAdDialogInteractionListener(AdDialogInteractionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.ad_dialog_title)
                .setMessage(R.string.ad_dialog_message)
                .setPositiveButton(R.string.ad_dialog_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the tap only closes the dialog, as AlertDialog
                        // buttons always do.
                        if (listener != null) listener.onShowAd();
                    }
                })
                .setNegativeButton(R.string.ad_dialog_skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onCancelAd();
                    }
                })
                .create();
    }
}
