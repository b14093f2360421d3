/*
 * Lists the city names passed in the "citys" string array extra, one per line in a text view, and
 * opens the join page in a browser when the join button is tapped. Each start of the screen
 * reports an "open_city" analytics event.
 */
package com.evnotro.jimi.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evnotro.jimi.R;

public class OpenCityActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = OpenCityActivity.class.getSimpleName();
	private String[] cityNames;
	private TextView cityView;
	private View linkButton;

	@Override
	public void onClick(View v) {
		// Only the join button is registered with this listener.
		if (v.getId() == R.id.join_link_button) {
			Uri uri = Uri.parse("http://opencity.example/join");
			// ACTION_VIEW with an http URI lets the system pick a browser to show the page.
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opencity);
		cityView = (TextView) findViewById(R.id.opencity_text);
		
		linkButton = findViewById(R.id.join_link_button);
		linkButton.setOnClickListener(this);

		cityNames = getIntent().getStringArrayExtra("citys");

		// Without the extra the text view keeps the text from the layout.
		if (cityNames != null) {
			StringBuffer cityString = new StringBuffer();
			for (int i = 0; i < cityNames.length; i++) {
				Log.d(TAG, "city:" + cityNames[i]);
				// Every name, the last included, is followed by a newline: {"A", "B"} gives
				// "A\nB\n".
				cityString.append(cityNames[i]).append("\n");
			}
			cityView.setText(cityString.toString());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onEvent("open_city");
	}

}
