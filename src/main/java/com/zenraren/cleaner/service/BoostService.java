/*
 * Scans running apps on a background AsyncTask and reports each app found, the progress and the
 * final list to a single ScanListener. onStartCommand calls startScan, which starts a new ScanTask
 * only when no earlier task is still running. The task fills the shared runningApps list from
 * MemoryUtils.getRunningApps and the apps it reported, adding running-service entries in most
 * cases. onPostExecute then hands the listener a copy of that list. Clients bind through onBind,
 * get the service from BoostBinder and set the listener, which stays in place until onDestroy
 * clears it.
 */
package com.zenraren.cleaner.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import unnamed.Logger;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.utils.memory.MemoryUtils;

import java.util.ArrayList;
import java.util.List;

public class BoostService extends Service {

	/**
	 * Set true by startScan and false when the task completes or is cancelled; writes go through
	 * lock.
	 */
	private boolean    scanning     = false;
	private boolean    scanFinished = false;
	private ScanTask   scanTask;
	private ScanListener listener;
	private Object       lock     = new Object();
	private BoostBinder  binder   = new BoostBinder();

	/**
	 * Shared between the task and onDestroy: cleared before each scan and filled at its end.
	 */
	private List<AppProcessInfo> runningApps;

	/**
	 * Adds one entry per running service to ret, but only while ret holds fewer than 15 items. So
	 * if the scan already found 15 apps, no service entries are added; with 12, at most 3 are.
	 */
	private void loadRunningServices(List<AppProcessInfo> ret) {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(Integer.MAX_VALUE);

		if (rs == null || rs.size() == 0) return;

		for(ActivityManager.RunningServiceInfo info : rs) {
			AppProcessInfo i = new AppProcessInfo();
			try {
				i.appName = (String)getPackageManager().getApplicationInfo(
						info.process, 0).loadLabel(getPackageManager());
				i.processName = info.process;
				// getTotalPrivateDirty reports kB, so multiplying by 1024 stores bytes: 2,048 kB
				// becomes 2,097,152.
				i.memory = am.getProcessMemoryInfo(new int[]{info.pid})[0].getTotalPrivateDirty() * 1024;
				// keep at most 15 entries
				if (ret.size() < 15) {
					ret.add(i);
				}
			} catch (Exception ex) {}
		}
	}

	public void setScanning(boolean b) {
		synchronized (lock) {
			this.scanning = b;
		}
	}

	public boolean getScanning() {
		return scanning;
	}

	public void startScan() {
		Logger.debug("BoostService", "startScan: " + getScanning());
		// The running flag is set in onPreExecute, which AsyncTask calls before executeOnExecutor
		// returns, so a second call during a scan starts nothing.
		if(scanTask == null
			|| (scanTask != null && !scanTask.running)) {
			setScanning(true);
			scanFinished = false;
			scanTask = new ScanTask();
			// Each scan runs on the shared AsyncTask thread pool.
			scanTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class BoostBinder extends Binder {
		/**
		 * The service itself, for a client bound through onBind to set its listener.
		 */
		public BoostService getService() {
			return BoostService.this;
		}
	}

	/**
	 * Receives the progress, each app found and the result of the scans from now on.
	 */
	public void setScanListener(ScanListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("BoostService", "onCreate: ------------>");
	}

	@Override
	public void onDestroy() {
		Logger.debug("BoostService", "onDestroy: ");
		super.onDestroy();
		listener = null;
		scanTask = null;
		if(runningApps != null) {
			runningApps.clear();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("BoostService", "onStartCommand: -------->");
		startScan();
		return super.onStartCommand(intent, flags, startId);
	}

	class ScanTask extends AsyncTask<Void, Integer, Boolean> {

		private List     <AppProcessInfo> results = new ArrayList<AppProcessInfo>();
		private boolean  running  = false;

		@Override
		protected Boolean doInBackground(Void ... voids) {
			boolean     completed = true;
			Logger.debug("BoostService", "doInBackground: scanning ");
			try {
				if (this.isCancelled()) {
					completed  = false;
					return completed;
				}

				runningApps = MemoryUtils.getRunningApps(
						BoostService.this.getApplicationContext(), new MemoryUtils.ScanCallback() {

					@Override
					public void onAppFound(AppProcessInfo info) {
						results.add(info);
						if (listener != null) {
							listener.onAppFound(info);
						}
					}

					@Override
					public void onProgress(int progress) {
						if (listener != null) {
							listener.onProgress(progress);
						}
					}
				});

				// If getRunningApps returned nothing but apps were reported, those apps are used
				// as the result. Otherwise service entries are appended to results first, and all
				// of results is added after what getRunningApps returned.
				if (runningApps.size() == 0 && results.size() != 0) {
					runningApps.addAll(results);
				} else {
					loadRunningServices(results);
					runningApps.addAll(results);
				}
			} catch(Exception ex) {
				completed = true;
			}

			return completed;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Logger.debug("BoostService", "onPreExecute: start scan");
			if (results != null) {
				results.clear();
			}
			running = true;
			if(runningApps != null) {
				Logger.debug("BoostService", "onPreExecute: clean runningApps");
				runningApps.clear();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			running = false;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			Logger.debug("BoostService", "onPostExecute: scan memory");

			if (listener != null) {
				Logger.debug("BoostService", "onPostExecute: ");
				// A copy is passed so that later clears of runningApps, in onPreExecute or
				// onDestroy, do not empty the listener's list.
				List     <AppProcessInfo> appList = new ArrayList<AppProcessInfo>();
				if(runningApps != null) {
					appList.addAll(runningApps);
				}
				listener.onScanComplete(appList);
			}
			setScanning(false);
			running = false;
			scanFinished = true;
			super.onPostExecute(aBoolean);
		}

		@Override
		protected void onCancelled(Boolean aBoolean) {
			super.onCancelled(aBoolean);
			setScanning(false);
			running = false;
		}
	}

	public interface ScanListener {
		public void onProgress(int percent);
		public void onAppFound(AppProcessInfo processInfo);
		public void onScanComplete(List<AppProcessInfo> list);
	}
}
