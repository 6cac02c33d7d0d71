/*
 * Handles touches on a module list row. A press lights the highlight image and tags the view
 * "DOWN". Releasing a view still tagged "DOWN" launches the item at index. Release, cancel, or a
 * set showHints flag fades the highlight out in 50 ms and retags the view "UP", unless the tag is
 * "CANCEL".
 */
package com.ixronix.alarmclocklib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class PressHighlightListener implements View.OnTouchListener {
    final int index;
    final ModuleListAdapter adapter;
    final ImageView highlight;

    PressHighlightListener(ModuleListAdapter adapter, ImageView highlight, int index) {
        this.adapter = adapter;
        this.highlight = highlight;
        this.index = index;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ModuleListAdapter.showHints = false;
            v.setTag("DOWN");
            highlight.setAlpha(0.15f);
            // Returning true on the press keeps later events of this gesture coming to this
            // listener.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && ((String) v.getTag()).equals("DOWN")) {
            adapter.launchItem(index);
        }
        if (v != null && v.getTag() != null && !((String) v.getTag()).equals("CANCEL") && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || ModuleListAdapter.showHints)) {
            v.setTag("UP");
            highlight.animate().alpha(0.0f).setDuration(50).start();
            ModuleListAdapter.showHints = false;
        }
        return false;
    }
}
