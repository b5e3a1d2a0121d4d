/*
 * Renders a Firebase-backed chat in a RecyclerView. A single row layout shows either the current
 * user's bubble or the other party's bubble, plus an optional image attachment, under sticky date
 * headers grouped by message timestamp. The current user's id is read from FirebaseAuth when rows
 * are created. It is then compared with each message's fr value to pick the side, the check icon
 * and the delete actions the long-press popup offers. Deleting for everyone removes the author's
 * copy, overwrites the recipient's copy with a placeholder, and patches both conversation cards
 * under Mensajes if they still point at that message. The adapter reads ChatActivity's static
 * countMessagesNoLu and bloqueado, so those must be current when rows are bound or deleted.
 */
package com.alvelio.ima.divorcee.Chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.alvelio.ima.divorcee.R;
import com.alvelio.ima.divorcee.Utils.Cards;
import com.alvelio.ima.divorcee.Utils.Messages;
import com.alvelio.ima.divorcee.Utils.UtilsTime;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as both the RecyclerView adapter and the sticky-headers adapter over the same list, so a
 * header position and a row position index the same Messages entry.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied, so whoever changes this list must notify the adapter, because
     * getItemCount and every bind read it directly.
     */
    private List<Messages> userMessagesList;
    /**
     * Assigned in onCreateViewHolder rather than the constructor, so both are only valid once a
     * row has been created; RecyclerView always creates a holder before binding it.
     */
    private FirebaseAuth mAuth;
    private String messageSenderId;
    /**
     * Used to start AttachmentImageActivity, reach the vibrator, resolve strings, and build popups
     * and Glide requests.
     */
    private Context mContext;

    public MessageAdapter(Context context, List<Messages> userMessagesList) {
        this.userMessagesList = userMessagesList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_messages_layout,parent,false);
        // Fetched on every holder creation and requires a signed-in user while the chat is shown.
        mAuth = FirebaseAuth.getInstance();
        messageSenderId = mAuth.getCurrentUser().getUid();
        return new MessageViewHolder(view);
    }
    /**
     * Picks the bubble side by comparing the message's fr with the current user's id, fills text,
     * time and optional image, then sets click and long-press listeners that capture this message.
     */
    @Override
    public void onBindViewHolder(@NonNull final MessageViewHolder holder, int position) {
        final Messages messages = userMessagesList.get(position);
        String fr = messages.getFr();
        String ty = messages.getTy();
        // Every view starts hidden because holders are recycled; without this, a row reused from
        // the other side or from a message with an image would keep the old views showing. A
        // message whose ty is not "text" ends with all six views hidden.
        holder.receiverMessageText.setVisibility(View.GONE);
        holder.receiverMessageTextTime.setVisibility(View.GONE);
        holder.senderMessageText.setVisibility(View.GONE);
        holder.senderMessageTextTime.setVisibility(View.GONE);
        holder.messageSenderPicture.setVisibility(View.GONE);
        holder.messageReceiverPicture.setVisibility(View.GONE);
        if ("text".equals(ty)) {
            if (fr.equals(messageSenderId)) {
                holder.senderMessageText.setVisibility(View.VISIBLE);
                holder.senderMessageTextTime.setVisibility(View.VISIBLE);
                // tm holds epoch milliseconds as a string, parsed here and formatted by
                // UtilsTime.getTime; a missing timestamp shows an empty time.
                String time = messages != null && messages.getTm() != null
                        ? UtilsTime.getTime(Long.parseLong(messages.getTm())) : "";
                // The image appears only for a non-empty im URL, and the text bubble can still
                // appear alongside it.
                if (messages.getIm() != null && messages.getIm().length() > 0) {
                    holder.messageSenderPicture.setVisibility(View.VISIBLE);
                    loadImage(holder.progressBarSe, holder.messageSenderPicture, messages.getIm());
                }
                // When me is exactly the empty string, the text bubble is hidden and only the time
                // and any image remain.
                if (!"".equals(messages.getMe())) {
                    holder.senderMessageText.setText(messages.getMe());
                } else {
                    holder.senderMessageText.setVisibility(View.GONE);
                }
                holder.senderMessageTextTime.setText(time);
                // Positions below size minus ChatActivity.countMessagesNoLu get the blue check;
                // the last countMessagesNoLu positions get the grey one. With 10 messages and a
                // count of 3, positions 0 to 6 are blue and 7 to 9 grey.
                if (userMessagesList.size() - ChatActivity.countMessagesNoLu > position) {
                    holder.senderMessageTextTime
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_all_azul, 0);
                } else {
                    holder.senderMessageTextTime
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_all_gris, 0);
                }
            } else {
                holder.receiverMessageText.setVisibility(View.VISIBLE);
                holder.receiverMessageTextTime.setVisibility(View.VISIBLE);
                String time = messages != null && messages.getTm() != null
                        ? UtilsTime.getTime(Long.parseLong(messages.getTm())) : "";
                if (messages.getIm() != null && messages.getIm().length() > 0) {
                    holder.messageReceiverPicture.setVisibility(View.VISIBLE);
                    loadImage(holder.progressBarRc, holder.messageReceiverPicture, messages.getIm());
                }
                // "eliimiinaado" marks a message the sender deleted for everyone
                if ("eliimiinaado".equals(messages.getMe())) {
                    holder.receiverMessageText.setText(
                            mContext.getResources().getString(R.string.mensaje_fue_eliminado));
                    // The delete icon goes on the left of the placeholder text, and the next
                    // branch clears it so a recycled holder does not carry it onto a normal
                    // message.
                    holder.receiverMessageText
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete, 0,  0, 0);
                }else if (!"".equals(messages.getMe())) {
                    holder.receiverMessageText.setText(messages.getMe());
                    holder.receiverMessageText
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0,  0, 0);
                } else {
                    holder.receiverMessageText.setVisibility(View.GONE);
                }
                holder.receiverMessageTextTime.setText(time);
            }
        }
        // Both image click listeners are set on every bind regardless of side, since a view left
        // GONE receives no taps; each opens the full-screen viewer unless im is the empty string.
        holder.messageSenderPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"".equals(messages.getIm())) {
                    Intent intent = new Intent(mContext, AttachmentImageActivity.class);
                    intent.putExtra("imageUrl", messages.getIm());
                    mContext.startActivity(intent);
                }
            }
        });
        holder.messageReceiverPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"".equals(messages.getIm())) {
                    Intent intent = new Intent(mContext, AttachmentImageActivity.class);
                    intent.putExtra("imageUrl", messages.getIm());
                    mContext.startActivity(intent);
                }
            }
        });
        // A long-press tints the pressed view, vibrates for 80 ms and opens the delete popup;
        // returning true consumes the press so no click follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setBackgroundColor(Color.parseColor("#17D13135"));
                 ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80L);

                popupMenu(v,messages, messageSenderId);
                return true;
            }
        });
        // The images get their own long-press listeners because, being clickable, they take the
        // touch before the row's listener would see it.
        holder.messageSenderPicture
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setBackgroundColor(Color.parseColor("#17D13135"));
                        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80L);

                        popupMenu(v, messages, messageSenderId);
                        return true;
                    }
                });
        holder.messageReceiverPicture
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setBackgroundColor(Color.parseColor("#17D13135"));
                        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80L);

                        popupMenu(v,messages, messageSenderId);
                        return true;
                    }
                });
    }
    /**
     * Sticky headers group adjacent rows that return the same id; UtilsTime.getDateAsHeaderId maps
     * the timestamp to that id, and every row without tm gets id 0.
     */
    @Override
    public long getHeaderId(int position) {
        Messages messages = userMessagesList.get(position);

        if (messages != null && messages.getTm() != null) {
            return UtilsTime.getDateAsHeaderId(Long.parseLong(messages.getTm()));
        }
        return 0;
    }

    /**
     * Header holders need no fields, so an anonymous ViewHolder just wraps the inflated date
     * header view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_chat_message_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Labels a header from the timestamp of the message at the given position: today, yesterday,
     * "d MMM" within the current year, otherwise "dd MMM, yyyy", with English month names.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        TextView textView = viewholder.itemView.findViewById(R.id.header_date_textview);
        Messages messages = userMessagesList.get(position);

        if (messages != null && messages.getTm() != null) {
            long nMilis = Long.parseLong(messages.getTm());
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(nMilis);
            Calendar now = Calendar.getInstance();
            SimpleDateFormat sdfDMonth = new SimpleDateFormat("d MMM", Locale.ENGLISH);
            SimpleDateFormat sdfFULL = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
            // Day-of-year values only mean something together with the year check. A message on
            // day 44 viewed on day 45 of the same year gives a difference of 1 and shows
            // yesterday. One from day 45 of last year fails isCurrentYear and gets the full date,
            // as does 31 December viewed on 1 January.
            boolean isSameDay = now.get(Calendar.DAY_OF_YEAR) == mCalendar.get(Calendar.DAY_OF_YEAR);
            boolean isYesterday = (now.get(Calendar.DAY_OF_YEAR) - mCalendar.get(Calendar.DAY_OF_YEAR) == 1);
            boolean isCurrentYear = now.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR);

            String dateAsString = isSameDay && isCurrentYear
                    ? mContext.getString(R.string.today)
                    : (isYesterday & isCurrentYear)
                    ? mContext.getString(R.string.yesterday)
                    : isCurrentYear
                    ? sdfDMonth.format(new Date(nMilis))
                    : sdfFULL.format(new Date(nMilis));
            textView.setText(dateAsString);
        }
        // The cast requires the header text view's parent to be a LinearLayout; the top margin is
        // set to 0 on every bind, even when no timestamp exists and the text is left as it was.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.topMargin = 0;
        textView.setLayoutParams(params);
    }


    @Override
    public int getItemCount() {
        return userMessagesList.size();
    }

    /**
     * Builds the long-press menu for one message; messageSenderId is the current user's id, so
     * delete for everyone is shown only on the user's own messages, while delete for me stays on
     * every message.
     */
    private void popupMenu(final View v, final Messages messages, final String messageSenderId) {

        PopupMenu popup = new PopupMenu(mContext, v);
        popup.getMenuInflater()
                .inflate(R.menu.menu_activity_chat_popup, popup.getMenu());
        final String fromUserID = messages.getFr();
        if (fromUserID.equals(messageSenderId)) {
            popup.getMenu().findItem(R.id.delete_for_every_one).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.delete_for_every_one).setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            // Created once per popup when the listener is built, and shared by both menu actions
            // and the nested Firebase listeners below.
            DatabaseReference RootRef = FirebaseDatabase.getInstance().getReference();

            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete_for_every_one:
                        // The author's copy at Messages/author/recipient/mID is removed outright,
                        // while the recipient's copy at Messages/recipient/author/mID is kept and
                        // overwritten below.
                        RootRef.child("Messages")
                                .child(fromUserID)
                                .child(messages.getTo())
                                .child(messages.getmID())
                                .removeValue();
                        if (fromUserID.equals(messageSenderId)) {
                            // The placeholder keeps fr, to, mID and tm so the recipient's row
                            // stays in place and on the same side. me becomes the marker that
                            // onBindViewHolder swaps for the deleted-message text, im is emptied
                            // and ty is forced to text so the row is drawn.
                            Map messageBodyDetails = new HashMap();
                            messageBodyDetails.put("me", "eliimiinaado");
                            messageBodyDetails.put("im", "");
                            messageBodyDetails.put("ty", "text");
                            messageBodyDetails.put("fr", messages.getFr());
                            messageBodyDetails.put("to", messages.getTo());
                            messageBodyDetails.put("mID", messages.getmID());
                            messageBodyDetails.put("tm", messages.getTm());
                            RootRef.child("Messages").child(messages.getTo())
                                    .child(fromUserID).child(messages.getmID())
                                    .updateChildren(messageBodyDetails);
                            // The recipient's card at Mensajes/recipient/author is read once and
                            // rewritten only if its mID still names the deleted message, so a card
                            // already showing a newer message is left alone. It is also skipped
                            // when ChatActivity.bloqueado equals "si".
                            RootRef.child("Mensajes").child(messages.getTo()).child(fromUserID)
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            Cards retrivedCard = dataSnapshot.getValue(Cards.class);
                                            if (!"si".equals(ChatActivity.bloqueado)
                                                    && messages != null && messages.getmID() != null
                                                    && retrivedCard != null
                                                    && retrivedCard.getmID() != null
                                                    && messages.getmID().equals(retrivedCard.getmID())) {
                                                // lM and im are emptied and se is set to false;
                                                // lMTM, names, picture, uI and cMNL are copied from
                                                // the card just read, so updateChildren writes back
                                                // their current values.
                                                Map messageBodyDetailsRc = new HashMap();
                                                messageBodyDetailsRc.put("lM", "");
                                                messageBodyDetailsRc.put("im", "");
                                                messageBodyDetailsRc.put("lMTM",
                                                        retrivedCard.getlMTM());
                                                messageBodyDetailsRc.put("idDb", retrivedCard.getIdBd());
                                                messageBodyDetailsRc.put("uI", retrivedCard.getuI());
                                                messageBodyDetailsRc.put("name", retrivedCard.getName());
                                                messageBodyDetailsRc.put("sex", retrivedCard.getSex());
                                                messageBodyDetailsRc.put("pIU", retrivedCard.getpIU());
                                                messageBodyDetailsRc.put("se", false);
                                                messageBodyDetailsRc.put("cMNL", retrivedCard.getcMNL());

                                                RootRef.child("Mensajes").child(messages.getTo())
                                                        .child(fromUserID)
                                                        .updateChildren(messageBodyDetailsRc);
                                            }
                                        }

                                        // Read failures are ignored, so the card keeps its
                                        // previous summary.
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    });
                            // The author's own card at Mensajes/author/recipient gets the same mID
                            // check, but without the bloqueado condition.
                            RootRef.child("Mensajes").child(fromUserID).child(messages.getTo())
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            Cards retriCard = dataSnapshot.getValue(Cards.class);
                                            if (messages != null && messages.getmID()!= null
                                                    && retriCard != null && retriCard.getmID() != null
                                                    && messages.getmID().equals(retriCard.getmID())) {
                                                // Unlike the recipient's update, this one also sets
                                                // mL to false, clears idDb instead of copying it,
                                                // sets se to true and leaves cMNL untouched.
                                                Map messageBodyDetailsSe = new HashMap();
                                                messageBodyDetailsSe.put("lM", "");
                                                messageBodyDetailsSe.put("im", "");
                                                messageBodyDetailsSe.put("mL", false);
                                                messageBodyDetailsSe.put("lMTM",
                                                        retriCard.getlMTM());
                                                messageBodyDetailsSe.put("idDb", "");
                                                messageBodyDetailsSe.put("uI", retriCard.getuI());
                                                messageBodyDetailsSe.put("name", retriCard.getName());
                                                messageBodyDetailsSe.put("sex", retriCard.getSex());
                                                messageBodyDetailsSe.put("pIU", retriCard.getpIU());
                                                messageBodyDetailsSe.put("se", true);

                                                RootRef.child("Mensajes").child(fromUserID)
                                                        .child(messages.getTo())
                                                        .updateChildren(messageBodyDetailsSe);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    });

                        }

                        break;
                    // For the author's own message, the path is Messages/author/recipient;
                    // otherwise the keys are reversed to Messages/recipient/author. In both cases
                    // the other branch's copy and both conversation cards are left untouched.
                    case R.id.delete_for_me:
                        if (fromUserID.equals(messageSenderId)) {
                            RootRef.child("Messages")
                                    .child(fromUserID)
                                    .child(messages.getTo())
                                    .child(messages.getmID())
                                    .removeValue();
                        } else {
                            RootRef.child("Messages")
                                    .child(messages.getTo())
                                    .child(fromUserID)
                                    .child(messages.getmID())
                                    .removeValue();
                        }
                        break;
                }
                return false;
            }
        });
        // Dismissing the popup, by choosing an item or by tapping outside it, clears the tint set
        // by the long-press.
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        popup.show();
    }

    /**
     * Shows the row's progress bar while Glide loads the URL into the image view and hides it on
     * success or failure; returning false from both callbacks leaves Glide's own handling of the
     * target in place.
     */
    private void loadImage(final ProgressBar progressBar, ImageView imageView, String url) {
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * One holder serves both sides: it looks up every sender and receiver view, and
     * onBindViewHolder decides which of them are visible.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView senderMessageText, senderMessageTextTime, receiverMessageText, receiverMessageTextTime;
        public ImageView messageSenderPicture, messageReceiverPicture;
        /**
         * progressBarSe pairs with the sender image and progressBarRc with the receiver image,
         * matching the two loadImage calls.
         */
        private ProgressBar progressBarSe, progressBarRc;

        public MessageViewHolder(View itemView) {
            super(itemView);
            senderMessageText = itemView.findViewById(R.id.sender_messsage_text);
            senderMessageTextTime = itemView.findViewById(R.id.sender_messsage_text_Time);
            receiverMessageText = itemView.findViewById(R.id.receiver_message_text);
            receiverMessageTextTime = itemView.findViewById(R.id.receiver_message_text_Time);
            messageReceiverPicture = itemView.findViewById(R.id.message_receiver_image_view);
            messageSenderPicture = itemView.findViewById(R.id.message_sender_image_view);
            progressBarSe = itemView.findViewById(R.id.pb_attach_image_se);
            progressBarRc = itemView.findViewById(R.id.pb_attach_image_rc);
        }
    }
}
