/*
 * Base class for a list page, and a plain class rather than an Android Fragment. onCreateView
 * inflates a layout that holds a pull-to-refresh list and a loading overlay, caches the overlay's
 * widgets in fields, shows the spinner, then calls createView; a non-null result from createView
 * replaces the inflated root. Subclasses override createView, calling super to build the shared
 * image options, and fill in the empty lifecycle hooks. The overlay methods dereference the cached
 * widgets, so onCreateView must run first. A listener backed by a static record fades each image
 * in only the first time its URL loads.
 */
package com.bridetra.platform.single.ui.download;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BaseListFragment
{
	PullToRefreshListView listView;
	LinearLayout loadingLayout;
	ProgressBar loadingBar;
	TextView statusText;
	ImageView emptyIcon;
	DownloadListAdapter adapter=null;
	DisplayImageOptions imageOptions=null;
	Activity activity=null;
	protected ImageLoadingListener imageLoadingListener=new FadeInImageListener();
	protected static final long FADE_DELAY_MS =100L;
	ViewGroup rootView;
	public BaseListFragment(Activity activity) {
		this.activity=activity;
	}
	/**
	 * Builds the image options that subclass image loads share: one default drawable covers the
	 * loading, empty-URI and failure cases, and images are cached in memory and on disk. Returning
	 * null tells onCreateView to use the inflated root.
	 */
	public View createView()
	{
		imageOptions=new DisplayImageOptions.Builder()
				.showImageOnLoading(ResourceUtil.getDrawableId(getActivity(), "dk_recommend_game_bg_default"))
				.showImageForEmptyUri(ResourceUtil.getDrawableId(getActivity(), "dk_recommend_game_bg_default"))
				.showImageOnFail(ResourceUtil.getDrawableId(getActivity(), "dk_recommend_game_bg_default"))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		return null;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		Log.d("fragment", "onCreateView");
		// The layout is inflated without a parent, so whoever receives the returned view must add
		// it to a container.
		rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "dk_layout_flip_lv"), null, false);
		listView=(PullToRefreshListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "dk_id_flip_lv"));
		loadingLayout=(LinearLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "dk_id_flip_loading_linear"));
		loadingBar=(ProgressBar) rootView.findViewById(ResourceUtil.getId(getActivity(), "dk_id_flip_loading_pb"));
		emptyIcon=(ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "dk_id_flip_loading_iv"));
		statusText=(TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "dk_id_flip_loading_tv"));
		// The spinner is set before createView runs, so a subclass that starts loading there
		// begins in the loading state.
		showLoadingState();
		View view = createView();
		if(view==null)
			view=rootView;
		return  view;
	}
	
	public void onFragmentGet()
	{
		Log.d("fragment", "onFragmentGet");
	}
	public void onFragmentHide()
	{
	}
	public void onFragmentShow()
	{
	}
	public void onFragmentRefresh()
	{
	}
	/**
	 * Passing true hides the whole overlay so the list shows through. Passing false keeps the
	 * overlay visible but swaps the spinner and text for the no-response icon.
	 */
	public void showLoading(boolean show)
	{
		if(show)
			loadingLayout.setVisibility(View.GONE);
		else
		{
			loadingLayout.setVisibility(View.VISIBLE);
	        loadingBar.setVisibility(View.GONE);
	        statusText.setVisibility(View.GONE);
	        emptyIcon.setVisibility(View.VISIBLE);
	        emptyIcon.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "dk_upgrade_noresponse_icon"));
		}
	}
	public void onStart()
	{
		
	}
	public void onResume()
	{
		
	}
	public void onPause()
	{
		
	}
	public void onStop()
	{
		
	}
	
	public void onAttach(Activity activity) 
	{
		
	}
	public void onCreate(Bundle savedInstanceState)
	{
		
	}
	public void onDestroyViewBase() 
	{
		Log.d("fragment", "onDestroyView");
	}
	public Activity getActivity() {
		return activity;
	}
	/**
	 * Applies the icon state of showLoading(false), then shows msg under it, for example the
	 * empty-list text that the download loader sets.
	 */
	public void showMessage(String msg)
	{
		showLoading(false);
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(msg);
	}
	
	/**
	 * The empty icon is left alone here, so it keeps whatever visibility the last
	 * showLoading(false) gave it.
	 */
	public void showLoadingState()
	{
		loadingLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
	}
	
	public final ViewGroup getRootView()
	{
		return rootView;
	}
	/**
	 * Fades a bitmap in over 500 ms only on the first successful load of its URI; later loads of
	 * the same URI display at once. Null bitmaps are ignored.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so every listener instance and image-loader thread shares one
		 * record that lasts for the process; nothing here removes entries.
		 */
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				// The loader target must be an ImageView; any other view makes this cast throw
				// ClassCastException.
				ImageView imageView = (ImageView) view;
				// contains is a linear scan of the linked list, so its cost grows with the number
				// of distinct URIs seen.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}
}
