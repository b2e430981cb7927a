/*
 * Eases WheelView's totalScrollY by a given pixel offset over repeated timer runs, moving a tenth
 * of the remaining distance each time and posting message 1000. When at most one pixel remains, it
 * clamps a non-looping wheel to its first or last item, calls cancelFuture and posts message 3000.
 */
package com.evtetec.carstransporteruser.lib;

import java.util.TimerTask;

/**
 * 平滑繪制控件樣式
 */
final class SmoothScrollTimerTask extends TimerTask {
    int realTotalOffset, realOffset;
    int offset;
    final WheelView loopView;

    SmoothScrollTimerTask(WheelView loopview, int offset) {
        this.loopView = loopview;
        this.offset = offset;
        this.realTotalOffset = Integer.MAX_VALUE;
        this.realOffset = 0;
    }

    @Override
    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        // For example, an offset of 50 gives steps of 5, 4, 4, and so on, because the cast
        // truncates; a tenth that truncates to 0 becomes ±1 so the remaining distance still
        // reaches the stop check.
        realOffset = (int) ((float) realTotalOffset * 0.1F);
        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }
        if (Math.abs(realTotalOffset) <= 1) {
            if (!loopView.isLoop) {
                float itemHeight = loopView.maxTextHeight*1.4f;
                // Bounds run from initPosition items above to the last item below, with each item
                // taken as 1.4 times maxTextHeight.
                if (loopView.totalScrollY <= (int)(-loopView.initPosition * itemHeight)) {
                    loopView.totalScrollY = (int) (-loopView.initPosition * itemHeight);
                    loopView.handler.sendEmptyMessage(1000);
                } else if (loopView.totalScrollY >= (int)((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight)) {
                    loopView.totalScrollY = (int) ((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight);
                    loopView.handler.sendEmptyMessage(1000);
                }
            }
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(3000);
        } else {
            loopView.totalScrollY = loopView.totalScrollY + realOffset;
            loopView.handler.sendEmptyMessage(1000);
            realTotalOffset = realTotalOffset - realOffset;
        }
    }
}
