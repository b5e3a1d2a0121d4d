// Stand-in for the SuperNova emoji library's picker actions: a small dialog of emoji buttons.
package hani.momanii.supernova_emoji_library.Actions;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import java.util.ArrayList;
import java.util.List;

/** Opens an emoji picker from a button; a picked emoji goes into the edit text at its cursor. */
public class EmojIconActions {
    /**
     * Only these twelve; the library's picker shows its full emoji set in category tabs.
     */
    private static final int[] EMOJI = {0x1F600, 0x1F602, 0x1F60D, 0x1F618, 0x1F60A, 0x1F609,
            0x1F622, 0x1F621, 0x1F44D, 0x1F44E, 0x2764, 0x1F339};
    private final Context context;
    private final ImageView button;
    private final List<EmojiconEditText> editTexts = new ArrayList<>();
    private Dialog picker;

    /**
     * rootView is ignored here; the library shows its picker as a popup attached to that view,
     * over the keyboard area.
     */
    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView button) {
        this.context = context;
        this.button = button;
        editTexts.add(editText);
    }

    /** Makes the button open the picker, or close it when open. */
    public void ShowEmojIcon() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picker != null && picker.isShowing()) {
                    closeEmojIcon();
                } else {
                    open();
                }
            }
        });
    }

    /** Closes the picker if it is open. */
    public void closeEmojIcon() {
        if (picker != null) {
            picker.dismiss();
        }
    }

    /** Adds edit texts the picker may write into (the focused one is used). */
    public void addEmojiconEditTextList(EmojiconEditText... list) {
        for (EmojiconEditText e : list) {
            if (!editTexts.contains(e)) {
                editTexts.add(e);
            }
        }
    }

    private void open() {
        if (picker == null) {
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(6);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            for (int codePoint : EMOJI) {
                final TextView item = new TextView(context);
                item.setText(new String(Character.toChars(codePoint)));
                item.setTextSize(26);
                item.setPadding(pad, pad, pad, pad);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insert(item.getText().toString());
                    }
                });
                grid.addView(item);
            }
            picker = new Dialog(context);
            picker.requestWindowFeature(Window.FEATURE_NO_TITLE);
            picker.setContentView(grid);
            Window window = picker.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        picker.show();
    }

    /** Puts the emoji in place of the selection of the focused edit text (else the first one). */
    private void insert(String emoji) {
        EmojiconEditText target = editTexts.get(0);
        for (EmojiconEditText e : editTexts) {
            if (e.hasFocus()) {
                target = e;
                break;
            }
        }
        Editable text = target.getText();
        int a = Math.max(0, target.getSelectionStart());
        int b = Math.max(0, target.getSelectionEnd());
        text.replace(Math.min(a, b), Math.max(a, b), emoji);
        target.setSelection(Math.min(a, b) + emoji.length());
    }
}
