package com.evnotro.jimi.utils;

import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Observable;

/**
 * Gives access to remote resources kept in a DiskCache, keyed by their
 * encoded Uri or by a resource id string.
 */
public class RemoteResourceManager extends Observable {

    private DiskCache diskCache;

    public RemoteResourceManager(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    /**
     * The string argument is ignored. This always uses the shared BaseDiskCache instance.
     */
    public RemoteResourceManager(String context) {
        this(BaseDiskCache.getInstance());
    }

    /**
     * Clears the disk cache.
     */
    public void clear() {
        // The count returned by DiskCache.clear is discarded.
        diskCache.clear();
    }

    /**
     * Determines whether the Uri exists in the RemoteResourceManager.
     *
     * @param resourceUri a Uri of a resource that may or may not exist in the
     * DiskCache.
     * @return true if the DiskCache contains an entry under the specified URI
     */
    public boolean exists(Uri resourceUri) {
        // Uri keys are Uri.encode of the full string. The Uri and String overloads reach the same
        // entry only when the string id is already in that encoded form.
        return diskCache.exists(Uri.encode(resourceUri.toString()));
    }

    /**
     * Gets the File that corresponds with the specified URI. Note that no check
     * is done to see if the File exists.
     *
     * @param resourceUri the Uri of the resource to get a file of
     * @return The File pointing to the specified uri.
     */
    public File getFile(Uri resourceUri) {
        return diskCache.getFile(Uri.encode(resourceUri.toString()));
    }

    /**
     * Returns a File object to a disk cached item with the provided ID string
     * which should be a unique identifier for something like the Filename.
     *
     * @param resourceIdString a unique string identifier of the resource.
     * @return the File at the specified cache position
     */
    public File getFile(String resourceIdString) {
        // The id is passed through unencoded, unlike the Uri overload.
        return diskCache.getFile(resourceIdString);
    }

    /**
     * Propagates the cache's FileNotFoundException. With NullDiskCache this always throws.
     */
    public InputStream getInputStream(Uri resourceUri) throws FileNotFoundException {
        return diskCache.getInputStream(Uri.encode(resourceUri
                .toString()));
    }

    public void invalidate(Uri resourceUri) {
        diskCache.invalidate(Uri.encode(resourceUri.toString()));
    }
    
    public void invalidate(String resourceIdString) {
        diskCache.invalidate(resourceIdString);
    }

    /**
     * Lets the disk cache clean itself up.
     */
    public void shutdown() {
        diskCache.cleanup();
    }

}
