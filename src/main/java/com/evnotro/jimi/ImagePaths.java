package com.evnotro.jimi;

/**
 * The path of each image folder under the server's image base, ending with '/'.
 */
public class ImagePaths {

	public static String getPath(ImageFolder folder) {
		switch (folder) {
		case portraitSmall:
			return "portrait/small/";
		case portraitLarge:
			return "portrait/large/";
		case pic_msg_small:
			return "msg/small/";
		case pic_msg_large:
			return "msg/large/";
		default:
			return "circle/";
		}
	}
}
