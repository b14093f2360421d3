/*
 * Holds the views of one contact row in PrivateChatListAdapter: a portrait that loads its image
 * asynchronously and four text fields, all assigned by code outside this class.
 */
package com.evnotro.jimi.ui;

import android.widget.TextView;

import com.evnotro.jimi.ui.widget.AsyncImageView;

final class ContactItemViewHolder {
    
    private PrivateChatListAdapter adapter;
    
    AsyncImageView portrait;
    TextView nickText;
    TextView timeText;
    TextView distanceText;
    TextView subtitleText;
    
    ContactItemViewHolder(PrivateChatListAdapter privateChatListAdapter) {
        this.adapter = privateChatListAdapter;
    }
}
