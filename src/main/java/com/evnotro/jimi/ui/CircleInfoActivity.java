/*
 * Shows one circle, passed in the launching intent as "circle": a header with its details above a
 * pull-to-refresh list of its topics that loads page by page. TopicLoader runs the load, join and
 * quit requests. Their results come back to handleCircleResult, handleJoinResult and
 * handleQuitResult, which update the shared circle, the page counter, the adapter and the
 * title-button mode. The title button's role follows the circle's state: join when it is joinable
 * and not joined, send a topic when joined, hidden otherwise. Once the IM service binds, its
 * contact manager is used for owner lookups and the list is refreshed again. While the activity is
 * started, contact changes update the header and the visible rows.
 */
package com.evnotro.jimi.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapter.TopicItemListener;
import com.evnotro.jimi.ui.adapter.TopicListAdapter;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.ui.widget.PullToRefreshBase;
import com.evnotro.jimi.ui.widget.PullToRefreshLoadMoreBase;
import com.evnotro.jimi.ui.widget.PullToRefreshLoadMoreListView;
import com.evnotro.jimi.ui.widget.itemview.CircleInfoTopInfo;
import com.evnotro.jimi.ui.widget.itemview.TopicListItem;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.models.Circle;
import com.evnotro.jimia.models.CircleStore;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.Response;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.models.ContactChangeListener;
import com.evnotro.jimia.xmpp.aidl.IContactManager;

public class CircleInfoActivity extends CustomTitleActivity implements OnScrollListener,
		OnItemClickListener, PullToRefreshBase.OnRefreshListener, PullToRefreshLoadMoreBase.OnLoadMoreListener,
		ContactChangeListener {

	/**
	 * Title-button modes kept in mode; setMode and handleTitleBarEvent both switch on these
	 * values.
	 */
	private final int TITLE_BTN_JOIN_CIRCLE = 0;
	private final int TITLE_BTN_SEND_TOPIC = 1;
	private final int TITLE_BTN_INVISIBLE = 2;

	/**
	 * Dialog id for the quit confirmation that onCreateDialog builds.
	 */
	private final int PG_ID_QUIT_CIRCLE = 3;

	PullToRefreshLoadMoreListView pullRefreshListView;
	/**
	 * Contact manager from the bound IM service; null until onImServiceConnected obtains it, and
	 * onPause unbinds only when it is set.
	 */
	IContactManager topicService;
	Circle circle;
	/**
	 * Number of topic pages loaded so far, which is also the index of the next page to request;
	 * onRefresh resets it to 0 and each successful load adds 1.
	 */
	int page = 0;

	private int mode = TITLE_BTN_INVISIBLE;

	private CircleStore circleStore;

	private CircleInfoTopInfo topInfo;
	private TopicListAdapter topicAdapter;
	private ProgressDialog progressDialog;
	TopicLoader topicLoader = new TopicLoader(this);
	private Topic selectedTopic;
	/** 监听话题列表中的事件 */
	private TopicItemListener itemListener = new CircleTopicItemListener(this);

	/**
	 * 处理圈子信息回调结果
	 */
	void handleCircleResult(Event result) {
		// Runs on every circle result; the two calls after the switch end the refresh indicator
		// and the loader's current request whatever the outcome.
		switch (result.id) {
		// ERROR has no break: after the toast it falls into default and also resets the list's
		// load-more state.
		case Event.ERROR:
			NotificationUtils.ToastReasonForFailure(CircleInfoActivity.this, (Exception) result.obj);
		default:
			pullRefreshListView.resetReadyToLoadMore();
			break;
		case Event.SUCCESS:
			Circle circle = (Circle) result.obj;
			// Merges the fresh data into the circle object this activity already holds instead of
			// replacing the reference.
			this.circle.updateFrom(circle);
			// An empty first page first reports page 0 with no more; the call below then reports
			// page 1 with the server's isMore flag.
			if (page == 0 && circle.getTopics().size() == 0) {
				pullRefreshListView.onLoadMoreComplete(0, false);
			}
			// The header and the title mode are rebuilt only for the first page, not on each
			// load-more.
			if (page == 0) {
				refreshCircleInfo();
			}
			topicAdapter.addTopics(circle.getTopics());
			topicAdapter.setItemListener(itemListener);
			// Example: after the first page succeeds, page becomes 1, so the next onLoadMore asks
			// for page 1.
			page++;
			pullRefreshListView.onLoadMoreComplete(page, circle.isMore());
			break;
		}
		pullRefreshListView.onRefreshComplete();
		topicLoader.cancel();
	}

	/**
	 * 处理申请加入圈子回调结果
	 */
	void handleJoinResult(Event result) {
		// The progress dialog and the loader's request are cleared after any outcome.
		switch (result.id) {
		case Event.ERROR:
			// The generic failure text is shown only when ToastReasonForFailure returns false for
			// the exception.
			if (!NotificationUtils.ToastReasonForFailure(CircleInfoActivity.this, (Exception) result.obj))
				NotificationUtils.ToastReasonForMsg(CircleInfoActivity.this, getString(R.string.join_circle_false));
			break;
		case Event.SUCCESS:
			// 获取加入圈子结果
			Response joinResult = (Response) result.obj;
			// The success toast needs result code 0, but the circle is marked joined and cached
			// even for other codes or a null response.
			if (joinResult != null && joinResult.getResult() == 0) {
				NotificationUtils.ToastReasonForMsg(CircleInfoActivity.this, getString(R.string.join_circle_success));
			}
			// 加入成功即紧紧更新缓存
			circle.setJoined(true); // 如果加入圈子成功
			circleStore.addCircle(circle);
			refreshCircleInfo();
			break;
		default:
			break;
		}
		dismissProgress();
		topicLoader.cancel();
	}

	/**
	 * 处理退出圈子回调结果
	 */
	void handleQuitResult(Event result) {
		// Mirrors handleJoinResult: on success the circle is marked not joined and removed from
		// CircleStore before the header and the title mode are rebuilt.
		switch (result.id) {
		case Event.ERROR:
			if (!NotificationUtils.ToastReasonForFailure(CircleInfoActivity.this, (Exception) result.obj))
				NotificationUtils.ToastReasonForMsg(CircleInfoActivity.this, getString(R.string.quite_circle_false));
			break;
		case Event.SUCCESS:
			Response joinResult = (Response) result.obj;
			if (joinResult != null && joinResult.getResult() == 0) {
				NotificationUtils.ToastReasonForMsg(CircleInfoActivity.this, getString(R.string.quite_circle_success));
			}
			// 退出成功即更新缓存
			circle.setJoined(false); // 退出圈子成功
			circleStore.removeCircle(circle);
			refreshCircleInfo();
			break;
		default:
			break;
		}
		dismissProgress();
		topicLoader.cancel();
	}

	/**
	 * Records the mode that handleTitleBarEvent reads and shows the matching label;
	 * TITLE_BTN_INVISIBLE hides the bar and the button but leaves the old label.
	 */
	private void setMode(int mode) {
		this.mode = mode;
		switch (this.mode) {
		case TITLE_BTN_JOIN_CIRCLE:
			setTitleButtonVisible(View.VISIBLE);
			setTitleText(getString(R.string.join_circle));
			break;
		case TITLE_BTN_SEND_TOPIC:
			setTitleButtonVisible(View.VISIBLE);
			setTitleText(getString(R.string.topic_create_topic));
			break;
		case TITLE_BTN_INVISIBLE:
			setTitleButtonVisible(View.GONE);
			break;
		}
	}

	/** 标题按钮的显示，按钮在标题栏的右侧 */
	private void setTitleButtonVisible(int visibility) {
		// The whole title bar and its setting button are shown or hidden together.
		findViewById(R.id.title_bar).setVisibility(visibility);
		findViewById(R.id.title_setting_button).setVisibility(visibility);
	}

	/** 标题按钮的文字 */
	private void setTitleText(String text) {
		((Button) findViewById(R.id.title_setting_button)).setText(text);
	}

	/** 刷新圈子信息 */
	private void refreshCircleInfo() {
		// Does nothing while circle is null.
		if (circle != null) {
			// The owner is looked up only when the current user is not the leader and a leader id
			// is present.
			if (!circle.isSelfLeader()) {
				String leader = circle.getLeader();
				if (!TextUtils.isEmpty(leader)) {
					Contact contact;
					// Uses the bound contact manager's forced lookup when connected, otherwise the
					// contact service from JimiUtils; a RemoteException leaves the owner null.
					try {
						contact = topicService == null ? JimiUtils.getContactService(this).getContact(leader)
								: topicService.getContactWithJidForce(leader);
					} catch (RemoteException e) {
						contact = null;
					}
					circle.setOwner(contact);
				}
			}
			topInfo.setCircle(circle);
			// Example: joinable and not joined gives the join button; joined gives send-topic
			// whether or not it is joinable; neither gives no button.
			if (circle.isJoinable() && !circle.isJoined()) {
				setMode(TITLE_BTN_JOIN_CIRCLE);
			} else if (circle.isJoined()) {
				setMode(TITLE_BTN_SEND_TOPIC);
			} else {
				setMode(TITLE_BTN_INVISIBLE);
			}
		}
	}

	final void showProgress() {
		// Built once and reused on later calls; cancelling it runs ProgressCancelListener.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setOnCancelListener(new ProgressCancelListener(CircleInfoActivity.this));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(getString(R.string.loading));
		}
		progressDialog.show();
	}

	// 关闭提示动画
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		// Restarts from page 0: any running request and the shown topics are dropped before the
		// first page is asked for.
		page = 0;
		topicLoader.cancel();
		topicAdapter.clear();
		topicLoader.load(this, page, circle.getId());
	}

	@Override
	protected void handleTitleBarEvent(int button) {
		// Only the title button is handled. In TITLE_BTN_INVISIBLE mode a click does nothing.
		switch (button) {
		case SETTING_BUTTON:
			switch (mode) {
			case TITLE_BTN_JOIN_CIRCLE:
				Logger.jimi().d("CricleInfoActivity", "join circle");
				// The join result comes back through handleJoinResult.
				topicLoader.join(this, circle.getId());
				break;
			case TITLE_BTN_SEND_TOPIC:
				Logger.jimi().d("CricleInfoActivity", "send topic");
				Intent intent = new Intent(this, TopicCreateActivity.class);
				// TopicCreateActivity receives the circle id as "circle_id".
				intent.putExtra("circle_id", circle.getId());
				startActivity(intent);
				break;
			}
			break;
		}
	}

	@Override
	void onImServiceConnected(JimiImService service) {
		super.onImServiceConnected(service);
		try {
			// A RemoteException is only logged, leaving topicService null so the block below is
			// skipped.
			topicService = service.getXmppManager().getContactManager();
		} catch (RemoteException e) {
			Logger.jimi().e("CricleInfoActivity", e.getMessage(), e);
		}
		// The adapter wiring and the refreshing state happen only when a topic service exists.
		if (topicService != null) {
			topicAdapter.setContactManager(topicService);
			pullRefreshListView.doRefresh();
		}
		// Runs even without a contact manager; refreshCircleInfo then uses JimiUtils to look up
		// the leader.
		refreshCircleInfo();
	}

	@Override
	protected void initAbilities() {
		bindServiceNeeded = true;
	}

	/**
	 * Called from onCreate before the circle is read, so all views and listeners exist before any
	 * refresh starts.
	 */
	protected void initViews() {
		circleStore = CircleStore.getInstance(this);
		pullRefreshListView = (PullToRefreshLoadMoreListView) findViewById(R.id.pullToRefreshLoadMoreListView);
		// Inflated header row with the quit and creator buttons; because it sits at the top of the
		// list, onItemClick has to offset positions.
		topInfo = (CircleInfoTopInfo) getLayoutInflater().inflate(R.layout.circle_info_top, null);

		topInfo.getQuiteCircleButton().setOnClickListener(new QuitCircleClickListener(this));
		topInfo.getCircleCreater().setOnClickListener(new CreateTopicClickListener(this));

		topicAdapter = new TopicListAdapter(this, 0);
		pullRefreshListView.getRefreshableView().setOnScrollListener(this);
		pullRefreshListView.getRefreshableView().addHeaderView(topInfo);
		pullRefreshListView.getRefreshableView().setOnItemClickListener(this);
		pullRefreshListView.setOnRefreshListener(this);
		pullRefreshListView.setOnLoadMoreListener(this);
		pullRefreshListView.setAdapter(topicAdapter);
	}

	@Override
	public void onLoadMore() {
		// Load-more requests the current page value, which handleCircleResult advances on success.
		topicLoader.cancel();
		topicLoader.load(this, page, circle.getId());
	}

	@Override
	protected void setView() {
		setContentView(R.layout.circle_info_activity);
	}

	@Override
	protected CustomTitleActivity.TitleType getTitleType() {
		return CustomTitleActivity.TitleType.TOPIC;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// The circle must come from the intent; without it the activity finishes before any
		// refresh, since onRefresh and onLoadMore read circle.getId().
		circle = getIntent().getParcelableExtra("circle");
		if (circle == null) {
			finish();
			return;
		}
		// The title button stays hidden until refreshCircleInfo picks the mode from the loaded
		// circle.
		setMode(TITLE_BTN_INVISIBLE);
		pullRefreshListView.doRefresh();
		// Binding is requested after the first refresh starts; onImServiceConnected refreshes
		// again once the contact manager is available.
		bindImService(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Confirmation for quitting; both the OK and the cancel listener receive this activity.
		case PG_ID_QUIT_CIRCLE:
			dialog = new AlertDialog.Builder(CircleInfoActivity.this)
					.setTitle(R.string.gender_dialog_title)
					.setMessage(R.string.is_sure_to_quite_circle)
					.setPositiveButton(R.string.ok, new QuitCircleOkListener(CircleInfoActivity.this))
					.setNegativeButton(R.string.cancel, new QuitCircleCancelListener(CircleInfoActivity.this))
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unbinds only when leaving for good, not on a temporary pause, and only if the contact
		// manager was obtained.
		if (isFinishing()) {
			if (topicService != null) {
				unbindImService(this);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动时停止加载图片
		int childCount = view.getChildCount();
		// Only rows currently attached to the list are touched; rows without an
		// R.id.smallTopicImage view are skipped.
		for (int i = 0; i < childCount; i++) {
			View iv = view.getChildAt(i);
			AsyncImageView civ = (AsyncImageView) iv.findViewById(R.id.smallTopicImage);
			if (civ != null) {
				civ.setPaused(scrollState == OnScrollListener.SCROLL_STATE_FLING); // 快速滑动时暂停加载图片
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ListView listView = pullRefreshListView.getRefreshableView();
		// List positions count the header rows; with one header, list position 1 is adapter item
		// 0.
		Object topicOrPayload = topicAdapter.getItem(position - listView.getHeaderViewsCount());
		// Items that are not Topic instances are ignored.
		if (topicOrPayload instanceof Topic) {
			selectedTopic = (Topic) topicOrPayload;
			if (selectedTopic != null) {
				Intent intent = new Intent(this, TopicChatActivity.class);
				intent.putExtra("topic", selectedTopic);
				startActivity(intent);
			} else {
				Logger.jimi().w("CricleInfoActivity", "The Topic is NULL while onTopicClick() in TopicListListener");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and removed in onStop, so contact updates reach this activity only
		// while it is started.
		Contact.addListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Contact.removeListener(this);
	}

	@Override
	public void onContactChanged(Contact contact) {
		// The header is updated first, then each visible TopicListItem row.
		topInfo.onContactUpdated(contact);
		ListView listView = pullRefreshListView.getRefreshableView();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			if (child instanceof TopicListItem) {
				((TopicListItem) child).onTopicInfoChanged(contact);
			}
		}
	}
}
