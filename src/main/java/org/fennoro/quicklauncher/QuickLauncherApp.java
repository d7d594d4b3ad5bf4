/*
 * Sets up process-wide services once, when the application starts. It sizes the image loader's
 * memory cache from the app's memory class, installs the app-icon downloader, and initialises the
 * shared ImageLoader singleton. It then makes sure the temp folder exists and holds a .nomedia
 * marker, before any activity uses it.
 */
package org.fennoro.quicklauncher;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

import org.fennoro.quicklauncher.util.StoragePaths;

public class QuickLauncherApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Context appCon = getApplicationContext();
		// Fallback cache size of 2 MB, kept only when the platform is older than Eclair and cannot
		// report a memory class.
		int memCacheSize = 2 * 1024 * 1024;
		// get app available memory
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
		{
			ActivityManager activityManager = (ActivityManager) appCon
					.getSystemService(Context.ACTIVITY_SERVICE);
			int maxAvailableMem = activityManager.getMemoryClass();

			// getMemoryClass is in megabytes, and one eighth of it becomes the cache in bytes. For
			// example, 64 MB gives 8 * 1024 * 1024 = 8,388,608 bytes. Integer division rounds
			// down, so a 60 MB class gives 7 MB.
			memCacheSize = (maxAvailableMem / 8) * 1024 * 1024;
		}

		// universal image load
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(appCon)
				.threadPoolSize(3).memoryCacheSize(memCacheSize).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(
						QueueProcessingType.LIFO).writeDebugLogs();
		// Decoded images kept in the memory cache are capped at 90 by 90 pixels. With
		// denyCacheImageMultipleSizesInMemory, only one size per image stays cached.
		configBuilder.memoryCacheExtraOptions(90, 90);
		// The app picker's icons come through this downloader.
		configBuilder.imageDownloader(new AppIconDownloader(appCon));
		ImageLoaderConfiguration config = configBuilder.build();
		ImageLoader.getInstance().init(config);

		// save temp
		try {
			File saveDir = new File(StoragePaths.tempDir);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			// A .nomedia file tells the media scanner to skip this folder, so temp captures stay
			// out of galleries.
			File noMediaFile = new File(saveDir, ".nomedia");
			if (!noMediaFile.exists()) {
				try {
					noMediaFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
