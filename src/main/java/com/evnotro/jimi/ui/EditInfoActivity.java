/*
 * Edits one text profile field chosen by the intent's "type" extra: 0 signature, 1 nickname, 2
 * school, 3 job. The editor is prefilled from the extra of the same name and a counter shows the
 * characters left. Save returns the trimmed text under that name with RESULT_OK.
 */
package com.evnotro.jimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotro.jimi.R;

/**
 * 修改签名、昵称、学校和职业
 */
public class EditInfoActivity extends CustomTitleActivity implements TextWatcher {

	private EditText input;
	private TextView limitView;
	private Button saveButton;

	/**
	 * Field selector read in onCreate; it is -1 when the extra is absent, in which case no title
	 * or text is set and Save returns no field.
	 */
	int editType;

	/**
	 * 将编辑结果放入返回的 Intent
	 */
	private void putResult(int type, Intent intent) {
		// Trimmed, so leading and trailing spaces are never returned.
		switch (type) {
		case 0:
			intent.putExtra("signature", input.getText().toString().trim());
			break;
		case 1:
			intent.putExtra("nickname", input.getText().toString().trim());
			break;
		case 2:
			intent.putExtra("school", input.getText().toString().trim());
			break;
		case 3:
			intent.putExtra("job", input.getText().toString().trim());
			break;
			
		}
	}

	private void setupEditor(int type) {
		switch (type) {
		case 0:
			setTitle(R.string.title_signature);
			input.setText(getIntent().getStringExtra("signature"));
			break;
		case 1:
			setTitle(R.string.title_nick_name);
			input.setText(getIntent().getStringExtra("nickname"));
			break;
		case 2:
			setTitle(R.string.title_school);
			input.setText(getIntent().getStringExtra("school"));
			break;
		case 3:
			setTitle(R.string.title_job);
			input.setText(getIntent().getStringExtra("job"));
			break;
		}
	}

	@Override
	protected void handleTitleBarEvent(int button) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Limits per type: signature 28, nickname 6, school and job 12; an unknown type keeps 0,
		// so the count is negative for any text.
		int limit=0;
		switch (editType) {
		case 0:
			limit=28;
			break;
		case 1:
			limit=6;
			break;
		case 2:
		case 3:
			limit=12;
			break;
		}
		// Shows the remaining count. Nickname text of 4 characters shows 2.
		limitView.setText(""
				+ (limit - s.length()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	protected void setView() {
		setContentView(R.layout.edit_info_activity);
	}

	@Override
	protected CustomTitleActivity.TitleType getTitleType() {
		return CustomTitleActivity.TitleType.SIGNATURE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSignatureSave:
			// The intent only carries the result extras handed to setResult.
			Intent intent=new Intent(this, SettingsActivity.class);
			putResult(editType, intent);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		input = (EditText) findViewById(R.id.etSignatureContent);
		input.addTextChangedListener(this);
		// The watcher and the filter are attached before setupEditor sets the text, so the
		// prefilled value passes the filter and the counter shows at once.
		input.setFilters(new InputFilter[] { new TextLengthFilter(this) });
		limitView = (TextView) findViewById(R.id.tvSignatureTextLimit);
		saveButton = (Button) findViewById(R.id.btnSignatureSave);
		saveButton.setOnClickListener(this);
		editType = getIntent().getIntExtra("type", -1);
		setupEditor(editType);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
