package com.solrirel.myyaya.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.adapter.TrackListViewAdapter;

import java.util.List;
import java.util.Map;

/**
 * Lists the track points (time and speed); tapping one moves the map to it. The close button runs
 * the given listener, which dismisses the window.
 */
public class SelectTrackesPopupWindow extends PopupWindow {

	public SelectTrackesPopupWindow(Activity context, List<Map<String, Object>> list, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.select_trackes_popup, null);
		ListView listView = (ListView) view.findViewById(R.id.track_list);
		listView.setAdapter(new TrackListViewAdapter(context, list));
		view.findViewById(R.id.close_trackes).setOnClickListener(itemsOnClick);
		setContentView(view);
		// Part of the screen, so the map stays in sight.
		setWidth(context.getResources().getDisplayMetrics().widthPixels * 2 / 3);
		setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
