/*
 * Pages a fixed list of ImageViews in a ViewPager, where each page object is the ImageView itself.
 * The view is added to the container when its page is built and removed when the pager drops it.
 */
package com.telvolio.yysfccustomer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 首页广告轮播
 */
public class SlideImageAdapter extends PagerAdapter {

	private ArrayList<ImageView> imageViewList;

	public SlideImageAdapter(Context context, ArrayList<ImageView> imageViewList) {
		this.imageViewList = imageViewList;
	}

	@Override
	public int getCount() {
		return imageViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page objects are the views themselves, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so destroyItem has to remove it before the same
		// position is built again.
		container.addView(imageViewList.get(position));
		return imageViewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
