/*
 * Shows a small draggable overlay window above other apps with one battery current reading, and
 * removes it when power is disconnected or the feature is off. showChatHead builds the view once,
 * places it at the saved or default point, and refreshes its text on every call. hideChatHead
 * drops the view so the next showChatHead rebuilds it with fresh settings. Dragging moves the
 * window and saves where it is dropped, and unless it is drawn over the system bar it is kept
 * below the status bar height read at construction.
 */
package com.belbeno.galaxychargingcurrent.model;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbeno.galaxychargingcurrent.free.R;
import com.belbeno.galaxychargingcurrent.view.ChatHeadView;

public class ChatHeadManager {

    private Context context;

    private ChatHeadView overlayView = null;
    private int statusBarHeight = 0;
    private BatteryCurrentReader currentReader;
    private AppPreferences preferences;

    ChatHeadManager(AppPreferences preferences, BatteryCurrentReader currentReader, Context context) {
        this.preferences = preferences;
        this.currentReader = currentReader;
        this.context = context;

        // The status bar height is looked up by resource name; if the identifier is not found (0),
        // statusBarHeight stays 0 and the clamping below the status bar has no effect.
        int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            this.statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
        }
    }

    // saved position, or the top center of the screen if none was saved
    private Point getStartPoint () {
        Point val = preferences.getChatHeadPosition();
        if (val == null) {
            val = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getSize(val);
            // With a display 1080 pixels wide, the default start is x = 540, y = 0; because
            // gravity is TOP|LEFT, x is the window's left edge, not its center.
            val.x = val.x /2;
            val.y = 0;
        }
        return val;
    }

    /**
     * Returns true when the overlay is shown with fresh text, and false when the permission is
     * missing, power is disconnected or the feature is disabled; the missing-permission case
     * returns without hiding an overlay that already exists.
     */
    public Boolean showChatHead(Boolean connected) {
        // check for permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return false;
        }

        Boolean result = true;

        if (!connected || !preferences.isChatHeadEnabled()) {
            hideChatHead();
            result = false;
        }
        else {

            // create chat head, if needed
            if (overlayView == null) {

                int type;
                final Boolean overSystemBar;
                // Below Android O the window type follows the over-system-bar preference; from O
                // on only TYPE_APPLICATION_OVERLAY is used, so overSystemBar is false and the
                // status bar clamp always applies.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    overSystemBar = preferences.isChatHeadOverSystemBar();
                    type = (overSystemBar) ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_PHONE;
                }
                else {
                    overSystemBar = false;
                    type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }

                overlayView = new ChatHeadView(context);
                overlayView.setTextColorAndRefresh(preferences.getChatHeadTextColor(), false);
                overlayView.setBackgroundColorAndRefresh(preferences.getChatHeadBgColor(), false);
                overlayView.invalidate();

                // flags
                int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type, flags, PixelFormat.TRANSLUCENT);

                // set the view initial position, based on preferences
                Point startPoint = getStartPoint();
                if (!overSystemBar) {
                    // With a saved y of 10 and a status bar 63 pixels high, the overlay starts at
                    // y = 63.
                    startPoint.y = Math.max(startPoint.y, statusBarHeight);
                }

                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.x = startPoint.x;
                layoutParams.y = startPoint.y;
                // The view is added invisible and is only made visible after its text is set
                // below, so it is never shown before it has a value.
                overlayView.setVisibility(View.INVISIBLE);

                // add the view to window manager
                final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(overlayView, layoutParams);

                // set the view onTouchListener
                overlayView.setOnTouchListener(new View.OnTouchListener() {

                    // Each MOVE computes the position from these ACTION_DOWN values, not from the
                    // previous MOVE, so rounding errors do not build up.
                    private int startWindowX;
                    private int startWindowY;
                    private float startTouchX;
                    private float startTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // remember the initial position.
                                startWindowX = layoutParams.x;
                                startWindowY = layoutParams.y;

                                // get the touch location
                                startTouchX = event.getRawX();
                                startTouchY = event.getRawY();
                                return true;
                            case MotionEvent.ACTION_UP:
                                // save chat head position
                                preferences.saveChatHeadPosition(new Point(layoutParams.x, layoutParams.y));
                                return true;
                            case MotionEvent.ACTION_MOVE:
                                // calculate the X and Y coordinates of the view.
                                layoutParams.x = startWindowX + (int) (event.getRawX() - startTouchX);
                                layoutParams.y = startWindowY + (int) (event.getRawY() - startTouchY);
                                if (!overSystemBar) {
                                    layoutParams.y = Math.max(layoutParams.y, statusBarHeight);
                                }

                                // update the layout with new X and Y coordinate
                                windowManager.updateViewLayout(overlayView, layoutParams);
                                return true;
                        }
                        return false;
                    }
                });
            }

            // is chat head layout valid?
            if (overlayView != null) {
                // setup content String, based the settings
                Integer field = preferences.getNotificationDisplayField();
                String value = currentReader.getCurrentDisplay(field, true);
                // show data
                TextView txtValue = overlayView.findViewById(R.id.txview_value);
                txtValue.setText(value);
                overlayView.setVisibility(View.VISIBLE);
            }

        }
        return result;
    }

    public void hideChatHead()
    {
        if (overlayView != null) {
            WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Clearing overlayView after removal lets the next showChatHead create a new view and
            // new layout parameters.
            windowMgr.removeView(overlayView);
            overlayView = null;
        }
    }

}
