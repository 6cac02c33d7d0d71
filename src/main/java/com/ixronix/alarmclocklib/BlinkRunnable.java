package com.ixronix.alarmclocklib;

import android.widget.TextView;

// Blinks the highlight on the current answer field every 500 ms.
class BlinkRunnable implements Runnable
{
    final MathQuizDialog view;

    BlinkRunnable(MathQuizDialog mqd)
    {
        view = mqd;
    }

    @Override
    public void run()
    {
        // While questionOpen is true this reposts itself every 500 ms; once it is false, the next run
        // clears and stops.
        if (view.questionOpen)
        {
            // Alternate the highlight on and off
            view.highlightOn = !view.highlightOn;

            for (int i = 0; i < view.answerViews.length; i++)
            {
                // Only the field at cursorIndex is lit; a cursorIndex outside the array lights none.
                if ((i == view.cursorIndex) && (view.highlightOn))
                {
                    view.answerViews[i].setBackgroundResource(ResourceIds.answerHighlight);
                }
                else
                {
                    view.answerViews[i].setBackgroundResource(android.R.color.transparent);
                }
            }
            view.panel.postDelayed(this, 500);
        }
        else
        {
            // Clear a highlight that is still shown
            if (view.highlightOn)
            {
                for (int i = 0; i < view.answerViews.length; i++)
                {
                    view.answerViews[i].setBackgroundResource(android.R.color.transparent);
                }
            }
        }
    }
}
