/*
 * Edits a short signature, starting from the "signature" extra, and shows how many characters
 * remain out of 28 as the text changes. The save button returns the trimmed text in a "signature"
 * extra with RESULT_OK and closes, which is what SettingsActivity reads for request code 10.
 */
package com.evnotro.jimi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotro.jimi.R;

public class SignatureActivity extends CustomTitleActivity implements
        TextWatcher {

    private EditText signatureInput;
    private TextView countText;
    private Button saveButton;

    @Override
    public void afterTextChanged(Editable s) {
        // Remaining count is 28 minus the current length; for example, 5 characters show "23".
        countText.setText("" + (28 - s.length()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    protected TitleType getTitleType() {
        return TitleType.SIGNATURE;
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.signature_save_button:
            Intent intent = new Intent();
            // Trimmed before returning, so text made only of spaces comes back as "".
            intent.putExtra("signature", signatureInput.getText().toString()
                    .trim());
            setResult(Activity.RESULT_OK, intent);
            finish();
            break;
        default:
            // Clicks this class does not handle go to the superclass.
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        signatureInput = (EditText) this
                .findViewById(R.id.signature_input_edit);
        signatureInput.addTextChangedListener(this);
        countText = (TextView) this.findViewById(R.id.signature_count_text);
        saveButton = (Button) this.findViewById(R.id.signature_save_button);
        saveButton.setOnClickListener(this);
        // Set after the watcher is attached, so the counter updates at once; a missing extra
        // leaves the field empty and shows 28.
        signatureInput.setText(getIntent().getStringExtra("signature"));
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_signature);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
