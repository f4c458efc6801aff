/*
 * Click handler for the title bar's back icon; it asks the owning container's activity view
 * controller to dispatch ET_BackToLastView with no payload.
 */
package com.bridetra.platform.single.ui.download;

import android.view.View;

import com.bridetra.platform.single.enums.EventType;

class BackClickListener implements View.OnClickListener {
    final TabContainerFragment owner;
    BackClickListener(TabContainerFragment owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.activity.getViewController().dispatchEvent(EventType.ET_BackToLastView, null);
    }
}
