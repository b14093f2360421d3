/*
 * Shows the HTML text from the asset jimi_deal.html in a TextView under the DEAL title. The asset
 * is read through a String overload of getString. A failed read is logged and leaves the text view
 * as the layout set it.
 */
package com.evnotro.jimi.ui;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.FileUtil;
import com.evnotro.jimi.utils.Logger;

import java.io.IOException;

public class UserDealActivity extends CustomTitleActivity {
	
	private TextView dealText;
	
	@Override
	protected TitleType getTitleType() {
		return TitleType.DEAL;
	}

	@Override
	protected void setView() {
		setContentView(R.layout.deal_main);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dealText = (TextView)findViewById(R.id.service_deal_text);
		try {
			// Calls the String overload below, which reads an asset, not the resource-id
			// getString.
			String dealhtml = getString("jimi_deal.html");
			dealText.setText(Html.fromHtml(dealhtml));
		} catch (Exception e) {
			Logger.jimi().e("UserDealActivity",e);
		}
	}

	public String getString(String name) throws IOException{
        AssetManager assetMgr = getResources().getAssets();
        // The bytes are decoded as UTF-8, not in the platform's default charset.
        return new String(FileUtil.readInputStream(assetMgr.open(name)) , "utf-8");
    }
}
