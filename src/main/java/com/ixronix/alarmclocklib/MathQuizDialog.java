/*
 * Full-screen arithmetic challenge dialog. The constructor picks operand ranges from the operator
 * and difficulty and maps the challenge length to 1, 2 or 3. onCreate builds a ten-digit keypad
 * plus OK and back keys that share one touch listener and are told apart by their view tags. The
 * typed answer lives as up to three digits in answer, with lastDigitIndex telling how many are
 * filled, and isCorrect turns them into a number to compare with the sum or product. When the
 * panel's entry animation ends, AnimationEndReset starts the first question, while
 * timeoutRunnable, posted on the panel, is removed by DialogDismissListener on dismiss.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MathQuizDialog extends ChallengeDialog {
    Operator operator;
    AppSettings.ChallengeDifficulty difficulty;
    int firstOperand;
    int secondOperand;
    int minFirst;
    int maxFirst;
    int minSecond;
    int maxSecond;
    // 1, 2 or 3, taken from the challenge length
    int lengthSetting;
    // 0: one-digit long  1: two-digit long  2: three-digit long  -1: not yet set
    int lastDigitIndex;
    int cursorIndex;
    long elapsed;
    /**
     * Delay in ms before timeoutRunnable runs, counted from onCreate. Because it is static, a
     * change affects every dialog created afterwards.
     */
    static long timeoutMillis = 20000;
    boolean acceptingInput;
    // true while a question is open; the highlight blink runs only then
    boolean questionOpen;

    public enum Operator { addition, multiplication };

    /**
     * operator and difficulty are stored before configureRanges, which switches on both of them.
     */
    public MathQuizDialog(Activity activity, ChallengeDialog.ResultListener resultListener, AppSettings.ChallengeLength length, AppSettings.ChallengeDifficulty difficulty, Operator operator) {
        super(activity, resultListener, length, difficulty);
        this.operator = operator;
        this.difficulty = difficulty;
        configureRanges();
        switch(length) {
            case len1: lengthSetting = 1; break;
            case len2: lengthSetting = 2; break;
            case len3: lengthSetting = 3; break;
        }
    }

    /**
     * Builds the typed number from the first lastDigitIndex+1 entries of answer, most significant
     * digit first, and compares it with the true result. Example: for 7 × 6 with answer {4, 2, ?}
     * and lastDigitIndex 1, the user result is 4·10+2 = 42, which matches. Every range starts at 1
     * or more, so the correct result is at least 1. An empty answer (-1) or the default 0
     * therefore never matches.
     */
    boolean isCorrect() {
        int correctResult = -1;
        switch(operator) {
            case addition:
                correctResult = firstOperand + secondOperand;
                break;

            case multiplication:
                correctResult = firstOperand * secondOperand;
                break;
        }
        int userResult = -1;
        switch (lastDigitIndex) {
            case -1:
                break;
            case 0:
                userResult = answer[0];
                break;
            case 1:
                userResult = answer[0] * 10 + answer[1];
                break;
            case 2:
                userResult = answer[0] * 100 + answer[1] * 10 + answer[2];
                break;
            default:
                userResult = 0;
                break;
        }
        return userResult == correctResult;
    }

    /**
     * Sets the first and second operand bounds for the current operator and difficulty. Higher
     * difficulties raise or widen the ranges, and multiplication keeps the second operand smaller
     * at diff1 and diff2. With the top bounds, diff4 gives 12 × 12 = 144 and 100 + 100 = 200, both
     * within the three answer digits.
     */
    void configureRanges() {
        switch(operator) {
            case addition:
                switch(difficulty) {
                    case diff1:
                        minFirst = 1;
                        maxFirst = 5;
                        minSecond = 1;
                        maxSecond = 5;
                        break;

                    case diff2:
                        minFirst = 2;
                        maxFirst = 10;
                        minSecond = 2;
                        maxSecond = 10;
                        break;

                    case diff3:
                        minFirst = 15;
                        maxFirst = 30;
                        minSecond = 15;
                        maxSecond = 30;
                        break;

                    case diff4:
                        minFirst = 20;
                        maxFirst = 100;
                        minSecond = 20;
                        maxSecond = 100;
                        break;
                }
                break;

            case multiplication:
                switch(difficulty) {
                    case diff1:
                        minFirst = 1;
                        maxFirst = 5;
                        minSecond = 1;
                        maxSecond = 3;
                        break;

                    case diff2:
                        minFirst = 2;
                        maxFirst = 10;
                        minSecond = 2;
                        maxSecond = 5;
                        break;

                    case diff3:
                        minFirst = 2;
                        maxFirst = 10;
                        minSecond = 2;
                        maxSecond = 10;
                        break;

                    case diff4:
                        minFirst = 4;
                        maxFirst = 12;
                        minSecond = 4;
                        maxSecond = 12;
                        break;
                }
                break;
        }
    }

    /**
     * Indexed by digit; each key's tag equals its index.
     */
    FrameLayout numberButtons[] = new FrameLayout[10];
    TextView titleLabel;
    TextView answerViews[] = new TextView[3];
    FrameLayout okButton, backButton;
    LinearLayout panel;

    /**
     * Negative so they never collide with the digit keys' tags 0 to 9, since all twelve keys share
     * keyTouchListener.
     */
    static int okTag = -1, backTag = -2;

    Runnable blinkRunnable = new BlinkRunnable(this);
    Runnable nextQuestionRunnable = new ChallengeStartRunnable(this);
    Runnable wrongAnswerRunnable = new ChallengeFailRunnable(this);
    Runnable rightAnswerRunnable = new ChallengeWinRunnable(this);
    Runnable finishRunnable = new ChallengeHideRunnable(this);
    View.OnTouchListener keyTouchListener = new KeypadTouchListener(this);
    /**
     * Posted on the panel in onCreate and removed by DialogDismissListener on dismiss.
     */
    Runnable timeoutRunnable = new HideRunnable(this);
    /**
     * Set back to 0 by AnimationEndReset when the entry animation ends.
     */
    int animationState = 0;
    int wrongAnswers = 0;
    /**
     * Typed digits, most significant first; isCorrect reads only the first lastDigitIndex+1
     * entries.
     */
    int answer[] = new int[3];
    boolean highlightOn = false;
    boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the timeout is posted below, so a dismiss can always remove it.
        setOnDismissListener(new DialogDismissListener(this));
        // Window features must be requested before setContentView, which is why this call precedes
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a result listener set, the back key can't dismiss the dialog; touches outside never
        // cancel it either way.
        if(resultListener != null)
            setCancelable(false);
        setContentView(ResourceIds.mathDialogLayout);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // ResourceIds.keypadDigits must hold ten ids in digit order. Each key gets its digit as
        // its tag and as its label.
        for(int i=0; i<10; i++) {
            numberButtons[i] = findViewById(ResourceIds.keypadDigits[i]);
            numberButtons[i].setTag(i);
            numberButtons[i].setOnTouchListener(keyTouchListener);
            ((TextView) numberButtons[i].findViewById(ResourceIds.keyText)).setText(String.format("%d", i));
        }
        okButton = findViewById(ResourceIds.okButton);
        backButton = findViewById(ResourceIds.backButton);
        titleLabel = findViewById(ResourceIds.titleText);
        answerViews[0] = findViewById(ResourceIds.answerDigit0);
        answerViews[1] = findViewById(ResourceIds.answerDigit1);
        answerViews[2] = findViewById(ResourceIds.answerDigit2);

        // The title starts invisible and the answer slots empty until a question is shown.
        titleLabel.setAlpha(0f);
        answerViews[0].setText("");
        answerViews[1].setText("");
        answerViews[2].setText("");
        ((TextView) okButton.findViewById(ResourceIds.keyText)).setText(activity.getString(android.R.string.ok));
        okButton.setTag(okTag);
        okButton.setOnTouchListener(keyTouchListener);
        ((TextView) backButton.findViewById(ResourceIds.keyText)).setText("<<");
        backButton.setTag(backTag);
        backButton.setOnTouchListener(keyTouchListener);

        panel = findViewById(ResourceIds.quizPanel);
        // The timeout is counted from here, before the 500 ms entry animation, so the default
        // 20000 ms run from the dialog's creation.
        panel.postDelayed(timeoutRunnable, timeoutMillis);

        View bkgnd = findViewById(ResourceIds.viewHintOverlay);
        // The panel starts transparent at half size and grows to full size over 500 ms.
        panel.setAlpha(0f);
        panel.setScaleX(0.5f);
        panel.setScaleY(0.5f);
        // When this animation ends, AnimationEndReset resets animationState and runs
        // nextQuestionRunnable.
        panel.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).setListener(
                new AnimationEndReset(this)).start();
        // The hint overlay fades to 0.8 alpha over 1500 ms, so it keeps dimming after the panel
        // has arrived.
        bkgnd.setAlpha(0f);
        bkgnd.animate().alpha(0.8f).setDuration(1500).start();
    }
}
