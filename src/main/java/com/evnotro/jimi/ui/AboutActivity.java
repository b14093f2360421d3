package com.evnotro.jimi.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.JimiUtils;

/**
 * 关于Activity
 * 
 */
public class AboutActivity extends BaseActivity {
	private TextView versionView;
	private TextView copyrightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		versionView = (TextView) findViewById(R.id.version);
		copyrightView = (TextView) findViewById(R.id.copyrightView);

		String jimiversion = JimiUtils.getJimiApplication(this).getVersionName();
		versionView.setText(getString(R.string.version, jimiversion));

		copyrightView.setText(Html.fromHtml("Copyright &copy; 2011 <a href=\"http://www.appsite.example/\">appsite.example</a>"
				+ "<br/>ALL Right Reserved"));
		// Without LinkMovementMethod, the anchor parsed by Html.fromHtml shows as styled text but
		// does nothing when tapped.
		copyrightView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
