/*
 * Shows a weibo user's profile header above a list of their posts, with a two-segment bar
 * switching between all posts and original posts. setupViews builds the views, shows a cancelable
 * progress dialog and posts DelayedLoadTask 200 ms later. Results arrive in handleWeiboResult
 * tagged "all" or "original"; it fills the header and hands the posts to the adapter with mode 0
 * or 1. LoadController is told each time a result has been handled. Thumbnail taps open ViewImage
 * with the thumbnail URL and the original URL.
 */
package com.evnotro.jimi.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ChainImageProcessor;
import com.evnotro.jimi.image.ImageProcessor;
import com.evnotro.jimi.image.MaskImageProcessor;
import com.evnotro.jimi.image.ScaleImageProcessor;
import com.evnotro.jimi.ui.adapter.WeiboItemListener;
import com.evnotro.jimi.ui.adapter.WeiboListAdapter;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.ui.widget.SegmentedBar;
import com.evnotro.jimi.ui.widget.itemview.SegmentBarItem;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimi.viewimage.ViewImage;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.Weibo;
import com.evnotro.jimia.models.WeiboPage;
import com.evnotro.jimia.models.WeiboUser;

public class MyWeiboActivity extends CustomTitleActivity implements WeiboItemListener{

	private ImageProcessor imageProcessor;
	private ListView listView;
	WeiboListAdapter weiboAdapter;
	private View headerView;
	private ImageView vIconView;
	private AsyncImageView portraitView;
	private LinearLayout signatureLayout;
	private TextView nameView;
	private ImageView genderIcon;
	private TextView addressView;
	private TextView attentionView;
	private TextView fansView;
	private Button goWeiboButton;
	private TextView signatureView;
	View segmentBarTop;
	SegmentedBar segmentBar;
	private View loadingView;
	private ProgressDialog loadingDialog;
	
	/**
	 * User ids from the intent extras "JID" and "UID"; they are set before setupViews posts the
	 * delayed task.
	 */
	String jid;
	String uid;
	LoadController loadController=new LoadController(this);
	
	/**
	 * Creates the dialog once and shows it only when it is not already showing, so repeated calls
	 * leave a single dialog.
	 */
	final void showLoadingDialog(){
		if(loadingDialog==null){
			loadingDialog=new ProgressDialog(this);
			loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			loadingDialog.setMessage(getString(R.string.webview_loading));
		}
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	private void bindUserInfo(WeiboUser user) {
		portraitView.setUrl(user.getPortraitUrl());
		nameView.setText(user.getName());
		addressView.setText(user.getAddress());
		attentionView.setText(user.getAttentionCount()+"");
		// Counts in the millions pass only their leading digits to the format string: 1,234,567
		// gives "123" and 12,345,678 gives "1234"; below 1,000,000 the full number is shown.
		if(user.getFansCount()>=1000000&&user.getFansCount()<10000000){
			fansView.setText(getString(R.string.weibo_flowers_count,(user.getFansCount()+"").substring(0, 3)));
		}else if(user.getFansCount()>=10000000){
			fansView.setText(getString(R.string.weibo_flowers_count,(user.getFansCount()+"").substring(0, 4)));
		}else{
			fansView.setText(user.getFansCount()+"");
		}
		// An empty signature hides its whole row instead of showing a blank line.
		if(!TextUtils.isEmpty(user.getSignature())){
			signatureView.setText(user.getSignature());
		}else{
			signatureLayout.setVisibility(View.GONE);
		}
		// A gender other than "m" or "f" leaves the icon from the layout.
		if ("m".equals(user.getGender())) {
			genderIcon.setImageResource(R.drawable.gender_male_icon2);
		} else if ("f".equals(user.getGender())) {
			genderIcon.setImageResource(R.drawable.gender_female_icon2);
		}
		if (user.isVerified()) {
			vIconView.setVisibility(View.VISIBLE);
		} else {
			vIconView.setVisibility(View.GONE);
		}
		// Each bind attaches a new listener carrying this user's uid, replacing the earlier one.
		WeiboClickListener listener=new WeiboClickListener(this);
		listener.setUid(user.getUid());
		goWeiboButton.setOnClickListener(listener);
	}

	/**
	 * 处理微博回调结果
	 */
	void handleWeiboResult(String type,Event result) {
		// Every branch ends with the dialog dismissed, the inline loading view hidden and
		// loadController.complete() called.
		switch (result.id) {
		case Event.ERROR:
			// Errors hide the header, show a toast and close the activity; only JimiaException
			// causes are logged.
			if (result.obj instanceof JimiaException) {
				Logger.jimi().e("MyWeiboActivity", "Loading failed", (JimiaException) result.obj);
			}
			headerView.setVisibility(View.INVISIBLE);
			NotificationUtils.ToastReasonForMsg(MyWeiboActivity.this, getString(R.string.error_loading_failed));
			this.finish();
			break;
		case Event.SUCCESS:
			
			// 获取微博结果
			WeiboPage weiboPage = (WeiboPage) result.obj;
			// When the page carries a user, the header is bound from it; "all" also shows the
			// segment bar with the top background, and "original" switches the bar to the other
			// background.
			if(weiboPage.getUser()!=null){
				bindUserInfo(weiboPage.getUser());
				if(type.equals("all")){
					segmentBarTop.setVisibility(View.VISIBLE);
					segmentBarTop.setBackgroundResource(R.drawable.weibo_segment_bar_bg_top);
					weiboAdapter.setData(weiboPage.getWeibos(),0);
					weiboAdapter.notifyDataSetChanged();
				}
				
				if(type.equals("original")){
					segmentBarTop.setBackgroundResource(R.drawable.user_info_sns_web_bg);
					weiboAdapter.setData(weiboPage.getWeibos(),1);
					weiboAdapter.notifyDataSetChanged();
					break;
				}
			}else{
				// Without a page user, "all" takes the header from the first post's author and
				// hides the segment bar when there are no posts; "original" only replaces the list
				// data.
				if(type.equals("all")){
					if(weiboPage.getWeibos().size()!=0){
						bindUserInfo(((Weibo) weiboPage.getWeibos().get(0)).getUser());
						segmentBarTop.setVisibility(View.VISIBLE);
						weiboAdapter.setData(weiboPage.getWeibos(),0);
					}else{
						segmentBarTop.setVisibility(View.GONE);
					}
				}else if(type.equals("original")){
					weiboAdapter.setData(weiboPage.getWeibos(),1);
				}
				weiboAdapter.notifyDataSetChanged();
			}
			break;
		default:
			NotificationUtils.ToastReasonForMsg(this, getString(R.string.error_loading_failed));
			break;
		}
		dismissLoadingDialog();
		loadingView.setVisibility(View.GONE);
		loadController.complete();
	}

	/**
	 * Scales portraits to a square of thumbnail_size pixels, then masks the corners with
	 * thumbnail_radius; setupViews builds it first because portraitView takes it right after.
	 */
	private void initImageProcessor(Context context) {
		// 缩放尺寸
		int size = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
		// 圆角半径
		int radius = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_radius);
		// 组合缩放与圆角处理器
		imageProcessor = new ChainImageProcessor(new ScaleImageProcessor(size, size, ImageView.ScaleType.FIT_XY),
				new MaskImageProcessor(radius));
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 查看图片
	 */
	@Override
	public void onThumbnailClick(View view, int position) {
		// 跳转图片显示页面
		Weibo weibo = (Weibo) weiboAdapter.getItem(position);
		String[] urls = new String[2];
		urls[1] = weibo.getOriginalUrl();

		// Uses this post's own image URLs when it has an original URL, otherwise those of the
		// retweeted post; index 0 holds the thumbnail and index 1 the original.
		if (weibo.getOriginalUrl() != null) {
			urls[0] = weibo.getThumbnailUrl();
			urls[1] = weibo.getOriginalUrl();
		} else {
			urls[0] = weibo.getRetweet().getThumbnailUrl();
			urls[1] = weibo.getRetweet().getOriginalUrl();
		}

		Logger.jimi().i("MyWeiboActivity", "thumbnail:" + urls[0] + " original:" + urls[1]);

		Intent intent = new Intent(this, ViewImage.class);
		// ViewImage receives the pair as "image_array".
		intent.putExtra("image_array", urls);
		startActivity(intent);
	}

	@Override
	public void onTextClick(View textView, String url) {

	}
	
	public void setupViews() {
		initImageProcessor(this);

		listView = (ListView) findViewById(R.id.weibolistview);
		loadingView = findViewById(R.id.weiboListProgressBarRL);
		headerView = getLayoutInflater().inflate(R.layout.weibo_home_page, null);

		portraitView = (AsyncImageView) headerView.findViewById(R.id.userinfo_portrait);

		portraitView.setImageProcessor(imageProcessor);
		vIconView = (ImageView) headerView.findViewById(R.id.useritem_v);
		nameView = (TextView) headerView.findViewById(R.id.userinfo_name);
		genderIcon = (ImageView) headerView.findViewById(R.id.userinfo_gender);
		addressView = (TextView) headerView.findViewById(R.id.userinfo_address);
		attentionView = (TextView) headerView.findViewById(R.id.userinfo_attention);
		fansView = (TextView) headerView.findViewById(R.id.userinfo_fans);
		goWeiboButton = (Button) headerView.findViewById(R.id.userinfo_go_weibo_bt);
		signatureLayout=(LinearLayout) headerView.findViewById(R.id.ll_userinfo_signature);
		signatureView = (TextView) headerView.findViewById(R.id.userinfo_signature);
		weiboAdapter = new WeiboListAdapter(this);
		weiboAdapter.setItemListener(this);
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		listView.addHeaderView(headerView);
		listView.setAdapter(weiboAdapter);
		segmentBarTop = headerView.findViewById(R.id.weibo_segmented_bar_top);
		segmentBar = (SegmentedBar) headerView.findViewById(R.id.weibo_segmented_bar);

		// 分段栏的两个选项
		SegmentBarItem sbi1 = (SegmentBarItem) getLayoutInflater().inflate(
				R.layout.my_weibo_segmentbar_item, null);
		sbi1.setCheckableBtnBackground(R.drawable.my_weibo_segment_bar_all_btn_bg);
		// The first segment starts checked; checked once added, the bar knows it is the current one.
		segmentBar.addSegment(sbi1);
		sbi1.setChecked(true);

		SegmentBarItem sbi2 = (SegmentBarItem) getLayoutInflater().inflate(
				R.layout.my_weibo_segmentbar_item, null);
		sbi2.setCheckableBtnBackground(R.drawable.my_weibo_segment_bar_self_btn_bg);
		// The second segment is added unchecked, so "all" is the starting choice.
		segmentBar.addSegment(sbi2);
		
		// Segment changes are handled by SegmentCheckedListener.
		segmentBar.setOnSegmentCheckedListener(new SegmentCheckedListener(this));

		
		// A Handler created here on the main thread posts to its queue, so DelayedLoadTask runs on
		// the UI thread 200 ms later, after the dialog below is shown.
		new Handler().postDelayed(new DelayedLoadTask(this), 200);
		
		showLoadingDialog();
	}

	
	@Override
	protected void setView() {
		setContentView(R.layout.weibo_list);
	}

	@Override
	protected TitleType getTitleType() {
		return TitleType.AUTHORIZE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jid=getIntent().getStringExtra("JID");
		uid=getIntent().getStringExtra("UID");
		setupViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
