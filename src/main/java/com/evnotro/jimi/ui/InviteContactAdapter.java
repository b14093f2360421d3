package com.evnotro.jimi.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.itemview.IndexMulChoiceListItem;
import com.evnotro.jimia.models.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * TopicInviteActivity's contacts, in index order: the sections are the letters given (a nick
 * that starts with none of them goes under the first), and the first contact of a letter shows
 * it above its row.
 */
final class InviteContactAdapter extends BaseAdapter implements SectionIndexer {

    private final LayoutInflater inflater;
    private final String sections;
    private final String[] sectionNames;
    private List contacts = new ArrayList();

    InviteContactAdapter(Context context, TopicInviteActivity activity, String sections) {
        this.inflater = LayoutInflater.from(context);
        this.sections = sections;
        sectionNames = new String[sections.length()];
        for (int i = 0; i < sectionNames.length; i++) {
            sectionNames[i] = String.valueOf(sections.charAt(i));
        }
    }

    /** The contacts, already in index order. */
    void setContacts(List contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /** The bare JID of the contact at position. */
    String getJid(int position) {
        return ((Contact) contacts.get(position)).getJId();
    }

    /** The name the list shows for a contact: its nick, or its JID without one. */
    static String nameOf(Contact contact) {
        return TextUtils.isEmpty(contact.getNickName()) ? contact.getJId() : contact.getNickName();
    }

    /** The index of the contact's letter among the sections. */
    int sectionOf(Contact contact) {
        String name = nameOf(contact);
        int index = TextUtils.isEmpty(name) ? -1
            : sections.indexOf(Character.toUpperCase(name.charAt(0)));
        return Math.max(index, 0);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexMulChoiceListItem item = (IndexMulChoiceListItem) (convertView != null ? convertView
            : inflater.inflate(R.layout.index_mul_choice_list_item, parent, false));
        Contact contact = (Contact) contacts.get(position);
        int section = sectionOf(contact);
        item.setHeader(getPositionForSection(section) == position ? sectionNames[section] : null);
        item.setContact(contact);
        return item;
    }

    @Override
    public Object[] getSections() {
        return sectionNames;
    }

    /** The first contact of the section, or of the next one that has any. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < contacts.size(); i++) {
            if (sectionOf((Contact) contacts.get(i)) >= section) {
                return i;
            }
        }
        return Math.max(contacts.size() - 1, 0);
    }

    @Override
    public int getSectionForPosition(int position) {
        return contacts.isEmpty() ? 0 : sectionOf((Contact) contacts.get(position));
    }
}
