package com.evnotro.jimi;

/**
 * The server's image folders (ImagePaths gives each one's path).
 */
public enum ImageFolder {
	portraitSmall, portraitLarge, pic_msg_small, pic_msg_large, circle
}
