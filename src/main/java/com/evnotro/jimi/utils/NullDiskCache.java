/*
 * Implements DiskCache as a cache that never holds anything: every lookup misses with false, null
 * or FileNotFoundException, and store, invalidate and cleanup do nothing.
 */
package com.evnotro.jimi.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class NullDiskCache implements DiskCache {

    @Override
    public boolean exists(String key) {
        return false;
    }

    @Override
    public Bitmap getCacheImage(String key) {
        return null;
    }

    @Override
    public File getFile(String key) {
        return null;
    }

    @Override
    public InputStream getInputStream(String key) throws FileNotFoundException {
        // Throws instead of returning null, so callers see absence through the declared exception.
        throw new FileNotFoundException();
    }

    @Override
    public void invalidate(String key) {

    }

    @Override
    public void store(String key, Bitmap bitmap) {
    }

    @Override
    public void store(String key, InputStream is) {
    }

    @Override
    public int clear() {
        // Always 0, since there are never entries to clear.
        return 0;
    }

    @Override
    public void cleanup() {
    }

}
