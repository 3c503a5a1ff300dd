/*
 * Shifts every item of a ScrollerNumberPicker by distance units, one unit at a time, then reports
 * the selected item. After each shift it sends a message with what 1 to the picker's handler and
 * sleeps 2 ms, so the items change on this task's thread while the handler side sees each step.
 * Once the last shift is done, it looks for the first item whose isSelected returns true and
 * passes that item's index and value to the picker's listener, if one is set.
 */
package com.sollero.toozoo.view;

import android.os.Message;

import java.util.ArrayList;

class SmoothScrollTask implements Runnable {
    final ScrollerNumberPicker picker;
    private final int distance;

    SmoothScrollTask(ScrollerNumberPicker picker, int distance) {
        this.picker = picker;
        this.distance = distance;
    }

    @Override
    public void run() {
        int realDistance = this.distance > 0 ? this.distance
                : this.distance * -1;
        // Direction is applied to every shift, so a distance of -5 moves the items 5 units the
        // other way.
        int direction = this.distance > 0 ? 1 : -1;
        int i;
        // Runs realDistance - 1 single steps. The loop leaves i at 1, so the final shift adds
        // the last unit: distance 5 moves 5 units. For distance 0, i stays 0, so the final
        // shift adds nothing.
        for (i = realDistance; i > 1; --i) {
            for (ScrollerNumberPicker.ScrollerItem item : picker.items) {
                item.shift(direction * 1);
            }
            Message msg = new Message();
            msg.what = 1;
            picker.handler.sendMessage(msg);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        for (ScrollerNumberPicker.ScrollerItem item : picker.items) {
            item.shift(i * direction);
        }
        Message msg = new Message();
        msg.what = 1;
        picker.handler.sendMessage(msg);
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Only the first selected item is reported; if none is selected, the listener is not
        // called.
        for (ScrollerNumberPicker.ScrollerItem item : picker.items) {
            if (item.isSelected()) {
                if (picker.listener != null)
                    picker.listener.onValueSelected(item.index, item.value);
                break;
            }
        }
    }
}
