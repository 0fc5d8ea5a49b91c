package com.dorravex.OAConnect.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh frame of the group list screen. That screen only declares it (MyChatRoomActivity
 * keeps a field of this type and never looks it up), so here it is the plain frame that holds the
 * list; no refresh is asked of it.
 */
public class PtrClassicFrameLayout extends FrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
