/*
 * Keeps per-item daily records of enter and exit events in JSON files under the upLog directory.
 * logEnter and logExit queue a task on the shared fixed executor, which calls saveRecord with
 * action 0 or 1. saveRecord reads the day's file for the item key, appends the current time and
 * writes the file back atomically.
 */
package app.stats;

import android.content.Context;

import app.ad.model.AdItem;
import app.ad.model.AdStats;
import app.ad.net.AdParser;
import app.ad.net.StoragePaths;
import app.thread.ExecutorManager;
import app.util3.EmptyUtils;
import app.util3.FileUtil;
import app.util3.PathUtils;

import java.util.UUID;

public class StatsRecorder{
	public StatsRecorder(Context context){
		this.appContext = context;
	}

	public void logEnter(final AdItem data){
		if(data == null){
			return;
		}

		ExecutorManager.getInstance().executeFixed(new Runnable(){
			public void run(){
				StatsRecorder.dispatchRecord(StatsRecorder.this, 0, data);
			}
		});
	}

	public void logExit(final AdItem data){
		if(data == null){
			return;
		}

		ExecutorManager.getInstance().executeFixed(new Runnable(){
			public void run(){
				StatsRecorder.dispatchRecord(StatsRecorder.this, 1, data);
			}
		});
	}

	private Context appContext;
	
	private FileUtil store;

	private FileUtil getStore(){
		if(this.store == null) this.store = new FileUtil();
		return this.store;
	}

	public static void dispatchRecord(StatsRecorder recorder, int action, AdItem data){
		recorder.saveRecord(action, data);
	}

	/**
	 * Synchronized so two queued tasks on one recorder cannot both read a file before either
	 * writes it, which would lose a timestamp.
	 */
	private synchronized void saveRecord(int action, AdItem data){
		if(data == null || EmptyUtils.isEmptyString(data.key)){
			return;
		}

		String statsDir = StoragePaths.getInstance().getUpLogDir(this.appContext);
		if(EmptyUtils.isEmptyString(statsDir)){
			return;
		}

		long nowMillis = System.currentTimeMillis();
		// The folder is named by PathUtils.formatDate for the current time, and the file by the
		// item key.
		String statsPath = statsDir + PathUtils.formatDate(nowMillis) + StoragePaths.SEPARATOR + data.key;
		AdStats stats = AdParser.parseStats(getStore().readFile(statsPath));
		if(stats == null){
			stats = new AdStats();
		}

		if(EmptyUtils.isEmptyString(stats.serialNumber)){
			stats.serialNumber = UUID.randomUUID().toString();
		}

		if(action == 0){
			// uvCount keeps only the first enter time, while pvCount appends each one. Enters at
			// t1 and t2 give uvCount "t1" and pvCount "t1|t2|".
			if(EmptyUtils.isEmptyString(stats.uvCount)){
				stats.uvCount = "" + nowMillis;
			}

			if(stats.pvCount == null){
				stats.pvCount = "";
			}

			stats.pvCount = stats.pvCount + nowMillis + "|";
		}else if(action == 1){
			if(stats.clickCount == null){
				stats.clickCount = "";
			}

			stats.clickCount = stats.clickCount + nowMillis + "|";
		}

		String statsJson = AdParser.formatStats(stats);
		if(!EmptyUtils.isEmptyString(statsJson)){
			getStore().writeFileAtomic(statsJson, statsPath);
		}
	}
}
