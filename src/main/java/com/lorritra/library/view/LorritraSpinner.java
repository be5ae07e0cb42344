package com.lorritra.library.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lorritra.library.assist.ArrayAdapter;
import com.lorritra.library.assist.SpinnerExt;

/** An editable text box with a drop-down button, built in code. */
public class LorritraSpinner extends LinearLayout {
	public enum StyleEnum {
		BLUE(Color.rgb(0x21, 0x96, 0xF3));

		private final int color;

		StyleEnum(int color) {
			this.color = color;
		}
	}

	private AutoCompleteTextView actvText;
	private ImageButton ibtnDropdown;
	private ArrayAdapter<SpinnerExt> adapter;

	public LorritraSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		actvText = new AutoCompleteTextView(context);
		actvText.setSingleLine(true);
		actvText.setThreshold(1);
		ibtnDropdown = new ImageButton(context);
		ibtnDropdown.setImageResource(android.R.drawable.arrow_down_float);
		addView(actvText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(ibtnDropdown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The button lists every item, whatever has been typed.
		ibtnDropdown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter == null) {
					return;
				}
				adapter.getFilter().filter(null, new Filter.FilterListener() {
					@Override
					public void onFilterComplete(int count) {
						actvText.showDropDown();
					}
				});
			}
		});
	}

	public AutoCompleteTextView getActvText() {
		return actvText;
	}

	public void setStyle(StyleEnum style) {
		ibtnDropdown.setBackgroundColor(style.color);
	}

	/**
	 * Weights of the text box and the drop-down button. The first value's meaning is not known
	 * from the callers (always 3) and is not used.
	 */
	public void setWeight(float first, float textWeight, float buttonWeight) {
		actvText.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, textWeight));
		ibtnDropdown.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, buttonWeight));
	}

	public void setAdapter(ArrayAdapter<SpinnerExt> adapter) {
		this.adapter = adapter;
		actvText.setAdapter(adapter);
	}

	/** Sets the shown text (the current selection) without opening the list. */
	public void setPrompt(String text) {
		actvText.setText(text, false);
	}

	/** The listener gets the list's AdapterView, whose items are the adapter's SpinnerExt objects. */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		actvText.setOnItemClickListener(listener);
	}
}
