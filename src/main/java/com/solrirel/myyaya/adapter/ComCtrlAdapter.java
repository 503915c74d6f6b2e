/*
 * Lists stored command combinations. Each row shows a name, an id and a readable form of its
 * "cmds" text, plus a delete control. A click on that control passes the row position to the
 * listener given to setOnDeleteListioner. The delete flag is only stored and returned here;
 * getView does not read it.
 */
package com.solrirel.myyaya.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.util.LanguageEnvUtils;
import com.solrirel.myyaya.view.OnDeleteListioner;

import java.util.List;
import java.util.Map;

public class ComCtrlAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mlist;
	private List<Map<Intent, Object>> List;
	private boolean delete = false;
	/**
	 * Shared by all rows and rewritten on each getView call before use, so it holds no state
	 * between rows.
	 */
	private String strcmd;
	private OnDeleteListioner mOnDeleteListioner;

	public ComCtrlAdapter(Context context, List<Map<String, Object>> mlist) {
		this.mContext = context;
		this.mlist = mlist;
	}

	public void setDelete(boolean b) {
		delete = b;
	}

	public boolean isDelete() {
		return delete;
	}
	
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner){
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.comctrl_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.item_text);
			viewHolder.id = (TextView) view.findViewById(R.id.id_text);
			viewHolder.zuhe = (TextView) view.findViewById(R.id.zuhe_text);
			viewHolder.delete_action = (TextView) view.findViewById(R.id.delete_action);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// A new listener is attached on every bind, so a recycled row reports its current position
		// and not the one it was first built for.
		final View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(pos);
				}
			}
		};
		viewHolder.delete_action.setOnClickListener(mOnClickListener);
		// Each item map needs "name", "id" and "cmds", because a missing key makes toString throw
		// NullPointerException.
		viewHolder.name.setText(mlist.get(pos).get("name").toString());
		viewHolder.id.setText(mlist.get(pos).get("id").toString());
		String cmdtxt = mlist.get(pos).get("cmds").toString();
		// Text with the "*-" marker gets every "17" and "16" replaced, a suffix appended, and then
		// the marker removed. For example, in English "17*-5" becomes "lock*-5S" and then
		// "lock5S". The digits also match inside longer numbers, so "170" gives "lock0".
		if (cmdtxt.contains("*-")) {
			if(LanguageEnvUtils.isZh()){
				strcmd = cmdtxt
						.replaceAll("17",
								"\u5173\u9501")
						.replaceAll("16",
								"\u5f00\u9501")
						+ "\u79d2";
			}else{
				strcmd = cmdtxt
						.replaceAll("17",
								"lock")
						.replaceAll("16",
								"unlock")
						+ "S";
			}
			
			// The literal replace removes every "*-", wherever it stands in the text.
			strcmd = strcmd.replace("*-", "");
		} else {
			// Without the marker, the codes are swapped for shorter words than in the timed
			// branch, and no suffix is added.
			if(LanguageEnvUtils.isZh()){
			strcmd = cmdtxt.replaceAll("17",
					"\u5173").replaceAll(
					"16", "\u5f00");
			}
			else{
				strcmd = cmdtxt.replaceAll("17",
						"lock").replaceAll(
						"16", "unlock");
			}
		}
		viewHolder.zuhe.setText(strcmd);

		return view;
	}

	/**
	 * Static holder for the four row views, stored as the row tag between binds.
	 */
	public static class ViewHolder {
		public TextView name;
		public TextView id;
		public TextView zuhe;
		public TextView delete_action;
	}
}
