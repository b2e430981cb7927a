/*
 * A modal progress dialog that uses the MainDialog style and a fixed layout; a touch outside it
 * does not close it.
 */
package com.evtetec.carstransporteruser.view;

import android.app.Activity;
import android.app.Dialog;

import com.evtetec.carstransporteruser.R;

/**
 * 请求期间挡住界面的进度框，点外面不会关闭
 */
public class BlockedPrograss extends Dialog {

	public BlockedPrograss(Activity context) {
		super(context, R.style.MainDialog);
		setContentView(R.layout.view_blocked_prograss);
		setCanceledOnTouchOutside(false);
	}
}
