/*
 * Shows toasts and progress dialogs from any thread by posting the work to a main-looper Handler.
 * At most one toast, one ProgressDialog and one BeldelinProgressDialog are kept, in static fields
 * guarded by synObj. An empty title selects the custom dialog and any other title the standard
 * one, and showing a dialog replaces any open dialog of the same kind. setProgressBarState(true)
 * stops new progress dialogs but not their hiding.
 */
package com.torlaria.platform.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torlaria.platform.widget.BeldelinProgressDialog;

public class BeldelinToastUtil {

	public static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static ProgressDialog pd = null;
	private static com.torlaria.platform.widget.BeldelinProgressDialog kpd = null;
	private static Object synObj = new Object();
	/**
	 * When true, showProgressDialog returns at once; hideProgressDialog ignores this flag.
	 */
	private static boolean isHide = false;
    
    public static void setProgressBarState(boolean hide){
    	isHide = hide;
    }

	/**
	 * Uses the long toast duration.
	 */
	public static void showMessage(Context act, String msg) {
		showMessage(act, msg, Toast.LENGTH_LONG);
	}

	public static void showMessage(final Context act, final String msg,
			final int len) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(new Runnable() {
			public void run() {
				if (act == null || msg == null)
					return;
				try {
					synchronized (synObj) {
						// One Toast object is reused, so a new message replaces the text on screen
						// instead of queuing behind it.
						if (toast == null) {
							toast = Toast.makeText(act.getApplicationContext(), msg, len);
						} else {
							toast.setText(msg);
							toast.setDuration(len);
						}
						toast.show();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public static void showProgressDialog(final Context act,
			final String title, final String msg) {
		// Checked on the calling thread before anything is posted.
		if(isHide)return;
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(new Runnable() {
			public void run() {
				// A null context, title or message drops the request inside the posted task.
				if (act == null || title == null || msg == null)
					return;
				try {
					synchronized (synObj) {
						if ("".equals(title)) {
							if (kpd != null) {
								kpd.dismiss();
								kpd = null;
							}
							kpd = new com.torlaria.platform.widget.BeldelinProgressDialog(
									act, msg);
							kpd.show();
						} else {
							if (pd != null) {
								try {
									pd.dismiss();
								} catch (Exception e) {
								}
								pd = null;
							}
							pd = new ProgressDialog(act);
							pd.setTitle(title);
							pd.setMessage(msg);
							pd.setCanceledOnTouchOutside(false);
							pd.show();
						}
					}

				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Dismisses at once on the calling thread, then again in a posted task; the posted pass also
	 * closes a dialog whose show task was queued before this call.
	 */
	public static void hideProgressDialog() {
		synchronized (synObj) {
		if (pd != null) {
			try {
				pd.dismiss();
				pd = null;
			} catch (Exception e) {
			}
		}
		if (kpd != null) {
			try {
				kpd.dismiss();
				kpd = null;
			} catch (Exception e) {
			}

		}
		}
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					synchronized (synObj) {
						if (pd != null) {
							try {
								pd.dismiss();
							} catch (Exception e) {
							}
							pd = null;
						}
						if (kpd != null) {
							try {
								kpd.dismiss();
							} catch (Exception e) {
							}
							kpd = null;

						}
					}
				} catch (Exception e) {
				}
			}
		});

	}
}
