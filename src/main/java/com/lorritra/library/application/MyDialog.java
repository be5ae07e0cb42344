package com.lorritra.library.application;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/** Toasts and one static progress dialog. */
public class MyDialog {
	private static ProgressDialog progressDialog;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Shows the one progress dialog; a dialog still showing is dismissed first. */
	public static void showProgressDialog(Context context, String title, String msg) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/** Does nothing when no dialog is showing. */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
