/*
 * Shows a title-less name picker for an alarm or a group, prefilled with an initial name and
 * offering recent names of the same kind as autocomplete suggestions. The constructor stores its
 * arguments and sets the window flags; onCreate inflates the layout, picks the title and input
 * limits by list type and attaches the suggestion adapter; onStop passes the trimmed text to the
 * listener. Because the name is delivered from onStop, the listener hears it whenever the dialog
 * stops, including after a touch outside cancels it.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlarmDialog extends Dialog {
    public enum ListType {
        alarms,
        groups,
        none
    }

    TextView titleView;
    TextView hintView;

    Activity activity;
    String initialName;
    ListType listType;
    NameSelectedListener listener;

    FrameLayout container;
    LinearLayout buttonLayout;
    AutoCompleteTextView nameInput;
    InputMethodManager inputMethodManager;

    interface NameSelectedListener {
        void onNameSelected(String name);
    }

    public AlarmDialog(Activity activity, String initialName, ListType listType, NameSelectedListener listener) {
        super(activity);

        this.activity = activity;
        this.initialName = initialName;
        this.listType = listType;
        this.listener = listener;

        // This must run before any content view is set, which holds because setContentView is not
        // called until onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.namePickerLayout);
        nameInput = (AutoCompleteTextView) findViewById(ResourceIds.namePickerInput);

        container = (FrameLayout) findViewById(ResourceIds.namePickerFrame);
        titleView = (TextView) findViewById(ResourceIds.namePickerTitle);
        hintView = (TextView) findViewById(ResourceIds.namePickerHint);
        buttonLayout = (LinearLayout) findViewById(ResourceIds.namePickerButtons);

        if (listType == ListType.groups) {
            titleView.setText(activity.getString(R.string.name_picker_group));
            hintView.setVisibility(View.GONE);
            // Group names are capped at 10 characters; alarm names get no length filter.
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        } else {
            titleView.setText(activity.getString(R.string.name_picker_alarm));
            hintView.setVisibility(View.GONE);
        }

        nameInput.setText(initialName);
        // Suggestions drop down as soon as a single character has been typed.
        nameInput.setThreshold(1);
        nameInput.requestFocus();
        nameInput.setOnEditorActionListener(new EditorDismissListener(this));

        String[] matchArray = AlarmUtils.getRecentNames(listType);
        ArrayAdapter<String> matchAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_dropdown_item_1line, matchArray);
        nameInput.setAdapter(matchAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // nameInput is still null if the dialog stops before onCreate ran, so nothing is reported
        // then; an empty field reports an empty string.
        if ((listener != null) && (nameInput != null)) {
            listener.onNameSelected(nameInput.getText().toString().trim());
        }
    }
}
