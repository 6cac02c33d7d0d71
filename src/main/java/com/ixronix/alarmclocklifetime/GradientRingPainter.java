/*
 * Draws a shaded ring as two concentric discs, plus an optional small disc on the ring's top edge,
 * using vertical linear gradients chosen by a grey theme. setGeometry must run before draw: it
 * stores the size and centre, builds every Paint and its gradient shaders from the context's color
 * resources, then sets the ready flag. draw paints nothing until then, and reset clears the flag
 * until geometry is set again. Each draw scales the radii and applies the caller's alpha to all
 * five paints.
 */
package com.ixronix.alarmclocklifetime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.ixronix.alarmclocklib.Effect;

public class GradientRingPainter extends Effect {
  /**
   * Radii are in unscaled units. draw multiplies them by its scale argument, but the gradient
   * shaders built from them are not rescaled.
   */
  float innerRadius;
  float outerRadius;
  float shadowRadius;
  /**
   * Selects which color resources setGeometry uses; the constructor replaces this white default
   * with its own argument.
   */
  Theme theme = Theme.white;

  Paint fillPaint;
  Paint strokePaint;
  Paint outerFillPaint;
  Paint outerStrokePaint;
  Paint shadowPaint;

  float centerX, centerY, height, width;

  Context context;

  public enum Theme {
    white, black, grey;
  }

  public GradientRingPainter(Context context, Theme theme) {
    super();
    this.theme = theme;
    this.context = context;
  }

  /**
   * True only between a setGeometry call and the next reset. The paints are null before
   * setGeometry, so draw checks this flag first.
   */
  boolean ready = false;

  @Override
  public void setGeometry(float width, float height, float centerX, float centerY, float innerRadius, float outerRadius, float shadowRadius) {
    this.width = width;
    this.height = height;
    this.centerX = centerX;
    this.centerY = centerY;
    this.innerRadius = innerRadius;
    this.outerRadius = outerRadius;
    this.shadowRadius = shadowRadius;


    fillPaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAntiAlias(true);

    strokePaint = new Paint();
    strokePaint.setStyle(Paint.Style.STROKE);
    // A stroke width of zero gives Android's hairline stroke, one pixel wide at any canvas scale.
    strokePaint.setStrokeWidth(0.f);
    strokePaint.setAntiAlias(true);

    outerFillPaint = new Paint();
    outerFillPaint.setStyle(Paint.Style.FILL);
    outerFillPaint.setAntiAlias(true);

    outerStrokePaint = new Paint();
    outerStrokePaint.setStyle(Paint.Style.STROKE);
    outerStrokePaint.setStrokeWidth(0.f);
    outerStrokePaint.setAntiAlias(true);

    shadowPaint = new Paint();
    shadowPaint.setStyle(Paint.Style.STROKE);
    shadowPaint.setStrokeWidth(0.f);
    shadowPaint.setAntiAlias(true);

    // Every branch builds vertical gradients, since both x ends are 0. Each runs from a highlight
    // color at the top of a circle to a darker one at its bottom, and CLAMP keeps the end colors
    // beyond that span. For example, with centerY 100 and innerRadius 40 the inner gradient spans
    // y 60 to 140.
    switch (theme) {
      case black:
        fillPaint.setShader(new LinearGradient(0, centerY - innerRadius, 0, centerY + innerRadius,
            context.getResources().getColor(R.color.greysuperdarkhilight), context.getResources().getColor(R.color.greysuperdark), Shader.TileMode.CLAMP));
        strokePaint.setShader(new LinearGradient(0, centerY - innerRadius, 0, centerY + innerRadius,
            context.getResources().getColor(R.color.greysuperdarkhilight), context.getResources().getColor(R.color.greysuperdarkshadow), Shader.TileMode.CLAMP));

        outerFillPaint.setShader(new LinearGradient(0, centerY - outerRadius, 0, centerY + outerRadius,
            context.getResources().getColor(R.color.greyverymoredarkhilight), context.getResources().getColor(R.color.greyverymoredark), Shader.TileMode.CLAMP));
        outerStrokePaint.setShader(new LinearGradient(0, centerY - outerRadius, 0, centerY + outerRadius,
            context.getResources().getColor(R.color.greyverymoredarkhilight), context.getResources().getColor(R.color.greyverymoredarkshadow), Shader.TileMode.CLAMP));

        // With no shadow radius the shadow paint gets no shader, and draw skips the small disc as
        // well.
        if (shadowRadius > 0.f) {
          // The small disc sits at the ring's mid radius above the centre. With radii 40 and 60,
          // shadowRadius 8 and centerY 100, its gradient spans y 42 to 58 around the disc centre
          // at y 50.
          float radius = (innerRadius + outerRadius) / 2.f;
          shadowPaint.setShader(new LinearGradient(0, centerY - radius - shadowRadius, 0, centerY - radius + shadowRadius,
              context.getResources().getColor(R.color.greyverymoredarkhilight), context.getResources().getColor(R.color.greyverymoredark), Shader.TileMode.CLAMP));
        }
        break;
      case grey:
        fillPaint.setShader(new LinearGradient(0, centerY - innerRadius, 0, centerY + innerRadius,
            context.getResources().getColor(R.color.greymedlighthilightbright), context.getResources().getColor(R.color.greymedlightdark), Shader.TileMode.CLAMP));
        strokePaint.setShader(new LinearGradient(0, centerY - innerRadius, 0, centerY + innerRadius,
            context.getResources().getColor(R.color.greymedlighthilightbright), context.getResources().getColor(R.color.greymedlightshadowdark), Shader.TileMode.CLAMP));

        outerFillPaint.setShader(new LinearGradient(0, centerY - outerRadius, 0, centerY + outerRadius,
            context.getResources().getColor(R.color.greymedhilightextrabright), context.getResources().getColor(R.color.greymedhilightbright), Shader.TileMode.CLAMP));
        outerStrokePaint.setShader(new LinearGradient(0, centerY - outerRadius, 0, centerY + outerRadius,
            context.getResources().getColor(R.color.greymedhilightextrabright), context.getResources().getColor(R.color.greymedshadowdark), Shader.TileMode.CLAMP));

        if (shadowRadius > 0.f) {
          float radius = (innerRadius + outerRadius) / 2.f;
          shadowPaint.setShader(new LinearGradient(0, centerY - radius - shadowRadius, 0, centerY - radius + shadowRadius,
              context.getResources().getColor(R.color.greymedhilightbright), context.getResources().getColor(R.color.greymedhilight), Shader.TileMode.CLAMP));
        }
        break;
      case white:
        fillPaint.setShader(new LinearGradient(0, centerY - innerRadius, 0, centerY + innerRadius,
                context.getResources().getColor(R.color.greylighthilight), context.getResources().getColor(R.color.greylight), Shader.TileMode.CLAMP));

        strokePaint.setShader(new LinearGradient(0, centerY - innerRadius, 0, centerY + innerRadius,
                context.getResources().getColor(R.color.greylighthilight), context.getResources().getColor(R.color.greylightshadow), Shader.TileMode.CLAMP));

        outerFillPaint.setShader(new LinearGradient(0, centerY - outerRadius, 0, centerY + outerRadius,
                context.getResources().getColor(R.color.greymedlighthilight), context.getResources().getColor(R.color.greymedlight), Shader.TileMode.CLAMP));
        outerStrokePaint.setShader(new LinearGradient(0, centerY - outerRadius, 0, centerY + outerRadius,
                context.getResources().getColor(R.color.greymedlighthilight), context.getResources().getColor(R.color.greymedlightshadow), Shader.TileMode.CLAMP));

        if (shadowRadius > 0.f) {
          float radius = (innerRadius + outerRadius) / 2.f;
          shadowPaint.setShader(new LinearGradient(0, centerY - radius - shadowRadius, 0, centerY - radius + shadowRadius,
                  context.getResources().getColor(R.color.greymedlighthilight), context.getResources().getColor(R.color.greymedlight), Shader.TileMode.CLAMP));
        }
        break;
    }
    ready = true;
  }

  @Override
  public boolean isFinished() {
    // Always false, so callers never see this effect end.
    return false;
  }

  @Override
  public void reset() {
    // Stops drawing until setGeometry runs again.
    ready = false;
  }

  @Override
  public void draw(Canvas canvas, float scale, float alpha) {
    if (ready) {
      // Alpha 0..1 maps to 0..255 by truncation, so 0.5 gives 127. Every paint is updated on each
      // draw, so the latest caller's value applies.
      fillPaint.setAlpha((int) (255 * alpha));
      outerFillPaint.setAlpha((int) (255 * alpha));
      strokePaint.setAlpha((int) (255 * alpha));
      outerStrokePaint.setAlpha((int) (255 * alpha));
      shadowPaint.setAlpha((int) (255 * alpha));

      // Circles are drawn in order, and later ones paint over earlier ones: fills come first, then
      // the hairline outlines on top.
      canvas.drawCircle(centerX, centerY, innerRadius * scale, fillPaint);
      canvas.drawCircle(centerX, centerY, outerRadius * scale, outerFillPaint);
      canvas.drawCircle(centerX, centerY, innerRadius * scale, strokePaint);
      canvas.drawCircle(centerX, centerY, outerRadius * scale, outerStrokePaint);
      if (shadowRadius > 0.f) {
        // The small disc is filled with the outer ring's paint and outlined with the shadow
        // gradient. Its centre is (innerRadius + outerRadius) / 2 * scale above the ring's centre.
        canvas.drawCircle(centerX, centerY - (innerRadius + outerRadius) / 2.f * scale, shadowRadius * scale, outerFillPaint);
        canvas.drawCircle(centerX, centerY - (innerRadius + outerRadius) / 2.f * scale, shadowRadius * scale, shadowPaint);
      }

    }
  }

}
