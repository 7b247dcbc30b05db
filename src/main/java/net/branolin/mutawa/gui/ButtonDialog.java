package net.branolin.mutawa.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * A small popup menu: the given layout, shown under the view that opened it. Its buttons keep the
 * ids of the layout, which the listeners switch on.
 */
public class ButtonDialog {

	private final View anchor;
	private final View content;
	private final PopupWindow window;

	public ButtonDialog(View anchor, Context context, int layout) {
		this.anchor = anchor;
		content = LayoutInflater.from(context).inflate(layout, null);
		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	/**
	 * Gives the listener to every Button in the popup, however deep.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		setOnClickListener(content, listener);
	}

	private static void setOnClickListener(View view, View.OnClickListener listener) {
		if (view instanceof Button) {
			view.setOnClickListener(listener);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setOnClickListener(group.getChildAt(i), listener);
			}
		}
	}

	public void showLikePopDownMenu() {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
