/*
 * Inflates the bubble layout once and wraps it in a focusable, outside-touchable PopupWindow with
 * a transparent background. show measures the content against the screen and picks the side with
 * room. It then shows one arrow and shifts it under the anchor's centre, measures again, and
 * places the window at screen coordinates. show can be called for any anchor after construction.
 */
package com.torrovik.flyex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrovik.flyex.R;

/**
 * A help bubble in the manner of Chrome's: the text in a box with an arrow pointing at the anchor,
 * below the anchor when there is room, otherwise above it. It closes itself on an outside tap or
 * Back, since the caller keeps no reference to it.
 */
public class ChromeHelpPopup {
    private final Context context;
    private final PopupWindow window;
    private final View rootView;
    /**
     * At most one arrow is visible after show: arrowUp when the bubble sits below the anchor,
     * arrowDown when it sits above.
     */
    private final TextView arrowUp, arrowDown;

    public ChromeHelpPopup(Context context, String text) {
        this.context = context;
        // Inflated without a parent, so show gives it layout params before measuring.
        rootView = LayoutInflater.from(context).inflate(R.layout.chrome_help_popup, null);
        ((TextView) rootView.findViewById(R.id.helpPopupText)).setText(text);
        arrowUp = (TextView) rootView.findViewById(R.id.helpArrowUp);
        arrowDown = (TextView) rootView.findViewById(R.id.helpArrowDown);

        window = new PopupWindow(context);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // A background drawable is what lets outside taps and Back dismiss a PopupWindow on older
        // Android versions; transparent leaves only the layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(rootView);
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // AT_MOST caps the bubble at the screen size, so long text wraps inside the screen width.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        int rootWidth = rootView.getMeasuredWidth();
        int rootHeight = rootView.getMeasuredHeight();
        int anchorCenterX = location[0] + anchor.getWidth() / 2;
        int anchorBottom = location[1] + anchor.getHeight();

        int spaceBelow = screenHeight - anchorBottom;
        int spaceAbove = location[1];
        // For example, on a 1920 px screen an anchor spanning 1400 to 1500 has 420 below and 1400
        // above; a 600 px bubble does not fit below and below has less room, so it goes above.
        boolean below = rootHeight <= spaceBelow || spaceBelow >= spaceAbove;
        TextView arrow = below ? arrowUp : arrowDown;
        (below ? arrowDown : arrowUp).setVisibility(View.GONE);
        arrow.setVisibility(View.VISIBLE);

        // centred on the anchor, kept on screen; the arrow points at the anchor's centre
        int x = Math.max(0, Math.min(anchorCenterX - rootWidth / 2, screenWidth - rootWidth));
        arrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The cast requires the arrows' parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        params.leftMargin = Math.max(0, Math.min(anchorCenterX - x - arrow.getMeasuredWidth() / 2,
                rootWidth - arrow.getMeasuredWidth()));
        arrow.setLayoutParams(params);

        // Measured again because the arrow swap can change the bubble's height, and the above-case
        // y needs the final height.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        // Above the anchor, the top is clamped to 0, so a bubble taller than the space above
        // overlaps the anchor.
        int y = below ? anchorBottom : Math.max(0, location[1] - rootView.getMeasuredHeight());
        // NO_GRAVITY makes x and y absolute; the anchor only supplies the window to attach to.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
