/*
 * Plain holder pairing a cache file with a register task; both fields start null.
 */
package com.evnotro.jimi.ui;

import java.io.File;

final class PhotoCacheHolder 
{
	File cacheFile;
	RegisterTask registerTask;
	
	PhotoCacheHolder()
	{		
	}
}
