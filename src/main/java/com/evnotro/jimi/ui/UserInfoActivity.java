/*
 * Shows one contact's profile header and a paged list of their topics. onCreate builds the list
 * with a profile header and a load-more footer, then looks up the contact named by the "jid" extra
 * and fills the header through setUser and refreshUserInfo, while ProfileLoadTask fetches the
 * profile from the server. refreshUserInfo asks LoadTopicsTask for page 0 while no page has
 * arrived, and onTopicListResult appends each page and advances pageNumber. Between onStart and
 * onStop, contact change events for this user rerun the header update on the UI thread. Binding
 * the IM service supplies the XMPP facade and its contact manager.
 */
package com.evnotro.jimi.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapter.GridAdapter;
import com.evnotro.jimi.ui.adapter.ProfileLoadTask;
import com.evnotro.jimi.ui.adapter.TopicItemListener;
import com.evnotro.jimi.ui.adapter.TopicListAdapter;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.ui.widget.ListItemLoadMore;
import com.evnotro.jimi.utils.GeoUtils;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.Response;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.models.ContactChangeListener;
import com.evnotro.jimia.models.TopicList;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class UserInfoActivity extends CustomTitleActivity implements
		OnScrollListener, OnItemClickListener, ContactChangeListener {

	/**
	 * The contact on display; it stays null when onCreate gets no jid, and then the header and
	 * topic list are never filled.
	 */
	Contact user;
	/**
	 * Count of topic pages received so far, raised only in onTopicListResult; while it is 0, each
	 * header refresh asks for page 0 again.
	 */
	int pageNumber = 0;
	ListItemLoadMore loadMoreItem;
	/**
	 * Last topic tapped in the list, passed to TopicChatActivity.
	 */
	private Topic selectedTopic;
	/**
	 * Contact manager from the XMPP facade; stays null if the remote call in onImServiceConnected
	 * throws.
	 */
	IContactManager chatManager;
	private IXmppFacade xmppManager;
	private Button addBlackButton, reportButton, sendButton, blackButton;

	private View headerView, signatureLayout, segmentLine;
	private AsyncImageView portraitView;
	private ListView listView;
	private GridView gridView;
	private TextView nameView, addressView, ageView, signatureView,
			topicListTitle;
	private ImageView genderView, sinaImageView, dividerView;
	private TopicListAdapter listAdapter;
	private GridAdapter gridAdapter;
	/**
	 * Filled from resources in initViews and indexed by the zero-based month in
	 * getConstellationName and getConstellationIcon.
	 */
	public String[] constellationNames;
	public int[] constellationEdgeDays;

	/**
	 * Index i is the sign that begins during month i, starting with Aquarius for January; index 11
	 * also covers early-January dates that fall before January's edge day.
	 */
	private static final int[] constellationIcons = {

	R.drawable.user_info_constellation_aquarius,
			R.drawable.user_info_constellation_pisces,
			R.drawable.user_info_constellation_aries,
			R.drawable.user_info_constellation_taurus,
			R.drawable.user_info_constellation_gemini,
			R.drawable.user_info_constellation_cancer,
			R.drawable.user_info_constellation_leo,
			R.drawable.user_info_constellation_virgo,
			R.drawable.user_info_constellation_libra,
			R.drawable.user_info_constellation_scorpio,
			R.drawable.user_info_constellation_sagittarius,
			R.drawable.user_info_constellation_capricorn // 摩羯座
	};

	/**
	 * Topic request in flight; loadTopics cancels it before starting another, so at most one runs.
	 */
	private LoadTopicsTask loadTask;
	UserInfoCallback callback = new UserInfoCallback(this);
	/**
	 * One listener shared by the Sina icon, the load-more footer and the send and block buttons.
	 */
	private final UserInfoClickListener clickListener = new UserInfoClickListener(this);
	/**
	 * Handed to the list adapter each time a topic page arrives.
	 */
	private TopicItemListener topicListener = new UserTopicItemListener(this);

	@Override
	protected void setView() {
		setContentView(R.layout.user_info_list);
	}

	@Override
	void onImServiceConnected(JimiImService service) {
		super.onImServiceConnected(service);
		xmppManager = service.getXmppManager();
		try {
			// A RemoteException is only logged, leaving chatManager null.
			chatManager = xmppManager.getContactManager();
		} catch (RemoteException e) {
			Logger.jimi().e("UserInfoActivity", e.getMessage(), e);
		}
	}

	@Override
	protected CustomTitleActivity.TitleType getTitleType() {
		return CustomTitleActivity.TitleType.PRIVATECHAT;
	}

	@Override
	protected void initAbilities() {
		bindServiceNeeded = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before setUser, because refreshUserInfo writes straight into the header
		// views.
		initViews();
		String jid = getIntent().getStringExtra("jid");
		// A missing or empty jid skips both the header fill and the profile fetch.
		if (!TextUtils.isEmpty(jid)) {
			// The contact as the device knows it, then its profile from the server.
			Contact known = JimiUtils.getContactService(this).getContact(jid);
			// The locally known contact is shown at once, and a new Contact holding only the jid
			// stands in when the device has none.
			setUser(known != null ? known : new Contact(jid));
			new ProfileLoadTask(this).execute(user);
		}
		bindImService(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered only while the activity is started, so onContactChanged cannot fire after
		// onStop.
		Contact.addListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Contact.removeListener(this);
	}

	private void initViews() {

		// The constellation tables load first because the grid tiles built in refreshUserInfo
		// index them.
		constellationNames = getResources().getStringArray(
				R.array.constellationname);
		constellationEdgeDays = getResources().getIntArray(
				R.array.constellationEdgeDay);
		// The header is inflated without a parent and becomes a list header, so list positions are
		// offset by one header row in onItemClick.
		headerView = getLayoutInflater().inflate(R.layout.user_info_header,
				null);
		loadMoreItem = (ListItemLoadMore) getLayoutInflater().inflate(
				R.layout.list_item_load_more, null);
		portraitView = (AsyncImageView) headerView
				.findViewById(R.id.userinfo_portrait);
		nameView = (TextView) headerView.findViewById(R.id.userinfo_name);
		genderView = (ImageView) headerView.findViewById(R.id.userinfo_gender);
		ageView = (TextView) headerView.findViewById(R.id.userinfo_age);
		dividerView = (ImageView) headerView.findViewById(R.id.bg_fenge);
		addressView = (TextView) headerView.findViewById(R.id.userinfo_address_textview);
		signatureLayout = headerView
				.findViewById(R.id.userinfo_signature_relativelayout);
		signatureView = (TextView) headerView
				.findViewById(R.id.signature_textview);
		sinaImageView = (ImageView) headerView
				.findViewById(R.id.sns_imageview_sina);
		gridView = (GridView) headerView.findViewById(R.id.gridview);
		segmentLine = headerView.findViewById(R.id.segment_line_two);
		topicListTitle = (TextView) headerView.findViewById(R.id.topiclist);
		gridAdapter = new GridAdapter(this);
		listAdapter = new TopicListAdapter(this, 1);
		listView = (ListView) findViewById(R.id.userinfolistview);
		sendButton = (Button) findViewById(R.id.user_info_send_btn);
		blackButton = (Button) findViewById(R.id.user_info_black_btn);
		// Header and footer are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		listView.addFooterView(loadMoreItem);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(UserInfoActivity.this);
		listView.setOnScrollListener(UserInfoActivity.this);
		gridView.setAdapter(gridAdapter);
		sinaImageView.setOnClickListener(clickListener);
		loadMoreItem.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		blackButton.setOnClickListener(clickListener);
	}

	@Override
	public void onContactChanged(Contact user) {
		// Only changes to the contact on display matter; runOnUiThread lets the event arrive on
		// any thread while the header views are touched on the UI thread.
		if (this.user != null && user.equals(this.user)) {
			runOnUiThread(new UpdateUserRunnable(this));
		}
	}

	/**
	 * A null contact is ignored, so the previous user and header stay in place.
	 */
	private void setUser(Contact user) {
		if (user != null) {
			this.user = user;
			refreshUserInfo();
		}
	}

	/**
	 * Static bridge that lets helper classes reach the private loadTopics for a given activity.
	 */
	static void loadTopics(UserInfoActivity activity, int pageNumber) {
		activity.loadTopics(pageNumber);
	}

	/**
	 * Rebuilds every header view from the current user. The grid is cleared first so a repeat call
	 * does not duplicate tiles. It ends by requesting the first topic page, until it has come.
	 */
	final void refreshUserInfo() {
		if (user != null) {
			// 获取用户头像
			portraitView.setUrl(TextUtils.isEmpty(user.getPortrait()) ? null
					: JimiUtils.getImageBaseUrl(this) + user.getPortrait() + ".jpg");
			// 用户昵称
			setTitle(user.getNickName());
			nameView.setText(user.getNickName());

			// 签名
			if (TextUtils.isEmpty(user.getSignature())) {
				signatureLayout.setVisibility(View.GONE);
			} else {
				signatureLayout.setVisibility(View.VISIBLE);
				signatureView.setText(user.getSignature());
			}
			// 地址
			Location location = GeoUtils.getBestLastGeolocation(this);
			user.calDistance(location);
			addressView.setText(StringFormatters.getDistanceString(this, user.getDistance()));
			// 年龄
			if (user.getBirthday() != null) {
				ageView.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				ageView.setText(getString(R.string.user_info_age,
						computeAge(user.getBirthday())));
			}else{
				ageView.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
			}

			// 性别
			if (TextUtils.isEmpty(user.getGender()) || user.getGender().equals("none")) {
				genderView.setVisibility(View.GONE);
			} else if (user.getGender().equals("male")) {
				genderView.setVisibility(View.VISIBLE);
				genderView.setImageResource(R.drawable.gender_male_icon2);
			} else if (user.getGender().equals("female")) {
				genderView.setVisibility(View.VISIBLE);
				genderView.setImageResource(R.drawable.gender_female_icon2);
			}

			// 新浪微博
			if (user.isWeiboUnbound()) {
				sinaImageView.setVisibility(View.GONE);
			} else {
				sinaImageView.setVisibility(View.VISIBLE);
			}

			gridAdapter.clear();
			// Tiles go in a fixed order: constellation, school, job, then register time. Each tile
			// is a map with the keys ImageResource, Text and BackgroundColor, handed to the grid
			// adapter with setData.
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			// 星座
			if (user.getBirthday() != null) {
				java.util.HashMap<String, Object> item = new java.util.HashMap<String, Object>();
				Date date = user.getBirthday();
				item.put("ImageResource",
						getResources().getDrawable(getConstellationIcon(date)));
				item.put("Text", getConstellationName(date));
				item.put("BackgroundColor",
						getResources().getColor(R.color.userinfo_constellation_color));
				list.add(item);
			}

			// 学校
			if (!TextUtils.isEmpty(user.getSchool())) {
				java.util.HashMap<String, Object> item = new java.util.HashMap<String, Object>();
				item.put("ImageResource",
						getResources().getDrawable(R.drawable.user_info_school));
				item.put("Text", user.getSchool());
				item.put("BackgroundColor",
						getResources().getColor(R.color.userinfo_university_color));
				list.add(item);
			}
			// 职业
			if (!TextUtils.isEmpty(user.getJob())) {
				java.util.HashMap<String, Object> item = new java.util.HashMap<String, Object>();
				item.put("ImageResource",
						getResources().getDrawable(R.drawable.user_info_job));
				item.put("Text", user.getJob());
				item.put("BackgroundColor",
						getResources().getColor(R.color.userinfo_job_color));
				list.add(item);
			}

			// 加入时间/注册时间
			if (user.getRegisterTime() != 0) {
				String time = StringFormatters.DATE_FORMAT_2.format(new Date(user.getRegisterTime()));
				java.util.HashMap<String, Object> item = new java.util.HashMap<String, Object>();
				item.put("ImageResource", getResources().getDrawable(
						R.drawable.user_info_creationdate));
				item.put("Text",
						getString(R.string.user_info_register_time, time));
				item.put("BackgroundColor",
						getResources().getColor(R.color.userinfo_registerdate_color));
				list.add(item);
			}

			// More than three tiles need the taller grid: with all four tiles present the grid
			// gets the max height, and with three or fewer it gets the min height.
			if (list.size() > 3) {
				gridView.getLayoutParams().height = getResources()
						.getDimensionPixelSize(
								R.dimen.user_info_grid_max_height);
				gridView.setLayoutParams(gridView.getLayoutParams());
			} else {
				gridView.getLayoutParams().height = getResources()
						.getDimensionPixelSize(
								R.dimen.user_info_grid_min_height);
				gridView.setLayoutParams(gridView.getLayoutParams());
			}
			gridAdapter.setData(list);
			gridAdapter.notifyDataSetChanged();
			
			if (pageNumber == 0) {
				loadTopics(pageNumber);
			}
		}
	}

	/**
	 * Subtracts calendar years only, so a birthday later in the current year still counts; someone
	 * born in December is shown a year older from the first of January.
	 */
	private int computeAge(Date birthday) {
		Calendar baseLine = Calendar.getInstance();
		baseLine.setTime(birthday);

		int baseYear = baseLine.get(Calendar.YEAR);
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		int now_year = now.get(Calendar.YEAR);
		return now_year - baseYear;
	}

	/**
	 * The month is zero-based. A day before that month's edge day steps back one sign, so if
	 * constellationEdgeDays[2] is above 10, a birthday of March 10 gives index 1. A January day
	 * before the edge gives -1, which wraps to index 11.
	 */
	private String getConstellationName(Date birthday) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(birthday);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int index = month;
		index = day < constellationEdgeDays[month] ? index - 1 : index;
		if (index >= 0) {
			return constellationNames[index];
		} else {
			return constellationNames[11];
		}
	}

	/**
	 * Uses the same index rule as getConstellationName, so a birthday's icon and name always
	 * match; both must change together.
	 */
	private int getConstellationIcon(Date birthday) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(birthday);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int index = month;
		index = day < constellationEdgeDays[month] ? index - 1 : index;
		if (index >= 0) {
			return constellationIcons[index];
		} else {
			return constellationIcons[11];
		}
	}

	/**
	 * Needs a non-null user, since the request is keyed by its JID.
	 */
	private void loadTopics(int pageNumber) {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new LoadTopicsTask(this, this);
		loadTask.execute(user.getJId(), pageNumber);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		// Block-or-report menu; the block button's label comes from user.isBlocked() when the
		// dialog is built.
		case 1:
			View view = getLayoutInflater().inflate(
					R.layout.user_info_report_and_add_black, null);
			addBlackButton = (Button) view
					.findViewById(R.id.user_info_add_black);
			reportButton = (Button) view.findViewById(R.id.user_info_report);
			addBlackButton.setOnClickListener(new UserInfoClickListener(this));
			reportButton.setOnClickListener(new UserInfoClickListener(this));
			if (user.isBlocked()) {
				addBlackButton.setText(R.string.user_info_remove_black);
			} else {
				addBlackButton.setText(R.string.user_info_add_black);
			}
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.user_info_report_and_add_black)
					.setView(view).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			break;
		// List of report reasons; the choice goes to ReportTypeClickListener.
		case 2:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.user_info_report_user)
					.setItems(
							getResources().getStringArray(
									R.array.user_info_report_user_type),
							new ReportTypeClickListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * On success, the confirmation toast shows only for a response of type 0. On error, the
	 * failure toast is tried first, and the generic report-failed message shows only when it
	 * returns false.
	 */
	public void onReportResult(Event result, int requestCode) {
		switch (result.id) {
		case Event.SUCCESS:
			Response join = (Response) result.obj;

			if (join != null && join.getType() == 0) {
				NotificationUtils.ToastReasonForMsg(this, getString(R.string.user_info_report_user_success));
			}
			break;
		case Event.ERROR:
			if (!NotificationUtils.ToastReasonForFailure(UserInfoActivity.this, (Exception) result.obj))
				NotificationUtils.ToastReasonForMsg(UserInfoActivity.this, getString(R.string.user_info_report_user_faild));
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unbinds only when the activity is finishing. It also needs xmppManager to be set, which
		// happens once onImServiceConnected has run.
		if (isFinishing()) {
			if (xmppManager != null) {
				unbindImService(this);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// List positions count the header row, so the header count is subtracted to get the
		// adapter index.
		int position0 = position - listView.getHeaderViewsCount();
		Object item = listAdapter.getItem(position0);
		if (item instanceof Topic) {
			selectedTopic = (Topic) item;
			if (selectedTopic != null) {
				Intent intent = new Intent(this, TopicChatActivity.class);
				intent.putExtra("topic", selectedTopic);
				startActivity(intent);
			} else {
				Logger.jimi().w("UserInfoActivity",
						"The Topic is NULL while onTopicClick() in TopicListListener");
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading in the visible rows pauses while the list flings and resumes in any other
		// scroll state.
		setImagesPaused(view, scrollState == OnScrollListener.SCROLL_STATE_FLING);
	}

	private void setImagesPaused(ViewGroup viewGroup, boolean paused) {
		final int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Rows without an ivUserListItemSmall view give null and are skipped.
			AsyncImageView imageView = (AsyncImageView) viewGroup.getChildAt(i)
					.findViewById(R.id.ivUserListItemSmall);
			if (imageView != null) {
				imageView.setPaused(paused);
			}
		}
	}

	/**
	 * Only SUCCESS results change anything. An empty result with requestCode 0 hides the footer,
	 * segment line and list title. A result with no more pages disables the footer.
	 */
	final void onTopicListResult(Event result, int requestCode) {
		switch (result.id) {
		case Event.SUCCESS:
			TopicList rlt = (TopicList) result.obj;
			if (requestCode == 0 && rlt.getTopicList().size() == 0) {
				loadMoreItem.setVisibility(View.GONE);
				segmentLine.setVisibility(View.GONE);
				topicListTitle.setVisibility(View.GONE);
			}
			if(rlt.hasMore()){
				loadMoreItem.setStatus(ListItemLoadMore.STATUS_READY);
			}else{
				loadMoreItem.setStatus(ListItemLoadMore.STATUS_NO_MORE);
				loadMoreItem.setEnabled(false);
			}
			listAdapter.setItemListener(topicListener);
			listAdapter.addTopics(rlt.getTopicList());
			listAdapter.notifyDataSetChanged();
			// Once a page has arrived, later header refreshes stop asking for page 0 again.
			pageNumber++;
			break;
		}
	}

}
