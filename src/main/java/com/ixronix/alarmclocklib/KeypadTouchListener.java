/*
 * Drives the math quiz keypad. Each touch restarts the inactivity timeout; a press enlarges the
 * key, and a release restores it and acts on the key's tag. The OK tag checks the answer and runs
 * the right-answer or wrong-answer runnable, the back tag removes the last digit, and any other
 * tag is a digit added to the answer. After each release the blink state is reset through
 * blinkRunnable.
 */
package com.ixronix.alarmclocklib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class KeypadTouchListener implements View.OnTouchListener
{
   final MathQuizDialog owner;

   KeypadTouchListener(MathQuizDialog owner)
   {
      this.owner = owner;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event)
   {
      // Any touch, even one that is ignored, pushes the timeout back by the full timeoutMillis.
      owner.panel.removeCallbacks(owner.timeoutRunnable);
      owner.panel.postDelayed(owner.timeoutRunnable, owner.timeoutMillis);

      // Until acceptingInput is set, keys ignore input. They snap back to normal size and return false
      // so the event is not consumed.
      if (!owner.acceptingInput) {
         view.animate().scaleX(1).scaleY(1).setDuration(500).start();
         return false; 
      }

      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
         view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
      }
      if (event.getAction() == MotionEvent.ACTION_UP)
      {
         view.animate().scaleX(1).scaleY(1).setDuration(500).start();

         int value = (Integer) view.getTag();
         if (value == MathQuizDialog.okTag)
         {
            if (owner.isCorrect())
            {
               owner.rightAnswerRunnable.run();
            }
            else
            {
               owner.wrongAnswers++;
               // The test is for equality, so difficulty steps down when the count reaches exactly
               // 3. diff1 has no case and stays as it is, but configureRanges is still called.
               if (owner.wrongAnswers == 3)
               {
                  switch (owner.difficulty)
                  {
                     case diff4: owner.difficulty = AppSettings.ChallengeDifficulty.diff3; break;
                     case diff3: owner.difficulty = AppSettings.ChallengeDifficulty.diff2; break;
                     case diff2: owner.difficulty = AppSettings.ChallengeDifficulty.diff1; break;
                  }
                  owner.configureRanges();
               }
               owner.wrongAnswerRunnable.run();
            }
         }
         else if (value == MathQuizDialog.backTag)
         {
            // lastDigitIndex is the index of the last filled slot, and -1 means no digits have
            // been entered.
            if (owner.lastDigitIndex == owner.answerViews.length - 1)
            {
               // Example with three slots all filled: lastDigitIndex is 2, so slot 2 is cleared
               // and the cursor stays on the last slot. A second back press then moves the cursor
               // to 1 and clears slot 1.
               owner.answerViews[owner.lastDigitIndex].setText("");
               owner.lastDigitIndex--;
            }
            else
            {
               if (owner.cursorIndex > 0) { owner.cursorIndex--; }
               if (owner.lastDigitIndex >= 0)
               {
                  owner.answerViews[owner.lastDigitIndex].setText("");
                  owner.lastDigitIndex--;
               }
            }
         }
         else
         {
            // The cursor stops at the last slot, and once every slot is filled further digits are
            // dropped.
            if (owner.cursorIndex < owner.answerViews.length - 1) { owner.cursorIndex++; }
            if (owner.lastDigitIndex < owner.answerViews.length - 1)
            {
               owner.lastDigitIndex++;
               owner.answer[owner.lastDigitIndex] = value;
               owner.answerViews[owner.lastDigitIndex].setText(String.format("%d", value));
            }
         }

         owner.highlightOn = false;
         // A pending reset is removed first so that blinkRunnable does not run a second time after
         // this direct call.
         owner.panel.removeCallbacks(owner.blinkRunnable);
         owner.blinkRunnable.run();
      }
      return true;
   }
}
