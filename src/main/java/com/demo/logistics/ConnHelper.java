package com.demo.logistics;

import android.os.Handler;
import android.os.Message;

import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;

import org.json.JSONObject;

/** Asks the back end for a waybill's trace on a worker thread and hands the answer to the handler. */
public class ConnHelper {

	/** Sends what 0 with the trace's JSON, or what -1 when there is none. */
	public static void Serach(final String company, final String number, final Handler handler) {
		new Thread() {
			public void run() {
				HttpResult hr = HttpService.httpGet(HttpService.trackUrl(company, number));
				Message msg = handler.obtainMessage(-1);
				try {
					if ("0".equals(hr.getError()) && "1".equals(new JSONObject(hr.getThirdShare()).getString("status"))) {
						msg = handler.obtainMessage(0, hr.getThirdShare());
					}
				} catch (Exception e) {
					msg = handler.obtainMessage(-1);
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
