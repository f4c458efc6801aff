/*
 * Two-tab screen shown inside DKRecommendActivity. initView takes a tab type string and inflates
 * the pager layout. For the InstalledUpgrade or DownloadManagement type it sets the title and
 * attaches a pager adapter with two titled pages. The adapter creates each page's BaseListFragment
 * on demand, stores it in one of three static fields and tears it down when the pager drops the
 * page. onFragmentNotified lets other code refresh the download page by class name, and onClose
 * destroys and clears all three pages.
 */
package com.bridetra.platform.single.ui.download;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.enums.EventType;
import com.bridetra.platform.single.enums.ViewType;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.view.BaseView;
import com.bridetra.platform.single.view.PagerSlidingTabStrip;

public class TabContainerFragment extends BaseView
{
	ViewPager viewPager;
	PagerSlidingTabStrip tabStrip;
	ImageView backIcon;
	TextView titleText;
	/**
	 * Static, so these pages outlive this instance and are shared by every container; onClose sets
	 * them back to null.
	 */
	static BaseListFragment installedFragment;
	static BaseListFragment recommendFragment;
	/**
	 * Private, so outside code can reach this page only through onFragmentNotified.
	 */
	private static BaseListFragment downloadFragment;
	/**
	 * Each index matches a pager position: entry 0 is the list page and entry 1 the recommend
	 * page.
	 */
	String[] installedTitles={"已安装游戏","热门游戏推荐"};
	String[] downloadTitles={"已下载游戏","热门游戏推荐"};
	DKRecommendActivity activity;
	String tabType=null;
	
	public TabContainerFragment(Context context) {
		super(context);
		activity=(DKRecommendActivity) context;
	}
	
	/**
	 * Only DownloadManageFragment's simple name triggers a refresh, and only while that page
	 * exists; any other name is ignored.
	 */
	public static void onFragmentNotified(String className)
	{
		
		if(DownloadManageFragment.class.getSimpleName().equals(className)&&downloadFragment!=null)
		{
			downloadFragment.onFragmentRefresh();
		}
	}

	@Override
	protected void initViewType()
	{
		viewType = ViewType.VT_ApkUpgradeManagerView;
	}
	
	private void initTitleBar()
	{
		backIcon=(ImageView) findView(ResourceUtil.getId(context, "dk_id_flip_iv_back"));
		titleText=(TextView) findView(ResourceUtil.getId(context, "dk_id_flip_tv_title"));
		backIcon.setOnClickListener(new BackClickListener(this));
		// Any other tab type leaves the title as the layout defines it.
		if("InstalledUpgrade".equals(tabType))
			titleText.setText("我的游戏");
		else if("DownloadManagement".equals(tabType))
			titleText.setText("下载管理");
	}
	
	@Override
	protected void initData() {}

	@Override
	public void onEventCode(EventType event, int eventParam) {}

	@Override
	public void onEventData(EventType event, Object eventParam) {}

	@Override
	public void initView(Object data)
	{
		tabType=(String) data;
		contentView = (RelativeLayout) LayoutInflater.from(context)
				.inflate(ResourceUtil.getLayoutId(context, "dk_layout_flip_viewpager"), null);
		// In orientation 0 the view takes 85 percent of the screen width, truncated and then
		// raised to an even number. For example, a 1030-pixel width gives 875, which becomes 876.
		if(DKSingleSDKSettings.SCREEN_ORIENT==0)
		{
			int width=(int)(activity.getWindowManager().getDefaultDisplay().getWidth()*0.85);
			if(width%2!=0)
			{
				width++;
			}
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
			contentView.setLayoutParams(params);
		}
		// A null or empty type skips the title bar and the pager setup, so viewPager and tabStrip
		// stay unset.
		if(tabType!=null&&!tabType.equals(""))
		{
			initTitleBar();
			viewPager=(ViewPager) findView(ResourceUtil.getId(context, "dk_id_flip_lv_vpager"));
			tabStrip=(PagerSlidingTabStrip) findView(ResourceUtil.getId(context, "dk_id_flip_lv_pstabstrip"));
			// A non-empty type other than these two still gets the title bar and tab strip, but no
			// pager adapter.
			if("InstalledUpgrade".equals(tabType))
				viewPager.setAdapter(new TabPagerAdapter(installedTitles));
			else if("DownloadManagement".equals(tabType))
				viewPager.setAdapter(new TabPagerAdapter(downloadTitles));
			tabStrip.setViewPager(viewPager);
			tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
		}
	}
	
	/**
	 * Each page is destroyed before its field is cleared; the null checks skip pages the pager
	 * never created.
	 */
	@Override
	public boolean onClose()
	{
		if(installedFragment!=null)
		{
			installedFragment.onDestroyViewBase();
			installedFragment=null;
		}
		if(downloadFragment!=null)
		{
			downloadFragment.onDestroyViewBase();
			downloadFragment=null;
		}
		if(recommendFragment!=null)
		{
			recommendFragment.onDestroyViewBase();
			recommendFragment=null;
		}
		return super.onClose();
	}
	
	private class TabPagerAdapter extends PagerAdapter
	{
		String[] titles;
		
		public TabPagerAdapter(String[] titles) 
		{
			this.titles=titles;
		}
		
		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by their root view, since instantiateItem returns the view itself
			// as the page key.
			return view==object;
		}

		/**
		 * Removes the page's root view and ends its lifecycle, choosing page 0's fragment by
		 * tabType. The static fields keep their references until onClose or a later
		 * instantiateItem replaces them.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) 
		{
			super.destroyItem(container, position, obj);
			switch (position)
			{
			case 0:
			{
				if("InstalledUpgrade".equals(tabType))
				{
					container.removeView(installedFragment.getRootView());
					installedFragment.onDestroyViewBase();
				}
				else if("DownloadManagement".equals(tabType))
				{
					container.removeView(downloadFragment.getRootView());
					downloadFragment.onDestroyViewBase();
				}
				break;
			}
			case 1:
			{
				recommendFragment.onDestroyViewBase();
				container.removeView(recommendFragment.getRootView());
				break;
			}
			default:
			{
				break;
			}
			}
			
		}

		/**
		 * Page 0 builds the installed list or the download list according to tabType. Each call
		 * creates a new fragment, overwrites its static field and adds the fragment's view to the
		 * pager.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Log.d("fragment", "getItem"+position);
			View view=null;
			switch (position) {
			case 0:
			{
				if("InstalledUpgrade".equals(tabType))
				{
					installedFragment=new DownloadListView(activity);
					// The arguments are passed as null because the base onCreateView inflates
					// through the activity and ignores them.
					view=installedFragment.onCreateView(null, null, null);
					container.addView(view);
					break;
				}
				if("DownloadManagement".equals(tabType))
				{
					downloadFragment=new DownloadManageFragment(activity);
					view=downloadFragment.onCreateView(null, null, null);
					container.addView(view);
					break;
				}
			}
			// Also reached by fall-through from case 0 when tabType matches neither list type, so
			// that page 0 becomes a recommend page.
			case 1:
			{
				recommendFragment=new RecommendPage(activity);
				view=recommendFragment.onCreateView(null, null, null);
				container.addView(view);
				break;
			}
			default:
				break;
			}
			return view;
		}
	}

}
