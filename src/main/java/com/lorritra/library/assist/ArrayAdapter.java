package com.lorritra.library.assist;

import android.content.Context;

import java.util.List;

/** A Filterable list adapter on a row layout whose root is a TextView. */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
	public ArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
