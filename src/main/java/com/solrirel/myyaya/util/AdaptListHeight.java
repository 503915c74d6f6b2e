/*
 * Measures every adapter row and writes the summed height, plus dividers, into the ListView's
 * layout params. The list then takes its full content height instead of scrolling. The static
 * variant adds nothing more; the instance variant also adds a fixed 500 pixels.
 */
package com.solrirel.myyaya.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 重新计算显示列表，使其正常显示。
 */
public class AdaptListHeight {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Passing null as convertView inflates a fresh row each time, so the cost grows with
			// the item count.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) is an UNSPECIFIED spec in both directions, so each row reports its
			// natural height; a row whose height depends on width may measure differently from how
			// it finally lays out.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 100 px with 2 px dividers give 300 + 2*2 =
		// 304. The max keeps the divider term at 0 for an empty list.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	public void setFootPrintListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Same sum plus a fixed 500 px: 3 rows of 100 px with 2 px dividers give 304 + 500 = 804.
		// This method is not static, so it needs an instance.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 500;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
