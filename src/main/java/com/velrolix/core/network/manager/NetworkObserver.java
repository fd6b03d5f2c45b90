/*
 * Tracks connectivity broadcasts and classifies the connection as Wi-Fi (1), mobile (0) or none
 * (2), reporting only changes to the listener. The inner receiver compares each new type with the
 * last recorded state and, when it differs, stores it and calls scheduleNotify. That method
 * reposts the shared notifyTask on the handler, so a burst of changes within one second reaches
 * the listener once.
 */
package com.velrolix.core.network.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.velrolix.core.CoreMain;
import com.velrolix.core.log.Logger;

import java.lang.ref.WeakReference;

public final class NetworkObserver
{
	public interface NetworkListener
	{
	    void onNetworkChanged(int newNetworkType);
	}
	
	public final class ConnectivityReceiver extends BroadcastReceiver
	{
		private ConnectivityReceiver()
		{
		}
		
		public ConnectivityReceiver(byte unused)
		{
			this();
		}
		
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
			{
				// When the broadcast flags no connectivity, the type is set to 2 without querying
				// ConnectivityManager.
				NetworkObserver.this.networkType = 2;
				// Returning early when nothing changed keeps repeated broadcasts from restarting
				// the one-second delay.
				if(NetworkObserver.this.state == NetworkObserver.this.networkType)
					return;
				NetworkObserver.this.state = NetworkObserver.this.networkType;
			} else
			{
				NetworkObserver.this.networkType = NetworkObserver.getCurrentNetworkType();
				if(NetworkObserver.this.state == NetworkObserver.this.networkType)
					return;
				NetworkObserver.this.state = NetworkObserver.this.networkType;
			}
			NetworkObserver.scheduleNotify(NetworkObserver.this);
		}
	}
	
	public NetworkObserver(Context context)
	{
		// Since state starts at 1, a first broadcast reporting Wi-Fi triggers no notification,
		// while mobile or none does.
		state = 1;
		contextRef = new WeakReference<>(context);
	}
	
	/**
	 * Starts watching connectivity broadcasts for the listener; stop unregisters.
	 */
	public void start(NetworkListener listener)
	{
		this.listener = listener;
		Context context = contextRef.get();
		if(context != null && receiver == null)
		{
			receiver = new ConnectivityReceiver((byte)0);
			context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}
	
	public void stop()
	{
		Context context = contextRef.get();
		if(context != null && receiver != null)
			context.unregisterReceiver(receiver);
		receiver = null;
		listener = null;
		handler.removeCallbacks(notifyTask);
	}
	
	/**
	 * Returns 1 for Wi-Fi, 0 for mobile data and 2 when there is no usable connection.
	 */
	public static int getCurrentNetworkType()
	{
		ConnectivityManager connectivitymanager = (ConnectivityManager)CoreMain.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = null;
		if(connectivitymanager != null)
			try
			{
				networkinfo = connectivitymanager.getActiveNetworkInfo();
			}
			catch(Exception exception)
			{
				Logger.log("NetWorkObserver", (new StringBuilder()).append("[getCurrentNetworkType-error]").append(exception.getMessage()).toString());
			}
		// A failed lookup leaves networkinfo null, and other connected types fall through the
		// switch; both yield 2.
		if(networkinfo != null && networkinfo.isConnected())
		{
			switch(networkinfo.getType())
			{
			case ConnectivityManager.TYPE_WIFI:
			    return 1;
		
			case ConnectivityManager.TYPE_MOBILE:
				return 0;
			}
		}
		return 2;
	}
	
	/**
	 * Debounces change notifications: the listener is told one second after the last change.
	 */
	public static void scheduleNotify(NetworkObserver networkobserver)
	{
	    // With changes at 0 ms and 400 ms, the first post is cancelled, so the listener runs once
	    // at 1400 ms.
	    networkobserver.handler.removeCallbacks(networkobserver.notifyTask);
	    networkobserver.handler.postDelayed(networkobserver.notifyTask, 1000L);
	}
	int state;
	WeakReference<Context> contextRef;
	int networkType;
	NetworkListener listener;
	ConnectivityReceiver receiver;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so notifyTask runs on
	 * that thread.
	 */
	private Handler handler = new Handler();
	private Runnable notifyTask = new Runnable()
	{
		@Override
		public final void run()
		{
			// networkType is read when the task runs, so the listener gets the latest value.
			if(NetworkObserver.this.listener != null)
				NetworkObserver.this.listener.onNetworkChanged(NetworkObserver.this.networkType);
		}
	};
}
