/*
 * Broadcast receiver that checks Wi-Fi and mobile connectivity each time it is triggered and tells
 * a listener when only mobile data is up or when no network is up at all; other states produce no
 * callback.
 */
package com.calvito.bcywebview.biz.bangumi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NetWorkStatusReciver extends BroadcastReceiver {
	public static ChangeQuickRedirect patchRedirect;

	/**
	 * Supplied once through the constructor and called from onReceive.
	 */
	private NetworkStatusListener listener;

	public NetWorkStatusReciver(NetworkStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PatchProxy.isSupport(new Object[]{context, intent}, this, patchRedirect, false, 1229, new Class[]{Context.class, Intent.class}, Void.TYPE)){
			PatchProxy.accessDispatch(new Object[]{context, intent}, this, patchRedirect, false, 1229, new Class[]{Context.class, Intent.class}, Void.TYPE);
			return;
		}
		// Any exception is printed and swallowed, and no callback fires. A network type
		// the device lacks (getNetworkInfo returning null) counts as not connected.
		try {
			ConnectivityManager connect = (ConnectivityManager) (context
					.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkInfo infoWifi = connect
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo infoMobile = connect
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Checked in order: Wi-Fi not connected but mobile connected gives onMobileOnly, even
			// while Wi-Fi is still connecting; otherwise, if neither is connected or connecting,
			// onNetworkUnavailable. A connected Wi-Fi, or any network still connecting without
			// mobile connected, fires nothing.
			if (!(infoWifi != null && infoWifi.isConnected())
					&& infoMobile != null && infoMobile.isConnected()) {
				listener.onMobileOnly();
			} else if (!(infoWifi != null && infoWifi.isConnectedOrConnecting())
					&& !(infoMobile != null && infoMobile.isConnectedOrConnecting())) {
				listener.onNetworkUnavailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface NetworkStatusListener {
		/**
		 * 仅有数据流量
		 */
		void onMobileOnly();

		/**
		 * 无网络连接
		 */
		void onNetworkUnavailable();
	}
}
