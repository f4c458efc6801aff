/*
 * Backs the download list. It inflates one row layout per position, fills a ViewHolder with the
 * row's widgets and leaves the row content to pluggable listeners. getView calls ItemViewListener
 * and then ItemBindListener, and on every call it attaches new DownloadButtonClickListener and
 * ExpandClickListener instances. updateButtonState is the one place that maps an integer state and
 * a percent onto the button text, colors, background and progress bar, and it writes that state
 * back into the DownloadItem. The items list is the caller's own object, so removeItem and
 * clearItems also change the caller's list.
 */
package com.bridetra.platform.single.ui.download;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.item.DownloadItem;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.view.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

/**
 * 继承Baseadapter，实现列表适配器接口 */
public class DownloadListAdapter extends BaseAdapter {

	PullToRefreshListView listView;
	Context context;
	ItemClickListener itemClickListener = null; //按钮监听接口
	ItemBindListener itemBindListener = null; //数据绑定监听
	ItemViewListener itemViewListener = null; //每个item的监听事件
	/**
	 * The constructor and setItems store the caller's list reference, not a copy; getCount treats
	 * null as empty.
	 */
	List<?> items = null; // 最终用来填充到列表中的数据
	/**
	 * Holds widget references for one inflated row. It is stored as the row view's tag, so cached
	 * rows skip findViewById.
	 */
	public static class ViewHolder {
		ImageView iconView;
		TextView describeText1; // 说明text
		TextView describeText2; // 大小
		TextView nameText;
		TextView versionText;
		RelativeLayout downloadLayout;//右侧下载等按钮
        ProgressBar progressBar;//按钮下方进度条
        TextView downloadButton;//下载等按钮
        LinearLayout deleteLayout; //长按删除布局
        TextView deleteText;//长按删除确定
        TextView cancelText;//取消按钮
        LinearLayout upgradeLayout; //更新信息布局
        TextView upgradeText; //更新信息内容
        ImageButton expandButton; //控制展开按钮
	}

	/**
	 * Entries are only ever added, keyed by position. Each position therefore keeps the row view
	 * first inflated for it, and convertView is never used.
	 */
	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();//缓存内容
	
	public DownloadListAdapter(Context context) {
		this.context = context;
	}
	
	public DownloadListAdapter(Context context,List items) {
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Writes state into item.state first, then styles the button for that state. States 0 and 2
	 * show the percent in green with a visible bar; for example, percent 37 gives the text "37%"
	 * and progress 37. State 1 shows 安装 in green and hides the bar. State 4 shows 继续 in orange
	 * with the bar at percent. State 6 shows 更新 in orange and hides the bar. State -1 shows 下载 in
	 * red and leaves the bar as it was. Any other state changes only item.state.
	 */
	private void updateButtonState(final TextView view, final ProgressBar progressBar,final DownloadItem item,final int state,long percent){

		item.state = state; //更新item的状态
		switch (state) {
		case 0:
		case 2:
			view.setTextColor(Color.parseColor("#5bcd78"));
			view.setBackgroundResource(ResourceUtil.getDrawableId(this.context,
					"dk_btn_download_shape_green"));
			String showString = String.format("%d", percent);
			int progress = (int) percent;
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
			view.setText(showString + "%");
			break;
		case 1:
		    progressBar.setVisibility(View.GONE);
			view.setText("安装");
			view.setTextColor(Color.parseColor("#5bcd78"));
			view.setBackgroundResource(ResourceUtil.getDrawableId(this.context,
					"dk_btn_download_shape_green"));
			break;
		case 4:
			view.setText("继续");
			view.setTextColor(Color.parseColor("#ffa955"));
			view.setBackgroundResource(ResourceUtil.getDrawableId(this.context,
					"dk_btn_download_shape_orange"));
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress((int) percent);
			break;
		case 6:
			view.setText("更新");
			progressBar.setVisibility(View.GONE);
			view.setTextColor(Color.parseColor("#ffa955"));
			view.setBackgroundResource(ResourceUtil.getDrawableId(this.context,
					"dk_btn_download_shape_orange"));
			break;
		case -1:
			view.setText("下载");
			view.setTextColor(Color.parseColor("#ff5555"));
			view.setBackgroundResource(ResourceUtil.getDrawableId(this.context,
					"dk_btn_download_shape_red"));
			break;
		default:
			break;
		}
	}
	
	/**清除items值*/
	public void clearItems() {
		// Clears the caller's list itself, so items must be non-null and mutable; the invalidate
		// call then tells the ListView the old data is gone.
		items.clear();
		this.notifyDataSetInvalidated();
	}

	public void removeItem(int position) {
		// A negative position is ignored. A position at or beyond the size still reaches
		// List.remove, which throws IndexOutOfBoundsException.
		if(position >= 0){
			items.remove(position);
			this.notifyDataSetChanged();
		}
		
	}

	/**
	 * Finds the button and progress bar inside an already shown row by id. This serves callers
	 * that hold the row View but not its ViewHolder, such as the download callbacks in
	 * DownloadListView.
	 */
	public void updateItemView(final View view,final DownloadItem item,final int state,final long percent){
		final TextView downloadTextView = (TextView) view.findViewById(ResourceUtil.getId(context,
				"dk_id_item_flip_download_ib"));
		final ProgressBar progressBar = (ProgressBar) view.findViewById(ResourceUtil.getId(context,
				"dk_id_item_flip_download_pb"));
		updateButtonState(downloadTextView, progressBar, item, state, percent);
	}
	
	/**
	 * The boolean result is ignored by DownloadButtonClickListener, the only caller in getView.
	 */
	public static interface ItemClickListener {
		
		/**
		 * called when a download button
		 * is clicked
		 */
		boolean onItemAction(final int position,final ViewHolder vh);
	}
	
	public static interface ItemBindListener {
		void onBind(final int position,final ViewHolder vh);
	}
	
	/**
	 * Called before ItemBindListener on every getView, with the row view itself.
	 */
	public static interface ItemViewListener{
		void onViewReady(final View view,final int position,final ViewHolder vh);
	}

	public void setItemClickListener(ItemClickListener clickListener){
		itemClickListener = clickListener;
	}
	
	/**
	 * Applies the same styling as updateItemView, but uses the holder's cached widgets instead of
	 * looking them up by id.
	 */
	public void updateHolder(final ViewHolder vh, final DownloadItem item, final int state, final long percent){
		 updateButtonState(vh.downloadButton, vh.progressBar, item, state, percent);
	}

	public void setItemBindListener(ItemBindListener bindListener){
		itemBindListener = bindListener;
	}
	
	public void setItemViewListener(ItemViewListener itemViewListener){
		this.itemViewListener = itemViewListener;
	}

	public void setItems(List items) {
		this.items = items;
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so an adapter built with the one-argument constructor
		// shows nothing until setItems is called.
		return (items ==null)?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when removeItem drops an earlier row.
		return position;
	}

	// 继承类必须重写的函数，事实上就是扫描缓存中的view以及添加或修改的方法，重写时千万别忘记return view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder vh;
		// Rows come from viewCache by position. On the first call for a position, the code
		// inflates dk_item_flip_lv, resolves every widget id by name through ResourceUtil, caches
		// the view and tags it with its holder.
		if (viewCache.get(position) == null) { //利用缓存数组提高运行效率
			
			vh = new ViewHolder();
			// 把布局铺上去，之后就可以用本地findViewById来查找到布局组件并且开始添加自己的代码块了
			view = View.inflate(context,
					ResourceUtil.getLayoutId(this.context, "dk_item_flip_lv"), null);
			//实例化页面中的各个组件
			//图标显示
			vh.iconView = (ImageView) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_gameshow_icon_iv"));
			//说明文字1
			vh.describeText1 = (TextView) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_describe1_tv"));
			//说明文字2(大小)
			vh.describeText2 = (TextView) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_describe2_tv"));
			//名称
			vh.nameText = (TextView) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_gamename_tv"));
			//内部版本
			vh.versionText = (TextView) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_versioncode_tv"));
			//右侧下载等按钮布局
			vh.downloadLayout = (RelativeLayout) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_download_rl"));
			//下载进度
			vh.progressBar = (ProgressBar) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_download_pb"));
			//下载按钮
			vh.downloadButton = (TextView) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_download_ib"));
			//长按布局
			vh.deleteLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_delete_linear"));
			//删除按钮
			vh.deleteText = (TextView) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_delete_tv"));
			//取消按钮
			vh.cancelText = (TextView) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_cancel_tv"));
			//升级内容线性布局
			vh.upgradeLayout =  (LinearLayout) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_upgradinfo_linear"));
			//升级内容
			vh.upgradeText =  (TextView) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_upgradeinfo_tv"));
			//展开按钮
			vh.expandButton =  (ImageButton) view.findViewById(ResourceUtil.getId(context,
					"dk_id_item_flip_upgradeinfo_expand_ib"));
			//添加到缓存
			viewCache.put(position, view);
			// The else branch reads the holder back from this tag.
			view.setTag(vh);
		} else {
			view = viewCache.get(position);
			vh = (ViewHolder) view.getTag();
		}
		
		// Both listeners run on every call, for cached and new rows alike, so binding code must
		// reset every widget it changes.
		if(this.itemViewListener != null){
			itemViewListener.onViewReady(view, position, vh);
		}
		
		if(itemBindListener != null){
			itemBindListener.onBind(position, vh);
		}
		 
		// A new listener is attached on every call, so the position it holds always matches this
		// call's position.
		vh.downloadButton.setOnClickListener(new DownloadButtonClickListener(
				this, position, vh));

		// The expand listener receives this row's upgradeText and keeps its expanded flag in that
		// view's tag.
		vh.expandButton.setOnClickListener(new ExpandClickListener(this, vh.upgradeText));
		
		return view;
	}

}
