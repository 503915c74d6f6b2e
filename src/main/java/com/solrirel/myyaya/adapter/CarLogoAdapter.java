/*
 * Fills a list of car brands, where each row shows a name picked by the device language and a
 * logo. The logo path is the stored LogoDir prefix followed by the item's "logo" value. Rows reuse
 * inflated views through a ViewCache kept as the view tag. Logos come from AsyncBitmapLoader,
 * whose result the code handles either as a bitmap ready at once or as null followed by a later
 * callback.
 */
package com.solrirel.myyaya.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.util.AsyncBitmapLoader;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.LanguageEnvUtils;

import java.util.List;
import java.util.Map;

public class CarLogoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> carlogoList;
	private List<Map<Intent, Object>> List;
	private AsyncBitmapLoader asyncBitmapLoader;

	// 构造方法
	public CarLogoAdapter(Context context, List<Map<String, Object>> logolist) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.carlogoList = logolist;
		this.asyncBitmapLoader = new AsyncBitmapLoader();
	}

	/**
	 * Holds the child views found once per inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewCache {
		LinearLayout linearLayout;
		ImageView logo;// 图标
		TextView name;// 车名称

	}

	// 获得某一位置的数据
	@Override
	public Object getItem(int position) {
		if (carlogoList != null) {
			return carlogoList.get(position);
		}
		return null;
	}

	// 获得唯一标识
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获得总数
	@Override
	public int getCount() {
		return carlogoList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		View result;
		if (convertView == null) {
			viewCache = new ViewCache();
			result = mInflater.inflate(R.layout.carlogo_item, null);
			viewCache.linearLayout = (LinearLayout)result.findViewById(R.id.item_layout);
			viewCache.logo = (ImageView) result.findViewById(R.id.logo);
			viewCache.name = (TextView) result.findViewById(R.id.name);
			
			result.setTag(viewCache);
		} else {
			result = convertView;
			viewCache = (ViewCache) convertView.getTag();

		}
		final ViewCache view = viewCache;
		// Read on every bind; the prefix is joined straight to the logo value with no separator
		// added, e.g. "/logos/" and "a.png" give "/logos/a.png".
		String logoPath = CarSet.get(context, "LogoDir", "");
		// Only the key chosen here is read, and it must be present, since a missing "name" or
		// "ename" makes toString throw NullPointerException.
		if(LanguageEnvUtils.isZh()){
			view.name.setText(carlogoList.get(position).get("name").toString());
		}else{
			view.name.setText(carlogoList.get(position).get("ename").toString());
		}
		
		final String logoUrl =  logoPath +carlogoList.get(position).get("logo");
		// Tagging the ImageView with its URL lets the callback tell whether this view, possibly
		// recycled for another position by then, still wants this logo.
		view.logo.setTag(logoUrl);
		if (view.logo.getTag().equals(logoUrl)) {
			Bitmap bitmap = asyncBitmapLoader.loadBitmap(view.logo, logoUrl,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							// A recycled row carries a newer URL tag, so a late bitmap for an
							// earlier position is dropped instead of showing the wrong logo.
							if (imageView.getTag() != null
									&& imageView.getTag().equals(logoUrl)) {
								view.logo.setImageBitmap(bitmap);
							}
						}
					});
			// Null means no bitmap yet, so the placeholder shows until the callback sets the real
			// logo.
			if (bitmap == null) {
				view.logo.setImageResource(R.drawable.yayalogo);
			} else {
				view.logo.setImageBitmap(bitmap);
			}
		}

		view.linearLayout.setBackgroundColor(Color.WHITE);
		return result;
	}
}
