/*
 * Animates a ScrollerNumberPicker in steps. Every 5 ms it calls scrollBy with a value growing by
 * 10, signed by distance, until itemHeight * 5 is reached; it then sets the final offset and
 * finishes the scroll.
 */
package com.sollero.toozoo.view;

class ScrollTask implements Runnable {
    final ScrollerNumberPicker picker;
    private final int distance;

    ScrollTask(ScrollerNumberPicker picker, int distance) {
        this.picker = picker;
        this.distance = distance;
    }

    @Override
    public void run() {
        int i = 0;
        while (i < picker.itemHeight * 5) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            picker.scrollBy(distance > 0 ? i : i * -1);
            i += 10;
        }
        // The offset is the last step value: with itemHeight 8 the steps are 0, 10, 20, 30 and the
        // loop exits at 40, giving 30. A distance of 0 or less gives -30.
        picker.setOffset(distance > 0 ? i - 10 : (i * -1) + 10);
        picker.finishScroll();
    }
}
