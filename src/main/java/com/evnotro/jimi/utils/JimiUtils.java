package com.evnotro.jimi.utils;

import android.content.Context;
import android.os.Build;

import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.image.ImageCache;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.service.ChatService;
import com.evnotro.jimia.service.ContactService;
import com.evnotro.jimia.service.MultiChatService;
import com.evnotro.jimia.service.TopicService;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * <p>Jimi组件操作工具类。
 * 
 */
public class JimiUtils {
	
	/**
	 * 获得 Jimi 的 {@link JimiApp} 对象
	 */
	public static JimiApp getJimiApplication(Context context) {
    	// The application context must be a JimiApp; every getter here goes through this cast.
    	return (JimiApp) context.getApplicationContext();
	}

	/**
	 * 获得 Jimi 的与Jimia交互的API对象.
	 */
	public static JimiApi getJimiApi(Context context) {
		return  getJimiApplication(context).getJimia();
	}

	/**
	 * 获得 Jimi 的 {@link ContactService}
	 */
	public static ContactService getContactService(Context context) {
		return getJimiApplication(context).getContactService();
	}

	/**
	 * 获得 Jimi 的 {@link ChatService}
	 */
	public static ChatService getChatService(Context context) {
		return  getJimiApplication(context).getChatService();
	}

	/**
	 * 获得 Jimi 的 {@link MultiChatService}
	 */
	public static MultiChatService getMucService(Context context) {
		return getJimiApplication(context).getMucService();
	}

	/**
	 * 获得 Jimi 的 {@link TopicService}
	 */
	public static TopicService getTopicService(Context context) {
		return getJimiApplication(context).getTopicService();
	}

	/**
	 * 获得 Jimi 的 用户对象 {@link LocalUser}
	 */
	public static LocalUser getLocalUser(Context context) {
		return getJimiApplication(context).getLocalUser();
	}

	/**
	 * 根据缓存类型获得 Jimi 的图片缓存管理者 {@link ImageCache}
	 */
	public static ImageCache getImageCache(Context context, boolean hard) {
		// The hard flag is passed through unchanged to pick which of the app's image caches is
		// returned.
		return getJimiApplication(context).getImageCache(hard);
	}

	/**
	 * 获得 Jimi 的图片地址 {@link String}
	 */
	public static String getImageBaseUrl(Context context) {
		return getJimiApplication(context).getImageBaseUrl();
	}
	
	/**
	 * 获得 Jimi 的任务调度 {@link ExecutorService}
	 */
	public static ExecutorService getExecutor(Context context) {
		return getJimiApplication(context).getExecutor();
	}
	
	/**
	 * 在 Jimi 的线程池上执行一项任务.
	 * @param runnable 要执行的任务.
	 */
	public static void runOnThreadPool(Context context, Runnable runnable) {
		// A null executor throws IllegalArgumentException so the task is never dropped silently.
		Executor executor = getExecutor(context);
		if (executor != null)
			executor.execute(runnable);
		else
			throw new IllegalArgumentException(
					"The Excecutor is NULL while try to run on thread pool.");
	}
	
	public static boolean isFroyo() {
	    // True on API level 8 (FROYO) and above.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	      return true;
	    return false;
	}
}
