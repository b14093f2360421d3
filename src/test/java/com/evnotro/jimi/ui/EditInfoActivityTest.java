/*
 * One test walks through the four field types in order, each with its own extra key, length limit
 * and title. For each, it starts the editor with "ab", checks the title and the remaining count,
 * appends far more text than the limit allows, then saves a padded value and checks the trimmed
 * result.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The editor of one profile field, started by its intent: typing stops at the field's limit, the
 * counter shows what is left, and saving returns the trimmed value under the field's key.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    @Test
    public void eachFieldIsEditedWithinItsLimitAndReturned() {
        // The arrays are indexed by the type sent in the intent; keys[type] names both the input
        // extra and the returned one.
        String[] keys = { "signature", "nickname", "school", "job" };
        int[] limits = { 28, 6, 12, 12 };
        int[] titles = { R.string.title_signature, R.string.title_nick_name, R.string.title_school,
                R.string.title_job };
        for (int type = 0; type < keys.length; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class)
                    .putExtra("type", type).putExtra(keys[type], "ab");
            EditInfoActivity editor = (EditInfoActivity) Screens.start(intent);
            assertEquals(editor.getString(titles[type]), ((TextView) editor
                    .findViewById(R.id.title_text)).getText().toString());
            EditText input = (EditText) editor.findViewById(R.id.etSignatureContent);
            TextView left = (TextView) editor.findViewById(R.id.tvSignatureTextLimit);
            assertEquals("ab", input.getText().toString());
            // The counter starts at the limit minus 2 for "ab", for example 26 for the signature
            // and 4 for the nickname.
            assertEquals(String.valueOf(limits[type] - 2), left.getText().toString());

            // The appended 41 characters pass every limit, so the text is cut at exactly the limit
            // and the counter reads 0.
            input.append(" 0123456789012345678901234567890123456789");
            assertEquals(limits[type], input.length());
            assertEquals("0", left.getText().toString());

            // " new value " has 11 characters; for the nickname's limit of 6 it becomes " new v",
            // returned as "new v", while the other fields return "new value".
            input.setText(" new value ".substring(0, Math.min(11, limits[type])));
            editor.findViewById(R.id.btnSignatureSave).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertEquals(" new value ".substring(0, Math.min(11, limits[type])).trim(),
                    shadowOf(editor).getResultIntent().getStringExtra(keys[type]));
        }
    }
}
