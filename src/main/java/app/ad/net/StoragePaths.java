/*
 * Builds storage paths for ad files under one root directory, shared through a double-checked
 * singleton. Each public getter asks resolveRootDir for the root and returns null if it is empty.
 * Otherwise it appends a fixed subfolder and a trailing separator, and getIndexPath also adds a
 * file name inside the ini folder.
 */
package app.ad.net;

import android.content.Context;

import app.support.storage.StorageUtils;
import app.util3.EmptyUtils;

import java.io.File;

public class StoragePaths{
	public static final String SEPARATOR = File.separator;

	public static StoragePaths getInstance(){
		if(instance == null){
			synchronized(StoragePaths.class){
				if(instance == null){
					instance = new StoragePaths();
				}
			}
		}

		return instance;
	}

	/**
	 * Clears the shared instance and this object's cached root, so the next getInstance call
	 * builds a fresh object that resolves its root again.
	 */
	public void reset(){
		instance = null;
		cachedRoot = null;
	}

	public String getResDir(Context context){
		String root = resolveRootDir(context);
		return !EmptyUtils.isEmptyString(root) ? (root + "res" + SEPARATOR) : null;
	}

	public String getUpLogDir(Context context){
		String root = resolveRootDir(context);
		return !EmptyUtils.isEmptyString(root) ? (root + "upLog" + SEPARATOR) : null;
	}

	private static volatile StoragePaths instance;

	private String cachedRoot;

	private StoragePaths(){}

	/**
	 * The first non-null root is cached for the object's life. A null context or a null files
	 * directory leaves the cache empty, so a later call tries again. For example, a files
	 * directory of /data/files gives /data/files/hfad/, and getResDir then returns
	 * /data/files/hfad/res/.
	 */
	private String resolveRootDir(Context context){
		if(this.cachedRoot == null){
			File root = context == null ? null : (!StorageUtils.isExternalStorageAvailable() ? context.getFilesDir() : context.getExternalFilesDir(null));
			if(root != null){
				this.cachedRoot = withSeparator(root.getAbsolutePath()) + "hfad" + SEPARATOR;
			}
		}

		return this.cachedRoot;
	}

	private String withSeparator(String path){
		if(!EmptyUtils.isEmptyString(path) && !path.endsWith(SEPARATOR)){
			path = path + SEPARATOR;
		}

		return path;
	}

	public String getIndexPath(Context context){
		String root = resolveRootDir(context);
		return !EmptyUtils.isEmptyString(root) ? (root + "ini" + SEPARATOR + "index.json") : null;
	}

	public String getIniDir(Context context){
		String root = resolveRootDir(context);
		return !EmptyUtils.isEmptyString(root) ? (root + "ini" + SEPARATOR) : null;
	}
}
