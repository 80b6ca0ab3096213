/*
 * The check animation is driven by one index, current. step moves it one place per second through
 * a main-looper handler and redraws the whole list, and onBindViewHolder colours each row by its
 * place against that index. setItems starts a new run and cancels any earlier one; in finished
 * mode it puts current past the end instead. The listener hears of a group only at its first
 * check, and onDetectFinished once current reaches the list size.
 */
package com.zensaza.wifi.detect;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensaza.main.R;
import com.zensaza.wifi.detect.DetectItemsProvider.DetectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The safety check's list: shows the checks and runs them one after another on the main thread,
 * telling the listener as each group starts and when the last check is done.
 */
public class DetectListAdapter extends RecyclerView.Adapter<DetectListAdapter.Holder> {

    public interface OnDetectListener {
        void updateDetectProgress(int group, String groupName);

        void onDetectFinished();
    }

    /**
     * Each check shows as running for one second, so nine checks call onDetectFinished after nine
     * seconds.
     */
    private static final long STEP_MILLIS = 1000L;

    private final Context context;
    private final boolean finished;
    private final OnDetectListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<DetectItem> items = new ArrayList<>();
    /** The check running now: those before it are done, those after it wait. */
    private int current = -1;

    /**
     * With finished set, every check shows as done and none runs.
     */
    public DetectListAdapter(Context context, boolean finished, OnDetectListener listener) {
        this.context = context;
        this.finished = finished;
        this.listener = listener;
    }

    public void setItems(List<DetectItem> items) {
        // Drops steps still pending from an earlier run, so two runs never step the same list.
        handler.removeCallbacksAndMessages(null);
        this.items = items;
        if (finished) {
            // The size, not size - 1: every position is then below current and binds as safe.
            // onDetectFinished is not called in this mode.
            current = items.size();
            notifyDataSetChanged();
        } else {
            // An empty list reaches the end at once: step(0) calls onDetectFinished with no delay.
            step(0);
        }
    }

    public List<DetectItem> getItems() {
        return items;
    }

    /** Stops the checks still to come. */
    public void release() {
        // current keeps its value, so the rows keep the states they last showed.
        handler.removeCallbacksAndMessages(null);
    }

    private void step(int index) {
        current = index;
        notifyDataSetChanged();
        // Checked before get, because index equals size once the last check has had its second.
        if (index == items.size()) {
            listener.onDetectFinished();
            return;
        }
        DetectItem item = items.get(index);
        // Reports a group at its first item, or where the group differs from the item before. With
        // three checks per group, indexes 0, 3 and 6 report.
        if (index == 0 || items.get(index - 1).group != item.group) {
            listener.updateDetectProgress(item.group, item.groupName);
        }
        handler.postDelayed(() -> step(index + 1), STEP_MILLIS);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_safety_detect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(items.get(position).name);
        // Rows before current are done, the row at current is running, and the rows after it wait.
        if (position < current) {
            holder.state.setText("安全");
            holder.state.setTextColor(0xFF2DB84D);
        } else if (position == current) {
            holder.state.setText("检测中");
            holder.state.setTextColor(0xFF01A8FF);
        } else {
            holder.state.setText("等待检测");
            holder.state.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_detect_name);
            state = view.findViewById(R.id.tv_detect_state);
        }
    }
}
