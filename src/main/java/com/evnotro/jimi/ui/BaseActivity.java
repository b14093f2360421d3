package com.evnotro.jimi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.R;
import com.evnotro.jimi.cache.DisplayOptions;
import com.evnotro.jimi.cropimage.CropImage;
import com.evnotro.jimi.exception.SdCardException;
import com.evnotro.jimi.ui.widget.ErrorHint;
import com.evnotro.jimi.ui.widget.PhotoDialog;
import com.evnotro.jimi.util.AppLogger;
import com.evnotro.jimi.util.NetworkUtils;
import com.evnotro.jimi.util.ToastUtil;
import com.evnotro.jimi.util.ViewUtils;
import com.evnotro.jimia.models.ImageMessage;
import com.evnotro.jimia.xmpp.ConnectionStatus;
import com.evnotro.jimia.xmpp.StatusListener;
import com.evnotro.jimia.xmpp.XmppConnection;

import java.io.File;

/**
 * Base for app screens. Subclasses opt into the IM service binding and photo actions by setting
 * bindServiceNeeded and photoActionNeeded in initAbilities2, which onCreate calls before either
 * feature is set up.
 */
public abstract class BaseActivity extends Activity
{
	/**
	 * Static, so every subclass shares the cache most recently created in onCreate.
	 */
	protected static DisplayOptions	fileCache;
	protected static XmppConnection	xmppConnection;
	public static final Intent		serviceIntent	= new Intent();
	static
	{
		// An explicit component, so the bind goes straight to JimiImService in this package.
		serviceIntent.setComponent(new ComponentName("com.evnotro.jimi", "com.evnotro.jimi.JimiImService"));
	}

	protected ErrorHint				errorHint;

	/** 是否需要绑定IM通信服务 */
	protected boolean				bindServiceNeeded	= false;
	private ServiceConnection		serviceConnection;
	boolean							serviceBound;
	StatusListener					statusListener;

	// Photo abilities
	/** 是否需要照片相关操作的能力，启用photoAction可进行照片相关处理 */
	protected boolean				photoActionNeeded	= false;
	protected MessageActionListener	photoAction;

	/** 调用拍照或选取图片时的相关设置项 */
	protected int					outputX				= 0, outputY = 0, aspectX = 1, aspectY = 1;
	protected boolean				cropEnabled			= false, scaleEnabled = true, scaleUpIfNeeded = true,
			cropChangeable = true;
	protected String				photoName;
	protected File					photoFile;
	Uri								photoUri;

	protected void onAfterCreate()
	{
	}

	protected void initAbilities2()
	{
	}

	/**
	 * Needs serviceConnection, which exists only if bindServiceNeeded was true when onCreate ran;
	 * otherwise this throws.
	 */
	public void bindImService(Context context)
	{
		AppLogger.getInstance().debug("BaseActivity", "bindImService...");
		if (serviceConnection == null)
			throw new IllegalArgumentException("please over write the initAbilities() methods to set isBindServiceNeeded to true");
		context.bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	public void unbindImService(Context context)
	{
		// serviceBound is cleared here, so a second call does nothing.
		if (serviceConnection != null && serviceBound)
		{
			AppLogger.getInstance().debug("BaseActivity", "unbindImService...");
			context.unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	void onImServiceConnected(JimiImService service)
	{
	}

	protected void onConnectionStatusChanged(ConnectionStatus reasonCode)
	{
		if (errorHint != null)
		{
			// Type 0 when disconnected. Type 1 while connecting, or connected but not yet
			// authenticated. The hint is hidden only once authenticated.
			switch (reasonCode)
			{
				case disconnected:
					errorHint.setHintByType(0);
					break;
				case connecting:
				case connected:
				case logining:
					errorHint.setHintByType(1);
					break;
				case authenticated:
					errorHint.hideHint();
					break;
				default:
					break;
			}
		}
	}

	protected void onConnectionStatusChanged(ConnectionStatus reasonCode, int senceCode)
	{
	}

	/**
	 * 判断是否自行处理该图片消息，默认返回false，由程序进行处理
	 * 
	 * @param image
	 * @return 返回true则用户自行处理该消息，否则一切交给程序处理
	 */
	protected boolean shouldHandleImageMessage(ImageMessage image)
	{
		return false;
	}

	/**
	 * 初始化错误消息提示的对象，会将errorHint填充为R.id.errorHint的对象，需要显示错误消息时调用
	 * errorHint.setHintByType(type)进行设置
	 */
	protected void initErrorHint()
	{
		final View hint = findViewById(R.id.errorHint);
		if (hint instanceof ErrorHint)
		{
			errorHint = (ErrorHint)hint;
			errorHint.setOnClickListener(new ErrorHintClickListener(this));
		}
	}

	/** 拍照或选取照片失败时的回调 */
	protected void onPhotoException(Exception e)
	{
		AppLogger.getInstance().info("BaseActivity", "PhotoAction onExceptionOccur:" + e.getMessage());
		if (e instanceof SdCardException)
			ToastUtil.show(getApplicationContext(), getString(R.string.sd_card_read_error));
		else if (e instanceof ActivityNotFoundException)
			ToastUtil.show(getApplicationContext(), getString(R.string.app_not_found));
	}

	/** 选取照片或拍照并裁剪后了的回调接口 */
	protected void onPhotoReceived()
	{
		AppLogger.getInstance().info("BaseActivity", "PhotoAction onReceivePhotoSucceed!");
	}

	/**
	 * 是否拦截返回键<br/>
	 * 默认返回false，不拦截
	 * 
	 * @return
	 */
	protected boolean shouldInterceptBack()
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
		// CLEAR_TOP closes any activities above an existing MainSegmentActivity in the task, so
		// the switch starts from it.
		mainIntent.setFlags(FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
	}

	/**
	 * 检查网络连接，如果网络可用返回true，如果网络不可用，则会弹出相关对话框引导用户进行网络设置
	 * 
	 * @return
	 */
	protected boolean checkNetworkState()
	{
		// Airplane mode is checked first, so it gets its own dialog (1002) rather than the general
		// no-network one (1003).
		if (NetworkUtils.isAirplaneModeOn(this))
		{
			showDialog(1002);
		}
		else if (!NetworkUtils.isNetworkAvailable(this))
		{
			showDialog(1003);
		}
		else
		{
			return true;
		}

		return false;
	}

	/**
	 * 创建照片裁剪源文件
	 * 
	 * @return
	 */
	private File createPhotoFile()
	{
		// The timestamp follows the extension, so names end in digits, and each call yields a new
		// name.
		photoName = "photo.png" + System.currentTimeMillis();
		return fileCache.getFile(photoName);
	}

	/**
	 * 创建照片裁剪源文件的URI
	 * 
	 * @return
	 */
	private Uri createPhotoUri()
	{
		File file = createPhotoFile();
		// Null when the cache gives no file; that null is then passed on as the EXTRA_OUTPUT uri.
		if (file != null)
			return Uri.fromFile(file);
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes: 1002 picker, 1003 camera, 1004 crop. The same numbers are also used as
		// dialog ids, but the two are separate.
		if (resultCode == RESULT_CANCELED && requestCode == 1004)
		{
			if (photoFile != null)
			{
				if (photoFile != null && photoFile.exists() && photoFile.canWrite())
					photoFile.delete();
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
				case 1004:
					photoFile = new File(photoUri.getPath());
					if (photoFile != null)
						onPhotoReceived();
					else
						onPhotoException(new SdCardException("The Photo Cache Url is NULL!"));
					break;
				case 1002:
					intent = new Intent(this, CropImage.class);
					uri = data.getData();
					// No uri means nothing was picked, so no crop is started.
					if (uri == null)
					{
						AppLogger.getInstance().info("BaseActivity", "You have not pick the photo....");
						break;
					}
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
					// A picked image is cropped into a new cache file rather than written back to
					// its source uri.
					photoUri = createPhotoUri();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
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
					// The camera already wrote to photoUri, so the crop reads and writes that same
					// file.
					intent.putExtra("cropImage", photoUri);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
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
				// The photo dialog is only available to screens that enabled photoActionNeeded.
				if (!photoActionNeeded)
					throw new IllegalArgumentException("You must override isPhotoActionNeeded() and return true to open the feature!");
				dia = new PhotoDialog(this);
				dia.setCanceledOnTouchOutside(true);
				((PhotoDialog)dia).setOnPhotoActionListener(new PhotoDialogListener(this));
				break;
			case 1000:
				// When this screen is embedded in another activity, the exit dialog is built on
				// the parent.
				Activity parent = getParent();
				if (parent == null)
					parent = this;
				dia = new AlertDialog.Builder(parent).setTitle(R.string.app_name).setMessage(R.string.dialog_exit_confirm_message).setCancelable(false)
						.setPositiveButton(R.string.ok, new ExitDialogOkListener(this)).setNegativeButton(R.string.cancel, null).create();
				break;
			case 1002:
				dia = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_airplane_mode_title))
						.setMessage(getString(R.string.dialog_airplane_mode_message)).setPositiveButton(getString(R.string.setting), new SettingsClickListener(this))
						.setNegativeButton(getString(R.string.cancel), null).create();
				break;
			case 1003:
				dia = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_network_unawailable_title))
						.setMessage(getString(R.string.dialog_network_unawailable_message))
						.setPositiveButton(getString(R.string.setting), new NetworkSettingsListener(this)).setNegativeButton(getString(R.string.cancel), new CancelClickListener(this))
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
		// Order matters: initAbilities2 sets the flags that clearPhotoCache and initConnection
		// read, and fileCache must exist before any photo file is named.
		photoAction = new MessageActionListener(this);
		initAbilities2();
		fileCache = ViewUtils.createFileCache(this, true);
		clearPhotoCache();
		initConnection();
	}

	private void initConnection()
	{
		if (bindServiceNeeded)
		{
			statusListener = new XmppStatusListener(this);
			serviceConnection = new ServiceConnectionImpl(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Interception wins: a screen that intercepts back never reaches exitApp.
			if (shouldInterceptBack())
				return true;

			if (shouldExitOnBack())
			{
				exitApp(false);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		com.flurry.android.FlurryAgent.setLogEnabled(false);
		com.flurry.android.FlurryAgent.onStartSession(this, "YOUR_ANALYTICS_KEY");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		com.flurry.android.FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cleanup runs only when the activity is finishing, not on every pause.
		if (isFinishing())
		{
			if (photoActionNeeded && photoFile != null)
				ViewUtils.clearCache(this, new CacheCleanupTask(this));
			if (bindServiceNeeded && xmppConnection != null)
			{
				AppLogger.getInstance().verbose("BaseActivity", "remove StatusChangedListener:" + statusListener);
				xmppConnection.removeStatusListener(statusListener);
			}
		}
	}

	private void exitApp(boolean forceExit)
	{
		// A non-forced exit with background listening on tells the background part by broadcast.
		// Otherwise the logout broadcast is sent. Both paths finish this screen.
		if (!forceExit && xmppConnection.shouldListenInBackground())
		{
			AppLogger.getInstance().info("BaseActivity", "退出聊天主界面，后台继续监听信息");
			// 通过发送广播通知后台进行下一步操作
			sendBroadcast(new Intent("com.evnotro.jimi.exittoback"));
			finish();
		}
		else
		{
			AppLogger.getInstance().info("BaseActivity", "完全退出程序");
			sendBroadcast(new Intent("action.jimi.logout"));
			finish();
		}
	}

	private void clearPhotoCache()
	{
		if (photoActionNeeded)
			ViewUtils.clearCache(this, new ClearCacheCallback(this));
	}

	private void startCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 将拍照结果保存至photoUri中
		photoUri = createPhotoUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		try
		{
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 1003);
		}
		catch (ActivityNotFoundException e)
		{
			AppLogger.getInstance().info("BaseActivity", "have no camera app", e);
			onPhotoException(e);
		}
		finally
		{
			// The photo dialog is dismissed whether or not the launch succeeded.
			dismissDialog(1001);
		}
	}

	private void startPhotoPicker()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		try
		{
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1002);
		}
		catch (ActivityNotFoundException e)
		{
			AppLogger.getInstance().info("BaseActivity", "have no photo app", e);
			onPhotoException(e);
		}
		finally
		{
			dismissDialog(1001);
		}
	}
}
