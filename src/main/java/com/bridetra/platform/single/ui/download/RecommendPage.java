/*
 * Shows a paged list of recommended games fetched over HTTP with request code 46, and keeps it in
 * step with download callbacks. Each response goes to addNewItems, which drops games whose apk is
 * already in the download folder and passes verification. While the server has more pages and
 * fewer than eight games are kept, it requests the next page; otherwise it builds the adapter and
 * wires the row listeners. Those listeners read the package fields items and adapter directly, so
 * the positions in items must match the adapter rows. Download progress, pause and finish
 * callbacks look up a game by id and update or remove its row.
 */
package com.bridetra.platform.single.ui.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.download.DownloadListener;
import com.bridetra.platform.single.download.DownloadManager;
import com.bridetra.platform.single.gameplus.manager.GamePlusManager;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.verify.FileVerifier;
import com.bridetra.platform.single.request.RequestParamBuilder;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.HttpListener;
import com.bridetra.platform.single.net.response.GameListResponse;
import com.bridetra.platform.single.net.response.HttpResponse;
import com.bridetra.platform.single.item.GameItem;
import com.bridetra.platform.single.item.GameItemList;
import com.bridetra.platform.single.util.FormatUtil;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendPage extends BaseListFragment implements DownloadListener,HttpListener
{
    /**
     * Accumulates the games kept across every fetched page; the row and click listeners index into
     * it by list position.
     */
    List<GameItem> items = new ArrayList<GameItem>();
    /**
     * Set once a response returns fewer than pageSize games; from then on no further page is
     * requested and load-more stays disabled.
     */
    boolean reachedEnd = false;
    private Logger logger = Logger.getLogger(RecommendPage.class.getSimpleName());
    /**
     * Page number sent with each request, starting at 1; addNewItems raises it before asking for
     * another page.
     */
    int page = 1;
    int pageSize = 10;
    int pendingIndex = -1;
    
    public RecommendPage(Activity activity)
    {
        super(activity);
    }

    /**
     * Traced example: page 1 returns 10 games and 6 of them are already downloaded, so 4 are kept;
     * that is fewer than 8 and the end is not reached, so page becomes 2 and another request goes
     * out without binding the list.
     */
    private void addNewItems(List<GameItem> items)
    {

        for (GameItem item : items)
        {
            // skip the items whose apk has already been downloaded
            String directory = Environment.getExternalStorageDirectory().getAbsolutePath();
            String name = item.getId() + ".apk";
            File file = new File(directory + File.separator + FormatUtil.DOWNLOAD_DIR);
            // If the download folder does not exist, every game in the response is kept.
            if (file.isDirectory())
            {
                String filePath = file.getAbsolutePath() + File.separator + name;
                File apkFile = new File(filePath);
                // A game is skipped only when its apk exists, is non-empty and passes
                // FileVerifier; a zero-length file keeps the game in the list.
                if (apkFile.exists() && apkFile.length() > 0 && FileVerifier.verify(filePath, activity))
                {
                    continue;
                }
            }
            this.items.add(item);

        }

        if(!reachedEnd)
        {
            if (this.items.size() < 8)
            {
                page++;
                onFragmentGet();
                return;
            }
        }
        else
        {
            // At the end of the data with nothing kept, a message replaces the list and no adapter
            // is built.
            if(this.items.size() == 0)
            {
                showMessage("木有啦,您把游戏都下完啦！");
                return;
            }
        }
        // Each time this point is reached, bindList builds a new adapter over the whole items
        // list.
        showLoading(true);
        bindList();
    }
    
    /**
     * Integer division truncates, so "123456" gives 12 and "9999" gives 0; text that is not a
     * whole number is caught and also gives 0.
     */
    static int parseWanCount(String str)
    {
    	int count = 0;
    	try
    	{
	    	count = Integer.parseInt(str);
			count = count/10000;   		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return count;
    }

    /**
     * Linear search that returns the first row whose id equals gameId, or -1; gameId must not be
     * null.
     */
    private int indexOfGame(String gameId)
    {
        int index = -1;
        for (int i = 0; i < items.size(); i++)
        {
            if (gameId.equals(items.get(i).getId()))
            {
                return i;
            }
        }
        return index;
    }

    
    /**
     * Every listener receives this page so it can reach items and adapter; listView comes from the
     * base fragment.
     */
    private void bindList()
    {
    
        adapter = new DownloadListAdapter(getActivity(),items);
        adapter.setItemViewListener(new ItemCreatedListener(this));
        adapter.setItemBindListener(new RecommendItemBinder( this));
        adapter.setItemClickListener(new ItemButtonClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListener(this));
    }

    public static String downloadLabel = "次下载    ";
 
    /**
     * Dialog showing a game's name, optional description and size, with close, back and start
     * buttons; as an inner class it uses the page's activity and logger.
     */
    class DownloadDialog extends Dialog
    {
        private TextView gameNameView;
        private TextView contentView;
        private TextView sizeView;
        private ImageView gameImageView;
        private ImageView closeButton;
        private ImageView backButton;
        private Button normalDownloadButton;
        private Button startDownloadButton;
        private GameItem item;
        View.OnClickListener clickListener;

        public DownloadDialog(Context context, GameItem item, View.OnClickListener clickListener)
        {
            super(context);
            this.item = item;
            this.clickListener = clickListener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Layout and view ids are looked up by resource name at run time through ResourceUtil.
            setContentView(ResourceUtil.getLayout(activity, "dk_layout_download_dialog_transparent"));
            gameNameView = (TextView) findViewById(ResourceUtil.getId(activity, "txtGameName"));
            contentView = (TextView) findViewById(ResourceUtil.getId(activity, "txtGameContent"));
            sizeView = (TextView) findViewById(ResourceUtil.getId(activity, "txtGameSize"));
            gameImageView = (ImageView) findViewById(ResourceUtil.getId(activity, "gameImage"));
            gameImageView.setVisibility(View.GONE);

            gameNameView.setText(item.getName());
            String description = item.getDescription();
            if (description != null)
            {
                logger.debug("initView  des != null");
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(description);
            }
            else
            {
                contentView.setVisibility(View.GONE);
            }

            // The size text must parse as a long; FormatUtil.formatMillion formats it and "M" is
            // appended.
            StringBuffer buffer = new StringBuffer();
            long size = Long.parseLong(item.getSize());
            buffer.append(FormatUtil.formatMillion(size)).append("M");
            sizeView.setText(buffer.toString());

            closeButton = (ImageView) findViewById(ResourceUtil.getId(activity, "dkMainHeadClose"));
            closeButton.setOnClickListener(new DialogCloseListener(this));
            backButton = (ImageView) this.findViewById(ResourceUtil.getId(activity, "dkMainHeadBack"));
            backButton.setOnClickListener(new DialogCancelListener(this));
            startDownloadButton = (Button) findViewById(ResourceUtil.getId(activity, "startAndSaveDownloadbtn"));
            startDownloadButton.setOnClickListener(new DialogConfirmListener(this));
            normalDownloadButton = (Button) findViewById(ResourceUtil.getId(activity, "nomalDownloadbtn"));
            // Only the start button stays visible, and its label comes from a string resource.
            normalDownloadButton.setVisibility(View.GONE);
            startDownloadButton.setText(ResourceUtil.getString(activity, "dk_txt_start_download"));

        }

       
    }

    @Override
    public View createView()
    {
    	
        super.createView();
    
        // The first request goes out only when no games are held; if items survived, no request is
        // sent and the list shown earlier is kept.
        if(items.isEmpty())
        {
            String params = RequestParamBuilder.getInstance().buildRecommendParams(new int[]{1,page,pageSize});
            // The request code 46 passed here is the one onResponse checks before handling the
            // reply.
            HttpClient.getInstance().sendRequest("http://gamesdk.example/standalone/getGameRecommendHotorBest",46, params, this);    	    	
        }
        else
        {
        	showLoading(true);
        }
        return null;
        	
    }
    
    @Override
    public void onDataChanged(int code, int packageCount, int size, String location)
    {
    	// Callbacks that arrive before the adapter has been built are ignored.
    	if(adapter != null)
        {
            showLoading(false);
    	}
    }

	@Override
	public void onResponse(int reqCode, HttpResponse resp, int flag)
	{
		// Replies are used only for code 46 with result code 0 and a non-null list; any other
		// reply leaves the page unchanged.
		if (reqCode == 46)
		{
			GameListResponse gameListResp = (GameListResponse)resp;
			if ( gameListResp.getResultCode() == 0 )
			{
				GameItemList gameList = gameListResp.getItemList();
				if(gameList != null)
				{
				  // reachedEnd is set before addNewItems runs, so a short page, for example 7
				  // games when pageSize is 10, stops further requests even if fewer than 8 games
				  // are kept.
				  if ( gameList.getItems().size() < pageSize )
				  {
				      if (listView != null) {
	                      listView.disableLoadMore();
	                  }
				      reachedEnd = true;
				  }

					addNewItems(gameList.getItems());
				}
			}

		}
	}

	@Override
	public void onProgress(long progress, long max, int what)
	{

	}

	@Override
	public void onError(HttpListener.RequestError error, int what)
	{

	}


	@Override
	public void onDownloadFinished(String gameId)
	{
		// A game that is no longer in items is ignored here.
		int itemIndex = indexOfGame(gameId);
		if(itemIndex >= 0)
		{
			if (adapter != null) {
	            adapter.removeItem(itemIndex);
	            if(adapter.getCount() == 0)
	            {
	            	showMessage("木有啦,您把游戏都下完啦！");
	            }
	        }
			// The download-management tab is notified whenever the finished game was found in
			// items, even if the adapter is null.
			TabContainerFragment.onFragmentNotified(DownloadManageFragment.class.getSimpleName());
       }
	}

	@Override
	public void onDownloadStateChanged(String gameId)
	{
	}

	@Override
	public void onDownloadProgress(String gameId, long downloadedBytes)
	{
	    int itemIndex = indexOfGame(gameId);
	    if(itemIndex >= 0)
	    {
	        GameItem item = items.get(itemIndex);
	        // The list index becomes a child index by subtracting the first visible position; a
	        // negative offset means the row is scrolled above the screen, and getChildAt returns
	        // null for rows below it.
	        int visiblePosition = listView.getFirstVisiblePosition();
	        if(itemIndex - visiblePosition >= 0)
	        {
	            View cell = listView.getChildAt(itemIndex - visiblePosition);
	            if (adapter != null && cell != null)
                {
	                // State and bytes are read again from GamePlusManager instead of the callback
	                // argument; the item's fields are only updated while its row is on screen.
	                GPDownloadItemInput downloadItem = GamePlusManager.getInstance().getDownloadItem(gameId);
	                if(downloadItem != null)
	                {
	                    item.state = downloadItem.getState();
	                    item.downloadedBytes = downloadItem.getDownloadedBytes();
	                    long total = downloadItem.getTotalBytes();
	                    if(total > 0)
	                    {
	                        // The 100L factor keeps the calculation in long arithmetic, so
	                        // 3,000,000 of 12,000,000 bytes gives 25; when the total is zero or
	                        // unknown, the previous progress is kept.
	                        item.progress = (int) ((100L * item.downloadedBytes)/ total);
	                    }
	                    
	                    adapter.updateItemView(cell, item, item.state, item.progress);
	                }
               }
	        }
	        
	    }
	}

	@Override
	public void onDownloadPaused(String gameId)
	{
        // Follows the same path as onDownloadProgress: refresh the item from GamePlusManager and
        // redraw its row if that row is visible.
        int itemIndex = indexOfGame(gameId);
        if(itemIndex >= 0)
        {
            GameItem item = items.get(itemIndex);
            int visiblePosition = listView.getFirstVisiblePosition();
            logger.debug("onDownloadPause gameid = " + gameId + " itemIndex = " + itemIndex + " visiblePosition=" + visiblePosition);
            if(itemIndex - visiblePosition >= 0)
            {
                View cell = listView.getChildAt(itemIndex - visiblePosition);
                if (adapter != null && cell != null)
                {
                    GPDownloadItemInput downloadItem = GamePlusManager.getInstance().getDownloadItem(gameId);
                    if(downloadItem != null)
                    {
                        item.state = downloadItem.getState();
                        item.downloadedBytes = downloadItem.getDownloadedBytes();
                        long total = downloadItem.getTotalBytes();
                        if(total > 0)
                        {
                            item.progress = (int) ((100L * item.downloadedBytes)/ total);
                        }
                        
                        adapter.updateItemView(cell, item, item.state, item.progress);
                    }
               }
            }
            
        }
	}

	@Override
    public void onFragmentGet()
    {
	    // Called from addNewItems to fetch the next page, using the current page and pageSize.
	    super.onFragmentGet();

	    if(!reachedEnd)
	    {
    	    String params = RequestParamBuilder.getInstance().buildRecommendParams(new int[]{1,page,pageSize});
            HttpClient.getInstance().sendRequest("http://gamesdk.example/standalone/getGameRecommendHotorBest",46, params, this);   
	    }
	    else
	    {
	        // Once the end has been reached, load-more is turned off instead of sending a request.
	        if (listView != null) {
	            listView.disableLoadMore();
	        }
	    }
    }
	
	public interface ItemsLoadedCallback
    {
        void onItemsLoaded(List items);
    }
	
	@Override
	public void onDestroyViewBase()
	{
		super.onDestroyViewBase();
		// The download listener is detached and items are cleared, so the next createView starts a
		// new request; nulling adapter makes the adapter checks in the callbacks skip their
		// updates.
		DownloadManager.getInstance().setListener(null);
		items.clear();
		adapter = null;
	}

}
