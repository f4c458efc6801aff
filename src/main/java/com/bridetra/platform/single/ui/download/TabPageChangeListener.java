/*
 * Keeps the download manager pointed at the visible page: selecting page 0 registers the
 * installed-games list, and page 1 registers the recommend page, each only while that page exists.
 * Page 0 is registered only while installedFragment is set, and in this package only the
 * InstalledUpgrade tab type sets it, as a DownloadListView, which the cast relies on.
 */
package com.bridetra.platform.single.ui.download;

import android.support.v4.view.ViewPager;

import com.bridetra.platform.single.manager.DownloadManager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener{

    final TabContainerFragment owner;
    TabPageChangeListener(TabContainerFragment owner){
        this.owner = owner;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        if(owner.installedFragment!=null){
            if(position==0){
                DownloadManager.getInstance().setDownloadListView((DownloadListView) owner.installedFragment);
            }

        }
        if(owner.recommendFragment!=null){
            if(position==1){
                DownloadManager.getInstance().setRecommendPage((RecommendPage) owner.recommendFragment);
            }
        }
    }

}
