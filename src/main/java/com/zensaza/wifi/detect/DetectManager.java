package com.zensaza.wifi.detect;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaza.wifi.detect.DetectItemsProvider.DetectItem;

import java.util.List;

/**
 * Keeps the running group of the safety check in view.
 */
public class DetectManager {

    private static DetectManager instance;

    private int visiblePosition;

    public static DetectManager getInstance() {
        if (instance == null) {
            instance = new DetectManager();
        }
        return instance;
    }

    /** The last item the list shows whole. */
    public DetectManager setVisiblePosition(int position) {
        visiblePosition = position;
        return this;
    }

    /** Scrolls the list to the group's last check when that one is not shown whole yet. */
    public void bind(int group, RecyclerView list, int itemCount) {
        List<DetectItem> items = ((DetectListAdapter) list.getAdapter()).getItems();
        int last = -1;
        for (int i = 0; i < itemCount; i++) {
            if (items.get(i).group == group) {
                last = i;
            }
        }
        if (last > visiblePosition) {
            list.smoothScrollToPosition(last);
        }
    }

    public static void release() {
        instance = null;
    }
}
