/*
 * Builds a dialog with a title, one text field and two buttons through a Builder, and keeps a
 * reference to the field so the typed text can be read later. Set the title and buttons before
 * createDialog, because it reads them once to fill the inflated layout. Button setup for both
 * buttons goes to CustomDialog.bindButton.
 */
package com.evtetec.carstransporteruser.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;

/**
 * 输入框对话框：标题、一个输入框和左（positive）右（negative）两个按钮；Builder.getMessage() 取输入的文字
 */
public class AddDialog extends Dialog {

	public AddDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * This holds the field from the latest createDialog, so getMessage always reads from the
		 * most recently built dialog.
		 */
		private EditText input;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveButtonText = text;
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeButtonText = text;
			negativeButtonClickListener = listener;
			return this;
		}

		/** 输入框里的文字；对话框建好之前为 "" */
		public String getMessage() {
			// Before createDialog has run there is no field, so the result is an empty string
			// rather than a null access.
			return input == null ? "" : input.getText().toString();
		}

		public AddDialog createDialog() {
			AddDialog dialog = new AddDialog(context, R.style.MainDialog);
			// The layout is inflated with no parent, so layout parameters on its root view are not
			// applied.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_add, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			// The field is stored here so getMessage can read what was typed after the dialog is
			// built.
			input = (EditText) layout.findViewById(R.id.dialog_input);
			CustomDialog.bindButton(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			CustomDialog.bindButton(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
