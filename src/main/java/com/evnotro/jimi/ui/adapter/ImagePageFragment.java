package com.evnotro.jimi.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnotro.jimi.ui.widget.AsyncImageView;

/**
 * One page of an image pager: a picture of the app's own ("image", a drawable) or one loaded
 * from its URL ("url").
 */
public class ImagePageFragment extends Fragment {

	static ImagePageFragment newInstance(int image, String url) {
		Bundle args = new Bundle();
		args.putInt("image", image);
		args.putString("url", url);
		ImagePageFragment page = new ImagePageFragment();
		page.setArguments(args);
		return page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AsyncImageView view = new AsyncImageView(getActivity());
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (getArguments().getString("url") != null) {
			view.setUrl(getArguments().getString("url"));
		} else {
			view.setImageResource(getArguments().getInt("image"));
		}
		return view;
	}
}
