/*
 * Base for dialogs whose content view comes from a subclass. onCreate inflates it with the context
 * saved at construction, lets taps outside cancel the dialog, and centres the window. It then
 * calls initView to bind views and adjust the window before setContentView installs the view.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import cn.galvito.andpodsop.R;

public abstract class BaseAnimDialog extends AlertDialog {

	protected Context mContext;

	public BaseAnimDialog(Context context) {
		// Uses the default action sheet style; subclasses can pass their own style to the
		// two-argument constructor.
		this(context, R.style.ActionSheetDialogStyle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = getContentView(LayoutInflater.from(mContext));

		Window window = getWindow();
		setCanceledOnTouchOutside(true);

		window.setGravity(Gravity.CENTER);
		initView(contentView);

		setContentView(contentView);
	}

	public BaseAnimDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
	}

	public abstract View getContentView(LayoutInflater inflater);

	public abstract void initView(View contentView);

}
