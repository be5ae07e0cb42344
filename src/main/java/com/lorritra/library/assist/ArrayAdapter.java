// Replacement for the lorritra library's ArrayAdapter: a Filterable list adapter on a row layout whose root is a TextView.
package com.lorritra.library.assist;

import android.content.Context;

import java.util.List;

public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
	public ArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
