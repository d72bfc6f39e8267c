/*
 * Shows a title-less info dialog from the dialog_info layout as soon as the object is constructed.
 * The constructor shows the dialog and makes it non-cancelable, then init finds its three text
 * views, wires the close image to dismiss the dialog and sets the font.ttf typeface from the app
 * assets on the texts.
 */
package com.zentalin.staysafe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Dialoginfo {
	private Context context;
	private Activity activity;

	private Button buttonOk;
	private TextView tv_infodiscription,tv_appnameinfo,tv_appinfoalways;

	private Dialog mainDialog;

	public Dialoginfo(final Context _context, final Activity _activity) {
		context = _context;
		activity = _activity;
		mainDialog = new Dialog(context);
		mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainDialog.setContentView(R.layout.dialog_info);
		mainDialog.show();
		// With cancel turned off, the back key does not close the dialog, so the close image is
		// the only way out.
		mainDialog.setCancelable(false);

		init();

	}


/**
 * This Method will initaiate the all componets.
 */
	private void init() {

		tv_infodiscription = (TextView) mainDialog
				.findViewById(R.id.tv_infodiscription);
		tv_appnameinfo = (TextView) mainDialog
				.findViewById(R.id.tv_appnameinfo);
		tv_appinfoalways = (TextView) mainDialog
				.findViewById(R.id.tv_appinfoalways);
		
		ImageView imageViewCloseDialog = (ImageView) mainDialog
				.findViewById(R.id.img_close);

		imageViewCloseDialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mainDialog.dismiss();

			}
		});

		
		// The typeface is loaded from the assets again each time a dialog is built.
		Typeface type = Typeface
				.createFromAsset(context.getAssets(), "font.ttf");
		tv_infodiscription.setTypeface(type);
		tv_appnameinfo.setTypeface(type);
		tv_appinfoalways.setTypeface(type);

	}

	

	
}
