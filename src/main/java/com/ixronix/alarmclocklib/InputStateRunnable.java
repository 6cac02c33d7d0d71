/*
 * When run, puts the given AlarmListAdapter back into the waitingForInput panel state.
 */
package com.ixronix.alarmclocklib;

class InputStateRunnable implements Runnable
{
    final AlarmListAdapter controller;

    InputStateRunnable(AlarmListAdapter listAdapter)
    {
        controller = listAdapter;
    }

    @Override
    public void run()
    {
        controller.state = AlarmListAdapter.PanelState.waitingForInput;
    }
}
