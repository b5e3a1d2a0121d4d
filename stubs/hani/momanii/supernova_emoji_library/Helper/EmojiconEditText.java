// Stand-in for the SuperNova emoji library's edit text; emoji are shown as plain system text.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatEditText;

/** An edit text that receives emoji picked in EmojIconActions' picker. */
public class EmojiconEditText extends AppCompatEditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
