/*
 * A dialog telling the user that a new app version exists. Its text and cancel label depend on
 * whether the update is forced. Update opens the version's download URL and broadcasts a full-exit
 * action. Cancel broadcasts either a cancel action for listeners to handle or, when the update is
 * forced, the same full-exit action. Both buttons close the dialog. When no version is given,
 * onCreate leaves the layout's default message text in place.
 */
package com.evnotro.jimi.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.JimiVersion;

/**
 * 提醒用户新版本对话框
 */
public class NewVersionDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private Button cancelButton;
	private Button updateButton;
	private TextView messageView;
	private JimiVersion version;
	/**
	 * The context is kept for startActivity, the broadcasts and string lookups.
	 */
	private Context context;

	public NewVersionDialog(Context context) {
		super(context);
		this.context = context;
	}

	public NewVersionDialog(Context context, JimiVersion version) {
		this(context);
		this.version = version;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.new_versionupdate_update:
			Uri uri = Uri.parse(version.getDownloadUrl());
			// ACTION_VIEW on the URI lets the system choose which app opens the download link.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			context.sendBroadcast(new Intent("action.jimi.full.exit"));
			this.dismiss();
			break;
		case R.id.new_versionupdate_cancel:
			// The same button means "later" for an optional update and "exit the app" for a forced
			// one, matching the label set in onCreate.
			if (!version.isUpdateForce()) {
				// 取消的动作由监听者处理
				context.sendBroadcast(new Intent(
						"action.jimi.new.versioin.update.cancel"));
				this.dismiss();
			} else {
				// 直接完全退出应用程序
				Logger.jimi().d("NewVersionDialog", "完全退出程序");
				context.sendBroadcast(new Intent("action.jimi.full.exit"));
				this.dismiss();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the message view and both buttons, because they are looked up by
		// id right after it is set.
		this.setContentView(R.layout.dialog_new_version);

		messageView = (TextView) findViewById(R.id.new_versionupdate_message);

		cancelButton = (Button) findViewById(R.id.new_versionupdate_cancel);
		cancelButton.setOnClickListener(this);

		updateButton = (Button) findViewById(R.id.new_versionupdate_update);
		updateButton.setOnClickListener(this);

		if (version != null) {
			// Forced example: the must-update line, a newline, then the version's own message and
			// a newline if that message is not empty.
			StringBuilder stringBuilder = new StringBuilder();
			if (!version.isUpdateForce()) {
				stringBuilder.append(context
						.getString(R.string.version_update_recommend_msg))
						.append("\n");
				cancelButton
						.setText(R.string.version_update_later);
			} else {
				stringBuilder.append(context
						.getString(R.string.version_update_must_msg))
						.append("\n");
				cancelButton.setText(R.string.version_exit_app);
			}
			if (!TextUtils.isEmpty(version.getMessage())) {
				stringBuilder.append(version.getMessage()).append("\n");
			}

			messageView.setText(stringBuilder.toString());
		}
	}
}
