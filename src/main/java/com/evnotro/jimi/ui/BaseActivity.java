/*
 * Gives app screens shared behaviour, and this file's code holds four flows. The back key passes
 * through onFinished, then onBackIntercept or shouldExitOnBack, before exitApp broadcasts an exit
 * and finishes. checkNetWork shows an airplane-mode or no-network dialog, and connection states
 * drive the error hint. In the photo flow, PhotoDialog (dialog 1001) leads to onUseCamera (request
 * 1003) or onUseLocalImage (request 1002). onActivityResult then sends either result to CropImage,
 * whose result returns as request 1004 and ends in onReceivePhotoSucceed or onReceivePhotoFailed.
 * Camera and crop both write to outputUri, which prepareCacheUri fills in from the thread pool
 * during onCreate.
 */
package com.evnotro.jimi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.R;
import com.evnotro.jimi.cropimage.CropImage;
import com.evnotro.jimi.exception.SdCardException;
import com.evnotro.jimi.ui.widget.ErrorHint;
import com.evnotro.jimi.ui.widget.PhotoDialog;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NetworkUtil;
import com.evnotro.jimi.utils.NotificationUtils;

import java.io.File;

/**
 * Base for app screens. Subclasses opt into the IM service binding, the photo actions and the
 * connection broadcasts by setting bindServiceNeeded, isImageCropNeeded and isBroadCastNeeded in
 * initAbilities, setPhotoActionAbility and setReceiverAbility, which onCreate calls before any of
 * these features is set up.
 */
public abstract class BaseActivity extends Activity
{
	/**
	 * Explicit intent for the IM service, built once in the static block and shared by every
	 * instance; bindImService binds with it.
	 */
	public static final Intent		serviceIntent	= new Intent();
	static
	{
		serviceIntent.setComponent(new ComponentName("com.evnotro.jimi", "com.evnotro.jimi.JimiImService"));
	}

	/**
	 * Set by init only when the layout holds an ErrorHint under R.id.errorHint; while it is null
	 * onConnectionChanged does nothing.
	 */
	protected ErrorHint				errorHint;

	/** 是否需要绑定IM通信服务 */
	protected boolean				bindServiceNeeded	= false;
	/**
	 * Created in initConnection only when bindServiceNeeded is true; bindImService throws while it
	 * is null.
	 */
	private ServiceConnection		serviceConnection;
	/**
	 * unbindImService unbinds only while this is true and resets it to false afterwards.
	 */
	boolean							serviceBound;

	/** 是否需要接收连接状态的广播，需要时在setReceiverAbility中设为true */
	protected boolean				isBroadCastNeeded	= false;
	/**
	 * Registered in onResume, then unregistered and cleared in onPause, so it exists only while
	 * the screen is resumed.
	 */
	private BroadcastReceiver		connectionReceiver;

	// Photo abilities
	/** 是否需要照片相关操作的能力，启用后可进行拍照或选取照片并裁剪 */
	protected boolean				isImageCropNeeded	= false;

	/** 调用拍照或选取图片时的相关设置项 */
	protected int					outputX				= 0, outputY = 0, aspectX = 1, aspectY = 1;
	/**
	 * The last three flags are sent to CropImage as the scale, scaleUpIfNeeded and cropChangeable
	 * extras, for both picked and camera photos.
	 */
	protected boolean				cropEnabled			= false, scaleEnabled = true, scaleUpIfNeeded = true,
			cropChangeable = true;
	/**
	 * Name of the latest file made by createPhotoFile.
	 */
	protected String				photoName;
	/** 裁剪后照片的缓存文件 */
	protected File					mCacheFile;
	/** 拍照或裁剪结果写入的Uri，由FetchCacheUriRunnable准备 */
	Uri								outputUri;

	protected void onAfterCreate()
	{
	}

	protected void initAbilities()
	{
	}

	/** 开启照片能力时设置isImageCropNeeded及输出尺寸 */
	protected void setPhotoActionAbility()
	{
	}

	/** 需要连接状态广播时设置isBroadCastNeeded */
	protected void setReceiverAbility()
	{
	}

	protected void ensureStrictMode()
	{
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running. Calling this before onCreate, or
	 * without bindServiceNeeded, throws IllegalArgumentException because serviceConnection is
	 * still null.
	 */
	public void bindImService(Context context)
	{
		Logger.jimi().d("BaseActivity", "bindImService...");
		if (serviceConnection == null)
			throw new IllegalArgumentException("please over write the initAbilities() methods to set isBindServiceNeeded to true");
		context.bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	public void unbindImService(Context context)
	{
		// Does nothing unless a connection exists and is marked bound, so repeated calls unbind
		// only once.
		if (serviceConnection != null && serviceBound)
		{
			Logger.jimi().d("BaseActivity", "unbindImService...");
			context.unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	void onImServiceConnected(JimiImService service)
	{
	}

	/**
	 * 连接状态变化的回调，codes from ConnectionStatusReceiver: 10 reconnecting, 11 reconnected, 12
	 * reconnection failed, 0 closed on error. The error hint shows type 1 while reconnecting, type
	 * 0 when the connection is lost, and hides once reconnected.
	 */
	protected void onConnectionChanged(int state)
	{
		// Codes outside the listed ones leave the hint as it is.
		if (errorHint != null)
		{
			switch (state)
			{
				case 10:
					errorHint.setHintByType(1);
					break;
				case 11:
					errorHint.hideHint();
					break;
				case 0:
				case 12:
					errorHint.setHintByType(0);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 初始化错误消息提示的对象，会将errorHint填充为R.id.errorHint的对象，点击提示会请求重连；
	 * 需要显示错误消息时调用errorHint.setHintByType(type)进行设置
	 */
	protected void init()
	{
		// A missing view, or one with this id that is not an ErrorHint, leaves errorHint null.
		final View hint = findViewById(R.id.errorHint);
		if (hint instanceof ErrorHint)
		{
			errorHint = (ErrorHint)hint;
			errorHint.setOnClickListener(new ReconnectClickListener(this));
		}
	}

	/** 拍照或选取照片失败时的回调 */
	protected void onReceivePhotoFailed(Exception e)
	{
		Logger.jimi().i("BaseActivity", "PhotoAction onExceptionOccur:" + e.getMessage());
		// Only sd card and missing-app failures show a toast; other exceptions are only logged.
		if (e instanceof SdCardException)
			NotificationUtils.ToastReasonForMsg(getApplicationContext(), getString(R.string.sd_card_read_error));
		else if (e instanceof ActivityNotFoundException)
			NotificationUtils.ToastReasonForMsg(getApplicationContext(), getString(R.string.app_not_found));
	}

	/** 选取照片或拍照并裁剪后了的回调接口 */
	protected void onReceivePhotoSucceed()
	{
		Logger.jimi().i("BaseActivity", "PhotoAction onReceivePhotoSucceed!");
	}

	/**
	 * 是否消费此次返回键<br/>
	 * 默认返回false，不拦截
	 * 
	 * @return
	 */
	protected boolean onFinished()
	{
		return false;
	}

	/**
	 * 是否在点击返回键时退出聊天主界面并在后台继续监听<br/>
	 * 默认返回false，不退出
	 * 
	 * @return
	 */
	protected boolean onBackIntercept()
	{
		return false;
	}

	/**
	 * 是否在点击返回键时退出程序<br/>
	 * 默认返回false，不退出
	 * 
	 * @return
	 */
	protected boolean shouldExitOnBack()
	{
		return false;
	}

	protected void switchAccount()
	{
		Intent mainIntent = new Intent(this, MainSegmentActivity.class);
		mainIntent.setAction("action.jimi.switch.account");
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above MainSegmentActivity if it is
		// already in the task.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
	}

	/**
	 * 检查网络连接，如果网络可用返回true，如果网络不可用，则会弹出相关对话框引导用户进行网络设置
	 * 
	 * @return
	 */
	protected boolean checkNetWork()
	{
		// Airplane mode is checked first, so when airplane mode is on and there is also no
		// connection, only dialog 1002 is shown.
		if (NetworkUtil.isAirplaneModeOn(this))
		{
			showDialog(1002);
		}
		else if (!NetworkUtil.isConnect(this))
		{
			showDialog(1003);
		}
		else
		{
			return true;
		}

		// Reached only after one of the two dialogs was shown.
		return false;
	}

	/**
	 * 创建照片裁剪源文件
	 * 
	 * @return
	 */
	private File createPhotoFile()
	{
		// Each call yields a new name in the external cache folder, or null without external
		// storage.
		File folder = getExternalCacheDir();
		if (folder == null)
			return null;
		// For example, a call at millisecond 12345 names the file photo12345.png.
		photoName = "photo" + System.currentTimeMillis() + ".png";
		return new File(folder, photoName);
	}

	/**
	 * 创建照片裁剪源文件的URI
	 * 
	 * @return
	 */
	private Uri createPhotoUri()
	{
		File file = createPhotoFile();
		// Null when there is no file; PhotoDialogClickListener then reports the failure.
		// mCacheFile stays unset until a photo is received (request 1004).
		if (file != null)
			return Uri.fromFile(file);
		return null;
	}

	/**
	 * 照片缓存文件的Uri，拍照和裁剪的结果都写入该文件
	 */
	static Uri getCacheAccessUri(BaseActivity activity)
	{
		// Each call creates a new file name, so every call yields a fresh uri.
		return activity.createPhotoUri();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled crop removes the earlier cached photo if it can be written. The code then
		// continues below, where a result that is not OK goes to the superclass.
		if (resultCode == RESULT_CANCELED && requestCode == 1004)
		{
			if (mCacheFile != null)
			{
				if (mCacheFile != null && mCacheFile.exists() && mCacheFile.canWrite())
					mCacheFile.delete();
			}
		}

		if (resultCode != RESULT_OK)
			super.onActivityResult(requestCode, resultCode, data);
		else
		{
			Intent intent;
			Uri uri;
			switch (requestCode)
			{
				// The crop has finished and wrote its output to outputUri, so that path becomes
				// the cached photo.
				case 1004:
					if (outputUri != null)
					{
						mCacheFile = new File(outputUri.getPath());
						onReceivePhotoSucceed();
					}
					else
						onReceivePhotoFailed(new SdCardException("The Photo Cache Url is NULL!"));
					break;
				case 1002:
					intent = new Intent(this, CropImage.class);
					uri = data.getData();
					// Without a picked uri the flow stops after logging, and neither photo
					// callback runs.
					if (uri == null)
					{
						Logger.jimi().i("BaseActivity", "You have not pick the photo....");
						break;
					}
					// Zero values are not sent, so with the defaults only aspectX and aspectY of 1
					// reach CropImage, along with the three flags.
					if (outputX != 0)
						intent.putExtra("outputX", outputX);
					if (outputY != 0)
						intent.putExtra("outputY", outputY);
					if (aspectX != 0)
						intent.putExtra("aspectX", aspectX);
					if (aspectY != 0)
						intent.putExtra("aspectY", aspectY);
					intent.putExtra("scale", scaleEnabled);
					intent.putExtra("scaleUpIfNeeded", scaleUpIfNeeded);
					intent.putExtra("cropChangeable", cropChangeable);
					intent.putExtra("cropImage", uri);
					// A picked image is cropped into the cache file rather than written back to
					// its source uri.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
					startActivityForResult(intent, 1004);
					break;
				case 1003:
					intent = new Intent(this, CropImage.class);
					if (outputX != 0)
						intent.putExtra("outputX", outputX);
					if (outputY != 0)
						intent.putExtra("outputY", outputY);
					if (aspectX != 0)
						intent.putExtra("aspectX", aspectX);
					if (aspectY != 0)
						intent.putExtra("aspectY", aspectY);
					intent.putExtra("scale", scaleEnabled);
					intent.putExtra("scaleUpIfNeeded", scaleUpIfNeeded);
					intent.putExtra("cropChangeable", cropChangeable);
					// The camera already wrote to outputUri, so the crop reads and writes that same
					// file.
					intent.putExtra("cropImage", outputUri);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
					startActivityForResult(intent, 1004);
					break;
				default:
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dia;
		switch (id)
		{
			case 1001:
				// The photo dialog is only available to screens that enabled isImageCropNeeded.
				if (!isImageCropNeeded)
					throw new IllegalArgumentException("You must override setPhotoActionAbility() and set isImageCropNeeded to true to open the feature!");
				dia = new PhotoDialog(this);
				dia.setCanceledOnTouchOutside(true);
				((PhotoDialog)dia).setOnPhotoActionListener(new PhotoDialogClickListener(this));
				break;
			case 1000:
				// A screen hosted in a parent activity builds the exit dialog on the parent;
				// otherwise it uses itself.
				Activity parent = getParent();
				if (parent == null)
					parent = this;
				// Not cancellable, so the user must press OK or Cancel, and Cancel only dismisses
				// the dialog.
				dia = new AlertDialog.Builder(parent).setTitle(R.string.app_name).setMessage(R.string.dialog_exit_confirm_message).setCancelable(false)
						.setPositiveButton(R.string.ok, new ExitDialogOkListener(this)).setNegativeButton(R.string.cancel, null).create();
				break;
			case 1002:
				// Both network dialogs offer a settings button through
				// WirelessSettingsClickListener.
				dia = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_airplane_mode_title))
						.setMessage(getString(R.string.dialog_airplane_mode_message)).setPositiveButton(getString(R.string.setting), new WirelessSettingsClickListener(this))
						.setNegativeButton(getString(R.string.cancel), null).create();
				break;
			case 1003:
				dia = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_network_unawailable_title))
						.setMessage(getString(R.string.dialog_network_unawailable_message))
						.setPositiveButton(getString(R.string.setting), new WirelessSettingsClickListener(this)).setNegativeButton(getString(R.string.cancel), null)
						.create();
				break;
			default:
				dia = super.onCreateDialog(id);
				break;
		}
		return dia;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Order matters: the ability hooks set the flags that prepareCacheUri, initConnection
		// and onResume read.
		initAbilities();
		setPhotoActionAbility();
		setReceiverAbility();
		prepareCacheUri();
		initConnection();
	}

	private void initConnection()
	{
		if (bindServiceNeeded)
		{
			serviceConnection = new BaseServiceConnection(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Interception wins: a screen that consumes back never reaches exitApp.
			if (onFinished())
				return true;

			// Either hook leads to a half exit: exitApp(false) broadcasts the half-exit action and
			// finishes the screen.
			if (onBackIntercept() || shouldExitOnBack())
			{
				exitApp(false);
				return true;
			}
		}

		// Other keys, and back when no hook claims it, get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		com.flurry.android.FlurryAgent.setLogEnabled(false);
		// The analytics session starts in onStart and ends in onStop, so it spans the time the
		// screen is visible.
		com.flurry.android.FlurryAgent.onStartSession(this, "YOUR_ANALYTICS_KEY");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		com.flurry.android.FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The connection broadcasts reach the screen only while it is in front.
		if (isBroadCastNeeded)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.reconnection.ing");
			filter.addAction("action.reconnection.failed");
			filter.addAction("action.reconnection.success");
			filter.addAction("action.connection.closed.on.error");
			// A new receiver is made on each resume and dropped on each pause, so registrations do
			// not pile up.
			connectionReceiver = new ConnectionStatusReceiver(this);
			registerReceiver(connectionReceiver, filter);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (connectionReceiver != null)
		{
			unregisterReceiver(connectionReceiver);
			connectionReceiver = null;
		}
		// The image cache is invalidated off the main thread only when the screen is really
		// closing and a photo was cached.
		if (isFinishing())
		{
			if (isImageCropNeeded && mCacheFile != null)
				JimiUtils.runOnThreadPool(this, new CacheInvalidateRunnable(this, JimiUtils.getImageCache(this, true)));
		}
	}

	/**
	 * 退出：forceExit为true时完全退出程序，否则退出聊天主界面，后台继续监听信息
	 */
	void exitApp(boolean forceExit)
	{
		// Both paths tell the background part by broadcast and finish this screen.
		if (!forceExit)
		{
			Logger.jimi().i("BaseActivity", "退出聊天主界面，后台继续监听信息");
			// 通过发送广播通知后台进行下一步操作
			sendBroadcast(new Intent("action.jimi.half.exit"));
			finish();
		}
		else
		{
			Logger.jimi().i("BaseActivity", "完全退出程序");
			sendBroadcast(new Intent("action.jimi.full.exit"));
			finish();
		}
	}

	/**
	 * 准备照片缓存文件的Uri (on the thread pool)
	 */
	void prepareCacheUri()
	{
		if (isImageCropNeeded)
			JimiUtils.runOnThreadPool(this, new FetchCacheUriRunnable(this));
	}

	void onUseCamera()
	{
		// The camera writes the full image to outputUri, and its result returns as request 1003
		// for cropping.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 将拍照结果保存至outputUri中
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		try
		{
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 1003);
		}
		catch (ActivityNotFoundException e)
		{
			Logger.jimi().w("BaseActivity", "have no camera app", e);
			onReceivePhotoFailed(e);
		}
		finally
		{
			// The photo dialog is dismissed whether or not the camera app could start.
			dismissDialog(1001);
		}
	}

	void onUseLocalImage()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		try
		{
			// A chooser lists the apps that can supply an image, and the pick returns as request
			// 1002.
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1002);
		}
		catch (ActivityNotFoundException e)
		{
			Logger.jimi().w("BaseActivity", "have no photo app", e);
			onReceivePhotoFailed(e);
		}
		finally
		{
			// The dialog closes even when no app could handle the pick.
			dismissDialog(1001);
		}
	}
}
