package com.torrovik.flyex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrovik.flyex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup menu anchored to a view: below it when there is room, otherwise above it. Items
 * (ActionItem) are listed in the order added; a tap reports (this, position, actionId) and closes
 * the popup, and so does a tap outside it. setContentView replaces the item list with any view,
 * which is then shown the same way and stays usable (touchable and focusable).
 */
public class QuickAction {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Context context;
    private final LayoutInflater inflater;
    private final PopupWindow window;
    private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
    private final LinearLayout tracks;
    private View rootView;
    private OnActionItemClickListener listener;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public QuickAction(Context context, int orientation) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        window = new PopupWindow(context);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // a background is what lets an outside tap close the window
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rootView = inflater.inflate(R.layout.quick_action_popup, null);
        tracks = (LinearLayout) rootView.findViewById(R.id.quickActionTracks);
        tracks.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        window.setContentView(rootView);
    }

    public void addActionItem(final ActionItem item) {
        actionItems.add(item);
        final int pos = actionItems.size() - 1;
        View row = inflater.inflate(R.layout.quick_action_item, tracks, false);
        TextView title = (TextView) row.findViewById(R.id.quickActionTitle);
        ImageView icon = (ImageView) row.findViewById(R.id.quickActionIcon);
        title.setText(item.getTitle());
        if (item.getIcon() != null) {
            icon.setImageDrawable(item.getIcon());
            icon.setVisibility(View.VISIBLE);
        }
        row.setClickable(true);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(QuickAction.this, pos, item.getActionId());
                }
                dismiss();
            }
        });
        tracks.addView(row);
    }

    public ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given view instead of the item list from the next show() on.
     */
    public void setContentView(View view) {
        // a showing window keeps its old content, so it is closed first
        dismiss();
        rootView = view;
        window.setContentView(view);
    }

    public void show(View anchor) {
        if (window.isShowing()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        int rootWidth = rootView.getMeasuredWidth();
        int rootHeight = rootView.getMeasuredHeight();

        // right edges lined up, kept on screen
        int x = Math.max(0, Math.min(anchorRect.right - rootWidth, screenWidth - rootWidth));
        int spaceAbove = anchorRect.top;
        int spaceBelow = screenHeight - anchorRect.bottom;
        int y;
        if (rootHeight <= spaceBelow || spaceBelow >= spaceAbove) {
            y = anchorRect.bottom;
            window.setHeight(rootHeight <= spaceBelow ? ViewGroup.LayoutParams.WRAP_CONTENT : spaceBelow);
        } else {
            int height = Math.min(rootHeight, spaceAbove);
            y = anchorRect.top - height;
            window.setHeight(rootHeight <= spaceAbove ? ViewGroup.LayoutParams.WRAP_CONTENT : spaceAbove);
        }
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
