package com.bridetra.platform.single.ui.download;

import android.support.v4.view.ViewPager;

import com.bridetra.platform.single.manager.DownloadManager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener{

    final TabContainerFragment owner;
    TabPageChangeListener(TabContainerFragment owner){
        this.owner = owner;
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageSelected(int arg0) {
        if(owner.installedFragment!=null){
            if(arg0==0){
                DownloadManager.getInstance().setDownloadListView((DownloadListView) owner.installedFragment);
            }

        }
        if(owner.upgradeFragment!=null){
            if(arg0==1){
                DownloadManager.getInstance().setRecommendPage((RecommendPage) owner.upgradeFragment);
            }
        }
    }

}
