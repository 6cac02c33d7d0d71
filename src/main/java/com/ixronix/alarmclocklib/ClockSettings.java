/*
 * Plain data holders for how a clock face looks. Each segment is tied to an hour, minute or second
 * unit and has fill and outline colors plus value and weight arrays. Face-wide settings are
 * colors, a scale, a face style, a theme and action bar transparency. Constructors only assign
 * fields and derive nothing.
 */
package com.ixronix.alarmclocklib;

public class ClockSettings
{
   public enum ClockUnit { hour, minute, second }

   public enum FaceStyle { none, withAnalog, digital, words }

   public static class Segment
   {
      public ClockUnit unit;
      public int fillColor, outlineColor;
      public float[] values, weights;

      /**
       * Fields are copied one by one, but the values and weights arrays are shared with the
       * source, so editing an element changes both segments.
       */
      public Segment(Segment segment)
      {
         this.unit = segment.unit;
         this.fillColor = segment.fillColor;
         this.outlineColor = segment.outlineColor;
         this.values = segment.values;
         this.weights = segment.weights;
      }

      public Segment(ClockUnit unit, int fillColor, int outlineColor, float[] values, float[] weights)
      {
         this.unit = unit;
         this.fillColor = fillColor;
         this.outlineColor = outlineColor;
         this.values = values;
         this.weights = weights;
      }
   }

   static final int FLAG_FIRST = 0;
   static final int FLAG_SECOND = 1;

   public Segment[] elements;
   public int centerDotColor;
   public float scale;
   public int digitColor;
   public FaceStyle faceStyle;
   public Effect theme;
   public int textColor, backgroundColor;
   public int buttonBackground, buttonIcon;
   public boolean transparentActionBar;

   public ClockSettings(Segment[] segs, int centerDotColor, float scale, int digitColor, FaceStyle faceStyle, Effect theme,
                        int textColor, int backgroundColor, int buttonBackground, int buttonIcon, boolean transparentActionBar)
   {
      // The segment array is stored as given, so the caller keeps a shared reference to it.
      this.elements = segs;
      this.centerDotColor = centerDotColor;
      this.scale = scale;
      this.digitColor = digitColor;
      this.faceStyle = faceStyle;
      this.theme = theme;
      this.textColor = textColor;
      this.backgroundColor = backgroundColor;
      this.buttonBackground = buttonBackground;
      this.buttonIcon = buttonIcon;
      this.transparentActionBar = transparentActionBar;
   }
}
