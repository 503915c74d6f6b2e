/*
 * Shows track points as rows of GPS time ("gpsdt") and speed ("spd"). Tapping a row makes the web
 * map in the hosting activity move to that point by its list index. getView builds a new row on
 * every call, so each row gets its own TrackItem tag and its own click listener holding its
 * position.
 */
package com.solrirel.myyaya.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrirel.myyaya.activity.R;

import java.util.List;
import java.util.Map;

public class TrackListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> trackList;
	private String gameNum = null;
	private TrackItem trackItem = null;
	
	public TrackListViewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.trackList = list;
		this.	mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		if(trackList != null) {
		return trackList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(trackList != null) {
			return trackList.get(position);
			}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		trackItem=new TrackItem();		
		convertView=mInflater.inflate(R.layout.track_item, null);
		trackItem.num = (TextView) convertView.findViewById(R.id.num);
		trackItem.spd = (TextView)convertView.findViewById(R.id.spd);
		// Each item map must hold "gpsdt" and "spd"; a missing key makes toString throw
		// NullPointerException.
		trackItem.num.setText(trackList.get(position).get("gpsdt").toString());
		trackItem.spd.setText(trackList.get(position).get("spd").toString());
		convertView.setOnClickListener(new MyClickListner(position));
		convertView.setTag(trackItem);	
		return convertView;
	}
	
	public final class TrackItem{
		public TextView num;
		public TextView spd;
	}

	/**
	 * Captures the position at bind time, so a click knows which track point to show.
	 */
	class MyClickListner implements View.OnClickListener {

		private int position;

		public MyClickListner(int position) {
			this.position = position;
		}

		/**
		 * Needs the adapter's context to be the Activity holding the myweb WebView; any other
		 * Context fails the cast with ClassCastException.
		 */
		@Override
		public void onClick(View v) {
			// Calls the page's moveTo with the list index as a string, e.g. position 3 calls
			// moveTo('3'), on the map of the screen that shows the list.
			((WebView) ((Activity) context).findViewById(R.id.myweb)).loadUrl("javascript:moveTo('"+position+"')");	
		}
		
	}
}
