/*
 * Profile popup for a contact. The constructor inflates the layout, wires the buttons and shield
 * checkbox to onClick, and gives the portrait a scale-then-mask processor; onCreate only installs
 * that prepared view. setTypeAndContact fills in nick, signature, gender, distance, portrait URL
 * and block state, then picks which controls are visible for the dialog type. Clicks become
 * BUTTON_* codes passed to the registered ChatDialogListener, and every handled click except the
 * shield checkbox also dismisses the dialog. registerReceiver and unregisterReceiver attach a
 * ShieldReceiver for three shield actions to the dialog's context and are meant to be called in
 * pairs.
 */
package com.evnotro.jimi.ui.widget;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ChainImageProcessor;
import com.evnotro.jimi.image.ImageProcessor;
import com.evnotro.jimi.image.MaskImageProcessor;
import com.evnotro.jimi.image.ScaleImageProcessor;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;

/**
 * 聊天窗口 Dialog.
 * 
 */
public class ChatDialog extends AlertDialog implements View.OnClickListener {
	public static final String TAG = "ChatDialog";

	/**
	 * Receives the clicked view and one of the BUTTON_* codes; for the edit button the code
	 * depends on the dialog type.
	 */
	public interface ChatDialogListener {
		public void onClick(View view, int button);
	}
	
	public static final int BUTTON_AT_SOMEONE = 20;
	public static final int BUTTON_DEL_CHAT = 40;
	public static final int BUTTON_EDIT_PROFILE = 30;
	public static final int BUTTON_SEND_MSG = 10;
	public static final int BUTTON_SHIELD_SOMEONE = 50;

	// 公共聊天
	public static final int DIALOG_TYPE_PUBLIC_CHAT = 1;
	// 私人聊天
	public static final int DIALOG_TYPE_PRIVATE_CHAT = 2;
	// 我的资料
	public static final int DIALOG_TYPE_MY_PROFILE = 3;
	// 不显示屏蔽选项
	public static final int DIALOG_TYPE_NO_SHIELD = 4;

	Context context;
	Contact contact;
	CheckBox shieldCheckBox;

	private AsyncImageView portraitView;
    private ChatDialogListener chatDialogListener;
	/**
	 * One instance per dialog, reused by every registerReceiver/unregisterReceiver pair;
	 * Context.unregisterReceiver throws if this receiver is not currently registered.
	 */
	private BroadcastReceiver receiver = new ShieldReceiver(this);
	
	private ImageProcessor imageProcessor;
	private IntentFilter intentFilter;
	private LayoutInflater inflater;
	private TextView distanceView;
	private ImageView genderView;
	private Button editOrDeleteButton;
	private Button sendMsgButton;
	private Button atSomeoneButton;
	private TextView nickView;

	private TextView signatureView;
	private View contentView;
	private View actionPanel;
	/**
	 * Static, so all dialogs share it; each constructor overwrites it with the value from
	 * JimiUtils.
	 */
	private static String imageBaseUrl;
	/**
	 * One builder shared by every instance; setTypeAndContact resets it with setLength(0) before
	 * building each URL.
	 */
	private static final StringBuilder urlBuilder = new StringBuilder();
	
	// 默认是公共聊天
	private int type = DIALOG_TYPE_PUBLIC_CHAT;
	
	public ChatDialog(Context context) {
		super(context);

		this.context = context;
		
		// The receiver gets these three actions only between registerReceiver and
		// unregisterReceiver.
		intentFilter = new IntentFilter();
		intentFilter.addAction("action.jimi.shield.changed");
		intentFilter.addAction("action.jimi.shield.failed");
		intentFilter.addAction("action.jimi.unshield.failed");
		
		// 图片处理.
		int portraitWidth = context.getResources().getDimensionPixelSize(R.dimen.jm_edit_px_portrait_width);
		int portraitMargin = context.getResources().getDimensionPixelSize(R.dimen.jm_edit_px_portrait_margin);
		// The portrait is scaled to a square of the configured width, and the chain is given the
		// scale step first and the mask step second.
		ScaleImageProcessor scaleProc = new ScaleImageProcessor(portraitWidth, portraitWidth, ImageView.ScaleType.FIT_XY);
		MaskImageProcessor maskProc = new MaskImageProcessor(portraitMargin);
		imageProcessor = new ChainImageProcessor(scaleProc, maskProc);

		// initialize view.
		inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the view is attached to the window only when onCreate
		// calls setContentView.
		contentView = inflater.inflate(R.layout.jm_dialog_chat, null);
		actionPanel = contentView.findViewById(R.id.jm_chat_action_panel);
		nickView = (TextView) contentView.findViewById(R.id.jm_chat_item_nick);
		genderView = (ImageView) contentView.findViewById(R.id.jm_chat_item_icon_gender);
		distanceView = (TextView) contentView.findViewById(R.id.jm_chat_item_distance);
		signatureView = (TextView) contentView.findViewById(R.id.jm_chat_item_signature);
		portraitView = (AsyncImageView)contentView.findViewById(R.id.jm_chat_item_portrait);
		portraitView.setImageProcessor(imageProcessor);

		// 底部按钮.
		sendMsgButton = (Button) contentView.findViewById(R.id.jm_chat_send_btn);
		atSomeoneButton = (Button) contentView.findViewById(R.id.jm_chat_at_btn);
		editOrDeleteButton = (Button) contentView.findViewById(R.id.jm_chat_edit_btn);
		shieldCheckBox = (CheckBox) contentView.findViewById(R.id.jm_chat_item_shield);
		
		sendMsgButton.setOnClickListener(this);
		atSomeoneButton.setOnClickListener(this);
		editOrDeleteButton.setOnClickListener(this);
		shieldCheckBox.setOnClickListener(this);

		// Stored so that setTypeAndContact can prefix portrait names with it.
		imageBaseUrl = JimiUtils.getImageBaseUrl(context);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Any other id falls through with no action and no dismiss.
		switch (id) {
		case R.id.jm_chat_send_btn:
			if (chatDialogListener != null) {
				chatDialogListener.onClick(v, BUTTON_SEND_MSG);
			}
			
			dismiss();
			break;
		case R.id.jm_chat_at_btn:
			if (chatDialogListener != null) {
				chatDialogListener.onClick(v, BUTTON_AT_SOMEONE);
			}
			
			dismiss();
			break;
		case R.id.jm_chat_edit_btn:
			if (chatDialogListener != null) {
				// In the public-chat and no-shield types no code is sent for this button, but the
				// dialog is still dismissed below.
				switch (type) {
				case DIALOG_TYPE_PRIVATE_CHAT:
					chatDialogListener.onClick(v, BUTTON_DEL_CHAT);
					break;
				case DIALOG_TYPE_MY_PROFILE:
					chatDialogListener.onClick(v, BUTTON_EDIT_PROFILE);
					break;
				default:
					break;
				}
			}

			dismiss();
			break;
		case R.id.jm_chat_item_shield:
			// No dismiss here, so the dialog stays open after the shield box is toggled.
			if (chatDialogListener != null) {
				chatDialogListener.onClick(v, BUTTON_SHIELD_SOMEONE);
			}
			
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the view built in the constructor, so setTypeAndContact can fill it in before the
		// dialog is first shown.
		setContentView(contentView);
	}

	public void registerReceiver() {
		context.registerReceiver(receiver, intentFilter);
	}
	
	public void removeChatDialogListener() {
		chatDialogListener = null;
	}
	
	public void setChatDialogListener(ChatDialogListener listener) {
		// A null argument is ignored and the current listener is kept; removeChatDialogListener is
		// the way to clear it.
		if (listener != null) {
			chatDialogListener = listener;
		}
	}
	
	/**
	 * 设置
	 * @param type 对话框的类型:公共聊天,私人聊天,我的资料,不显示屏蔽选项
	 * @param contact 联系人
	 */
	public void setTypeAndContact(int type, Contact contact) {
		// The type is stored even when contact is null; in that case the views keep whatever they
		// showed before.
		this.type = type;
		
		if (contact == null) {
			return;
		}
		
		this.contact = contact;
		
		// 检查是不是本地用户.
		LocalUser user = JimiUtils.getLocalUser(context);
		// If the contact's JId equals the local user's, the type is forced to MY_PROFILE whatever
		// was passed. Otherwise the distance is computed from the local user's location. With no
		// local user, neither step happens.
		if (user != null && this.contact.getJId().equals(user.getJId())) {
			this.type = DIALOG_TYPE_MY_PROFILE;
		} else if (user != null) {
			this.contact.calDistance(user.getLocation());
		}
		
		nickView.setText(this.contact.getNickName());
		signatureView.setText(this.contact.getSignature());
		
		String gender = this.contact.getGender();
		// Null, empty or "none" hides the icon; any other unrecognised value leaves the icon's
		// previous visibility and image unchanged.
		if (TextUtils.isEmpty(gender) || gender.equals("none")) {
			genderView.setVisibility(View.GONE);
		} else if (gender.equals("male")) {
			genderView.setVisibility(View.VISIBLE);
			genderView.setImageResource(R.drawable.jm_male);
		} else if (gender.equals("female")) {
			genderView.setVisibility(View.VISIBLE);
			genderView.setImageResource(R.drawable.jm_female);
		}
		
		// 设置 portrait view 的 Url.
		urlBuilder.setLength(0);
		// Example: base URL B and portrait name P give the URL B + P + ".jpg".
		urlBuilder.append(imageBaseUrl);
		urlBuilder.append(this.contact.getPortrait());
		urlBuilder.append(".jpg");
		portraitView.setUrl(urlBuilder.toString());

		if (!TextUtils.isEmpty(this.contact.getSignature())) {
			signatureView.setVisibility(View.VISIBLE);
		} else {
			signatureView.setVisibility(View.GONE);
		}
		
		// Shows the distance that calDistance set above; for the local user's own profile, no new
		// distance is computed first.
		distanceView.setText(StringFormatters.getDistanceString2(context, this.contact.getDistance()));
		shieldCheckBox.setChecked(this.contact.isBlocked());
		
		// A type outside the four constants leaves all button visibility unchanged. MY_PROFILE
		// hides the action panel and shield box and shows only the edit button.
		switch (this.type) {
		case DIALOG_TYPE_PUBLIC_CHAT:
			actionPanel.setVisibility(View.VISIBLE);
			editOrDeleteButton.setVisibility(View.GONE);
			
			sendMsgButton.setVisibility(View.VISIBLE);
			sendMsgButton.setText(R.string.jm_string_send_msg);
			atSomeoneButton.setVisibility(View.VISIBLE);
			atSomeoneButton.setText(R.string.jm_string_at_someone);
			shieldCheckBox.setVisibility(View.VISIBLE);
			break;
		case DIALOG_TYPE_PRIVATE_CHAT:
			actionPanel.setVisibility(View.VISIBLE);
			editOrDeleteButton.setVisibility(View.GONE);
			shieldCheckBox.setVisibility(View.VISIBLE);
			
			sendMsgButton.setVisibility(View.GONE);
			atSomeoneButton.setVisibility(View.GONE);
			break;
		case DIALOG_TYPE_MY_PROFILE:
			actionPanel.setVisibility(View.GONE);
			editOrDeleteButton.setVisibility(View.VISIBLE);
			editOrDeleteButton.setText(R.string.jm_string_edit_my_profile);
			
			sendMsgButton.setVisibility(View.GONE);
			atSomeoneButton.setVisibility(View.GONE);
			shieldCheckBox.setVisibility(View.GONE);
			break;
		case DIALOG_TYPE_NO_SHIELD:
			actionPanel.setVisibility(View.VISIBLE);
			editOrDeleteButton.setVisibility(View.GONE);

			sendMsgButton.setVisibility(View.VISIBLE);
			sendMsgButton.setText(R.string.jm_string_send_msg);
			atSomeoneButton.setVisibility(View.VISIBLE);
			atSomeoneButton.setText(R.string.jm_string_at_someone);
			shieldCheckBox.setVisibility(View.GONE);
			break;
		}
		
	}
	
	public void unregisterReceiver() {
		context.unregisterReceiver(receiver);
	}
}
