package com.ixronix.alarmclocklib;

public class ClockSettings
{
   public enum ClockUnit { hour, minute, second }

   public enum FaceStyle { none, withAnalog, digital, words }

   public static class Segment
   {
      public ClockUnit unit;
      public int start, length;
      public float[] values, weights;

      /**
       * The copy shares the values and weights arrays with the source segment, so changing one
       * changes both.
       */
      public Segment(Segment segment)
      {
         this.unit = segment.unit;
         this.start = segment.start;
         this.length = segment.length;
         this.values = segment.values;
         this.weights = segment.weights;
      }

      public Segment(ClockUnit unit, int start, int length, float[] values, float[] weights)
      {
         this.unit = unit;
         this.start = start;
         this.length = length;
         this.values = values;
         this.weights = weights;
      }
   }

   static final int FLAG_FIRST = 0;
   static final int FLAG_SECOND = 1;

   public Segment[] elements;
   public int size;
   public float scale;
   public int padding;
   public FaceStyle faceStyle;
   public Effect theme;
   public int width, height;
   public int offsetX, offsetY;
   public boolean showSeconds;

   /**
    * Every argument is stored as given, and segs is kept without copying.
    */
   public ClockSettings(Segment[] segs, int length, float scale, int padding, FaceStyle faceStyle, Effect theme,
                        int width, int height, int offsetX, int offsetY, boolean showSeconds)
   {
      this.elements = segs;
      // size comes from the length argument, not from segs.length, so the two can differ.
      this.size = length;
      this.scale = scale;
      this.padding = padding;
      this.faceStyle = faceStyle;
      this.theme = theme;
      this.width = width;
      this.height = height;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.showSeconds = showSeconds;
   }
}
