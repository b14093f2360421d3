/*
 * Contact row for a multi-choice list with an optional section header. setContact stores the
 * contact, and refresh shows its nickname and portrait. setHeader hides the header for an empty
 * label. onContactUpdated posts a refresh when the updated contact equals the stored one.
 * onFinishInflate looks up views by id and type and leaves a field null when its view is missing
 * or of another type.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Contact;

/**
 * item层次：联系人多选项（带header）
 */
public class IndexMulChoiceListItem extends BaseListItem {
	public static String[] TAG_KEYS = {"th_jid"};
	private static Handler handler = new Handler();
	private View headerView;
	private TextView headerTextView;
	private TextView itemTextView;
	private AsyncImageView itemImageView;
	private Contact contact;

	public IndexMulChoiceListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void refresh() {
		// Until setContact runs, the row keeps its inflated contents.
		if (contact != null) {
			itemTextView.setText(contact.getNickName());
			// Portrait URLs are the image base, the portrait id and ".jpg", as in the other lists.
			itemImageView.setUrl(TextUtils.isEmpty(contact.getPortrait()) ? null
					: JimiUtils.getImageBaseUrl(getContext()) + contact.getPortrait() + ".jpg");
		}
	}

	public void onContactUpdated(Contact contact) {
		if ( (this.contact != null) && this.contact.equals(contact)) handler
				.post(new IndexMulChoiceRefreshRunnable(this));
	}

	public void setContact(Contact contact) {
		// A null contact is ignored and the previous contact stays in place.
		if (contact != null) {
			this.contact = contact;
			refresh();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		View view;
		view = findViewById(R.id.header);
		if (view != null)headerView = view;

		view = findViewById(R.id.headerText);
		// The instanceof check also covers a missing view, because null is not an instance of any
		// type.
		if (view instanceof TextView) headerTextView = (TextView) view;

		view = findViewById(R.id.itemText);
		if (view instanceof TextView) itemTextView = (TextView) view;

		view = findViewById(R.id.itemImage);
		if (view instanceof AsyncImageView) itemImageView = (AsyncImageView) view;
	}

	public void setHeader(String headerStr) {
		// Null and empty strings both hide the whole header block, text included.
		if (TextUtils.isEmpty(headerStr)) {
			headerView.setVisibility(View.GONE);
		} else {
			headerView.setVisibility(View.VISIBLE);
			headerTextView.setText(headerStr);
		}
	}

	public void setNick(String nickStr) {
		// Sets the name directly without changing the stored contact, so a later refresh
		// overwrites it.
		itemTextView.setText(nickStr);
	}
}
