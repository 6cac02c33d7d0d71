/*
 * Dialog button handler that acts only on the positive button. It opens an app chooser for a
 * plain-text email to the feedback address, with a subject of the app name followed by User
 * Feedback. Any other button does nothing.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;
import android.content.Intent;

class FeedbackEmailClickListener implements DialogInterface.OnClickListener
{
    final RatingUnhappyClickListener sender;

    FeedbackEmailClickListener(RatingUnhappyClickListener sender)
    {
        this.sender = sender;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String[] email = { ResourceIds.feedbackEmail, "" };

            intent.putExtra(Intent.EXTRA_EMAIL, email);
            intent.putExtra(Intent.EXTRA_SUBJECT, ResourceIds.appName + " User Feedback");
            intent.setType("text/plain");
            this.sender.activity.startActivity(Intent.createChooser(intent, this.sender.owner.context.getString(R.string.send_email)));
        }
    }
}
