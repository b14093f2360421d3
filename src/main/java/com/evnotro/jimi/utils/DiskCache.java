package com.evnotro.jimi.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * <p>
 * Cache接口管理图片在文件系统的存储.
 * </p>
 * 
 */
public interface DiskCache {

	/**
	 * <p>
	 * 通过给出的key来获得图片文件的输入流,图片文件不存在时抛出异常
	 * </p>
	 * 
	 * @param url
	 *            查找图片文件的key
	 * @return 图片文件的输入流.
	 * @throws FileNotFoundException
	 */
	public InputStream getInputStream(String url) throws FileNotFoundException;

	/**
	 * <p>
	 * 通过给出的key来获得图片文件,如没有找到会返回空值
	 * </p>
	 * 
	 * @param url
	 *            查找图片文件的key
	 * @return 图片文件.如果没找到返回空值
	 */
	public File getFile(String url);
	
	/**
	 * <p>
	 * 通过给出的key来获得图片文件,并创建图片的缓存bitmap,如果没找到返回空值
	 * </p>
	 * 
	 * @param url
	 *            查找图片文件的key
	 * @return 生成的图片缓存bitmap,如果没找到返回空值
	 */
	public Bitmap getCacheImage(String url);
	
	
	/**
	 * <p>
	 * 将图片存储到磁盘中去
	 * </p>
	 * 
	 * @param url
	 *            存储图片文件的key
	 * @param bitmap
	 *            要存储的图片
	 */
	public void store(String url, Bitmap bitmap);
	
	/**
	 * <p>
	 * 将图片文件的输入流存储到磁盘中去
	 * </p>
	 * 
	 * @param url
	 *            存储图片文件的key
	 * @param inputStream
	 *            要存储的图片文件输入流
	 */
	public void store(String url, InputStream inputStream);

	/**
	 * <p>
	 * 使用一个给定的key来检查磁盘图片是否存在
	 * </p>
	 * 
	 * @param url
	 *            在图片存在时检查的key.
	 * @return boolean 如果图片存在则返回True.
	 */
	public boolean exists(String url);

	/**
	 * <p>
	 * 使用一个给定的key来使磁盘图片失效
	 * </p>
	 * 
	 * @param url
	 *            要失效的图片的key
	 */
	public void invalidate(String url);

	/**
	 * <p>
	 * 从磁盘中清除所有的图片
	 * </p>
	 * 
	 * @return int 清除的图片的数量
	 */
	public int clear();

	/**
	 * <p>
	 * 清除过期或多余的图片缓存
	 * </p>
	 */
	public void cleanup();
}
