/*
 * Binds the private chat session list. newView inflates a row, caches its views in a
 * ContactItemViewHolder and attaches the shared image processor. bindView then fills the row from
 * the cursor's u_nick, m_body, m_time, u_portrait and s_unread columns, so the query feeding this
 * adapter must supply all of them.
 */
package com.evnotro.jimi.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ChainImageProcessor;
import com.evnotro.jimi.image.ImageProcessor;
import com.evnotro.jimi.image.MaskImageProcessor;
import com.evnotro.jimi.image.ScaleImageProcessor;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.SmileyParser;
import com.evnotro.jimi.utils.StringFormatters;

/**
 * 私聊会话列表适配器
 */
final class PrivateChatListAdapter extends CursorAdapter {
    /**
     * The activity reference is stored but not read by any method shown in this adapter.
     */
    private PrivateChatSessionActivity activity;
    /**
     * Reused for every portrait URL to avoid a new builder per row. This relies on bindView
     * running on the UI thread only.
     */
    private StringBuilder urlBuilder = new StringBuilder();
    // jimi 服务器上存放图片的根路径
    private String baseUrl;
    private ImageProcessor imageProcessor;

    public PrivateChatListAdapter(PrivateChatSessionActivity activity,
                                     Context context, Cursor c) {
        // Passing true turns on auto-requery, so the cursor is requeried when its content changes.
        super(context, c, true);
        this.activity = activity;
        this.baseUrl = JimiUtils.getImageBaseUrl(context);
        int size = context.getResources().getDimensionPixelSize(
                R.dimen.private_chat_list_portrait_size);
        int radius = context.getResources().getDimensionPixelSize(
                R.dimen.private_chat_list_portrait_radius);
        // Portraits are first scaled to a square of private_chat_list_portrait_size pixels with
        // FIT_XY, then masked using private_chat_list_portrait_radius. One processor instance is
        // shared by all rows.
        this.imageProcessor = new ChainImageProcessor(
                new ScaleImageProcessor(size, size, ImageView.ScaleType.FIT_XY),
                new MaskImageProcessor(radius));
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // The holder was attached in newView, so every view passed here must come from this
        // adapter.
        ContactItemViewHolder holder = (ContactItemViewHolder) view.getTag();
        // Any exception is logged and stops binding at that step. Fields set after the failing
        // step keep their values from a recycled row.
        try {
            holder.nickText
                    .setText(cursor.getString(cursor.getColumnIndex("u_nick")));
            // distanceText shows the last message body, with smiley spans added by SmileyParser.
            holder.distanceText.setText(SmileyParser.getInstance(
                    ).addSmileSpans(
                            cursor.getString(cursor.getColumnIndex("m_body"))));
            // subtitleText shows the message time, formatted from the m_time long value.
            holder.subtitleText.setText(StringFormatters.getChatMsgListTimeString(context,
                        cursor.getLong(cursor.getColumnIndex("m_time"))));
            String portraitKey = cursor
                    .getString(cursor.getColumnIndex("u_portrait"));
            // The URL is base URL + key + ".jpg", so key abc gives <base>abc.jpg. An empty key sets
            // a null URL so a recycled row drops its old portrait.
            if (!TextUtils.isEmpty(portraitKey)) {
                // Clearing the builder first keeps one row's URL from being appended to the
                // previous row's.
                urlBuilder.setLength(0);
                urlBuilder.append(baseUrl).append(portraitKey)
                        .append(".jpg");
                holder.portrait.setUrl(urlBuilder.toString());
            } else {
                holder.portrait.setUrl(null);
            }
            // timeText is used as the unread badge. For example, s_unread 3 shows "3", and 0 or a
            // negative count hides the view with GONE.
            int unread = cursor.getInt(cursor.getColumnIndex("s_unread"));
            if (unread > 0) {
                holder.timeText.setText(unread + "");
                holder.timeText.setVisibility(View.VISIBLE);
            } else {
                holder.timeText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.jimi().e("PrivateChatListAcitivty", e);
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Views are looked up once per inflated row and reused through the tag on later binds.
        ContactItemViewHolder holder = new ContactItemViewHolder(this);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_private_chat, parent, false);
        holder.nickText = (TextView) view.findViewById(R.id.item_nick);
        holder.subtitleText = (TextView) view
                .findViewById(R.id.item_chat_subtitle);
        holder.distanceText = (TextView) view.findViewById(R.id.item_distance);
        holder.timeText = (TextView) view.findViewById(R.id.item_chat_time);
        holder.portrait = (AsyncImageView) view.findViewById(R.id.item_portrait);
        holder.portrait.setImageProcessor(imageProcessor);
        view.setTag(holder);
        return view;
    }
    
    
}
