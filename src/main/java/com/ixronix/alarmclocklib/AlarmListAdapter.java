/*
 * Renders the alarm list, where position 0 is a header row with mute and settings buttons and
 * every later position is an alarm. For those positions, mData maps the position to an index into
 * AlarmUtils.alarmDb, and the row is built from that alarm's stored settings. getView picks one of
 * three layouts, fills a fresh RowHolder stored as the view tag, styles the row through
 * applyToggleState and sets its panel through updateExpansion. The move/copy insert strips are
 * animated from PanelState, ItemAction, focusedRow and pendingRow, read on each redraw. Static
 * fields here and in AlarmsFragment carry selection and group-toggle requests from one redraw to
 * the next.
 */
package com.ixronix.alarmclocklib;

import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class AlarmListAdapter extends ArrayAdapter<Integer> {
  /**
   * Alarm indices keyed by list position, the same list handed to the superclass. Element 0 is
   * never read as an alarm because position 0 is the header, so the list needs a placeholder there
   * for the header to be counted.
   */
  List<Integer> mData;
  /**
   * Phases of the insert-strip panel as getView reads them. expandButtons grows the strips,
   * waitingForInput keeps the focused row dimmed, shrinkButtons collapses them, expandNewAlarm
   * fades in the new row and returns to none, and shrinkOldAlarm collapses the focused row.
   */
  enum PanelState { none, expandButtons, waitingForInput, shrinkButtons, expandNewAlarm, shrinkOldAlarm };
  PanelState state = PanelState.none;
  /**
   * Any value other than none switches getView into the insert-strip branch. copy and move choose
   * the strip label, and delete leaves the label empty.
   */
  enum ItemAction { none, move, copy, delete };
  ItemAction action = ItemAction.none;
  int selectedPosition = -1;
  /**
   * When not -1, every bound row whose alarm is in this group gets pendingGroupState applied
   * without animation, plus a wobble, and no rating popup.
   */
  public static int pendingGroupId = -1;
  public static boolean pendingGroupState = false;
  public static boolean deferredFlag = false;
  /**
   * Row index after which the acted-on alarm lands, with -2 meaning no target. The value -2 is
   * needed because the strip above the first row carries the tag -1. In shrinkButtons, a value
   * above -2 posts AlarmMoveRunnable, otherwise ResetToneRunnable.
   */
  int pendingRow = -2;
  /**
   * Row index (position minus 1) of the alarm being moved or copied, or -1. No move strip is shown
   * below this row or below the row just before it, since both slots border it.
   */
  int focusedRow = -1;
  Fragment fragment;
  /**
   * Loaded once per adapter in the constructor and shared by every row.
   */
  Typeface lightItalicFont, thinItalicFont, thinFont, boldItalicFont, lightFont, regularFont;

  /**
   * Per-row view references, rebuilt on every getView call and set as the row's tag. viewSize is 0
   * for the header and the ViewSize ordinal plus 1 for alarms, and it decides whether a recycled
   * view can be reused. hourView, minuteView and ampmView stay null on compact rows, and extraView
   * stays null except on extra-large rows.
   */
  static class RowHolder
  {
    /**
     * Position minus 1, so the first alarm row is 0 and the header is -1.
     */
    int rowIndex;
    int alarmIndex;
    int viewSize;
    TextView nameView;
    TextView hourView;
    TextView minuteView;
    TextView ampmView;
    ImageView iconView;
    ImageView toggleView;
    TextView daysView;
    TextView extraView;
    TextView tagView;
    LinearLayout rowLayout;
    FrameLayout expandLayout;
  }

  // Drives a view's layout height from the animated integer value
  public class HeightEvaluator extends IntEvaluator
  {
    private View view;

    public HeightEvaluator(View view)
    {
      this.view = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue)
    {
      // The animated height is written into the view's layout params on every frame, so the view
      // must already have layout params when the animation runs.
      int height = super.evaluate(fraction, startValue, endValue);
      ViewGroup.LayoutParams params = view.getLayoutParams();
      params.height = height;
      view.setLayoutParams(params);
      return height;
    }
  }

  /**
   * The fragment must be attached, because its activity supplies both the adapter context and the
   * asset manager for the six fonts. The default row layout given to the superclass is the
   * normal-size alarm row.
   */
  public AlarmListAdapter(Fragment context, List<Integer> values) {
    super(context.getActivity(), ResourceIds.layoutAlarmRow, values);
    mData = values;
    fragment = context;
    lightItalicFont = Typeface.createFromAsset(fragment.getActivity().getAssets(), "fonts/robotolightitalic.ttf");
    thinItalicFont = Typeface.createFromAsset(fragment.getActivity().getAssets(), "fonts/robotothinitalic.ttf");
    thinFont = Typeface.createFromAsset(fragment.getActivity().getAssets(), "fonts/robotothin.ttf");
    boldItalicFont = Typeface.createFromAsset(fragment.getActivity().getAssets(), "fonts/robotobolditalic.ttf");
    lightFont = Typeface.createFromAsset(fragment.getActivity().getAssets(), "fonts/robotolight.ttf");
    regularFont = Typeface.createFromAsset(fragment.getActivity().getAssets(), "fonts/roboto.ttf");
  }

  /**
   * Styles a row as on or off and also writes the onOff field of alarm alarmIndex in alarmDb, so
   * calling it changes stored state as well as the display. With animate false the final alphas
   * and text colours are set at once. With animate true the alphas fade over 500 ms and a colour
   * animator runs between grey and the alarm colour.
   */
  final void applyToggleState(RowHolder holder, boolean on, int alarmIndex, boolean animate)
  {
    // The stored colour index selects a resource colour. Any enum value without a case gets 0,
    // which is a fully transparent colour.
    AppSettings.AlarmColor alarmColor = AppSettings.AlarmColor.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.color.ordinal())];
    int color;
    switch (alarmColor)
    {
      case blue: color = fragment.getResources().getColor(ResourceIds.colorAlarmBlue); break;
      case green: color = fragment.getResources().getColor(ResourceIds.colorAlarmGreen); break;
      case orange: color = fragment.getResources().getColor(ResourceIds.colorAlarmOrange); break;
      case purple: color = fragment.getResources().getColor(ResourceIds.colorAlarmPurple); break;
      case red: color = fragment.getResources().getColor(ResourceIds.colorAlarmRed); break;
      default: color = 0; break;
    }
    holder.nameView.setTextColor(color);

    // startColor and color are the ends of the text colour animation: grey to the alarm colour
    // when turning on. The off branch swaps them so it runs from the alarm colour to grey.
    int startColor;
    if (on)
    {
      startColor = fragment.getResources().getColor(R.color.grey_light);
      if (animate)
      {
        holder.toggleView.setImageResource(ResourceIds.toggleAnimOn);
        // The off-state alphas are 30% of the on-state ones: 0.7 × 0.3 ≈ 0.21 for the icon and
        // 0.75 × 0.3 = 0.225 for the extra line. The time digits go between 1.0 and 0.3.
        holder.iconView.setAlpha(0.21000001f);
        holder.iconView.animate().alpha(0.7f).setDuration(500).start();
        // Compact rows have no separate hour, minute or am/pm views (their holder fields are
        // null), so those are skipped.
        if (holder.viewSize != AppSettings.ViewSize.compact.ordinal() + 1)
        {
          holder.ampmView.setAlpha(0.3f);
          holder.minuteView.setAlpha(0.3f);
          holder.hourView.setAlpha(0.3f);
          holder.ampmView.animate().alpha(1.0f).setDuration(500).start();
          holder.minuteView.animate().alpha(1.0f).setDuration(500).start();
          holder.hourView.animate().alpha(1.0f).setDuration(500).start();
        }
        if (holder.extraView != null)
        {
          holder.extraView.setAlpha(0.22500001f);
          holder.extraView.animate().alpha(0.75f).setDuration(500).start();
        }
      }
      else
      {
        holder.toggleView.setImageResource(ResourceIds.toggleOn);
        holder.iconView.setAlpha(0.7f);
        holder.daysView.setTextColor(color);
        holder.nameView.setTextColor(color);
        if (holder.viewSize != AppSettings.ViewSize.compact.ordinal() + 1)
        {
          holder.ampmView.setAlpha(1.0f);
          holder.minuteView.setAlpha(1.0f);
          holder.hourView.setAlpha(1.0f);
        }
        if (holder.extraView != null)
          holder.extraView.setAlpha(0.75f);
      }
      // Writes the new state back into the alarm's settings.
      AlarmUtils.alarmDb.alarmSettings[alarmIndex].setInt(AppSettings.AlarmField.onOff.ordinal(), AppSettings.OnOff.on.ordinal());
    }
    else
    {
      int greyColor = fragment.getResources().getColor(R.color.grey_light);
      if (animate)
      {
        holder.toggleView.setImageResource(ResourceIds.toggleAnimOff);
        holder.iconView.setAlpha(0.7f);
        holder.iconView.animate().alpha(0.21000001f).setDuration(500).start();
        if (holder.viewSize != AppSettings.ViewSize.compact.ordinal() + 1)
        {
          holder.ampmView.setAlpha(1.0f);
          holder.minuteView.setAlpha(1.0f);
          holder.hourView.setAlpha(1.0f);
          holder.ampmView.animate().alpha(0.3f).setDuration(500).start();
          holder.minuteView.animate().alpha(0.3f).setDuration(500).start();
          holder.hourView.animate().alpha(0.3f).setDuration(500).start();
        }
        if (holder.extraView != null)
        {
          holder.extraView.setAlpha(0.75f);
          holder.extraView.animate().alpha(0.22500001f).setDuration(500).start();
        }
      }
      else
      {
        holder.toggleView.setImageResource(ResourceIds.toggleOff);
        holder.iconView.setAlpha(0.21000001f);
        holder.daysView.setTextColor(greyColor);
        holder.nameView.setTextColor(greyColor);
        if (holder.viewSize != AppSettings.ViewSize.compact.ordinal() + 1)
        {
          holder.ampmView.setAlpha(0.3f);
          holder.minuteView.setAlpha(0.3f);
          holder.hourView.setAlpha(0.3f);
        }
        if (holder.extraView != null)
          holder.extraView.setAlpha(0.22500001f);
      }
      AlarmUtils.alarmDb.alarmSettings[alarmIndex].setInt(AppSettings.AlarmField.onOff.ordinal(), AppSettings.OnOff.off.ordinal());
      startColor = color;
      color = greyColor;
    }

    if (animate)
    {
      ((AnimationDrawable)holder.toggleView.getDrawable()).start();
      ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, color);
      colorAnim.setDuration(500);
      colorAnim.addUpdateListener(new TextColorAnimatorListener(this, holder));
      colorAnim.start();
    }
  }

  /**
   * Expands or collapses the 196 dp detail panel under a row. When animating with
   * previousAlarmIndex above -1, it finds that alarm's visible row and collapses it alongside the
   * new expansion. onDone is passed to the listener of the current row's animation. Whenever the
   * panel was inflated, its buttons and group/tone rows are bound to this holder.
   */
  final void updateExpansion(RowHolder holder, boolean expand, int previousAlarmIndex, boolean animate, Runnable onDone)
  {
    int expandedHeight = AlarmUtils.dpToPx(fragment.getActivity(), 196);
    boolean bindPanel = true;
    Integer zero = 0;

    if (animate)
    {
      // Find the visible row of the previously expanded alarm
      RowHolder previousHolder = null;
      if (previousAlarmIndex > -1)
      {
        // The fragment must be an AlarmsFragment on this path. Children are numbered from 0 at the
        // first visible row, so with rows 3 to 7 visible the loop checks children 0 to 4.
        ListView listView = ((AlarmsFragment)fragment).getListView();
        for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++)
        {
          // The header's holder has alarmIndex -1, so it can never match a previousAlarmIndex
          // above -1.
          if (listView.getChildAt(i) != null && listView.getChildAt(i).getTag() != null
              && ((RowHolder)listView.getChildAt(i).getTag()).alarmIndex == previousAlarmIndex)
          {
            previousHolder = (RowHolder)listView.getChildAt(i).getTag();
            break;
          }
        }
      }

      if (expand)
      {
        // Clears any panel left in the container, possibly from a recycled row, before a fresh one
        // is inflated, so panels never stack.
        holder.expandLayout.removeAllViews();
        if (previousHolder != null)
        {
          previousHolder.rowLayout.setBackgroundColor(fragment.getResources().getColor(ResourceIds.colorRowCollapsed));
          // The previous row only shrinks and gets no listener. onDone is attached only to the
          // current row's animation.
          ValueAnimator collapseAnim = ValueAnimator.ofObject(new HeightEvaluator(previousHolder.expandLayout), expandedHeight, zero);
          collapseAnim.setDuration(250);
          collapseAnim.start();
        }
        View panel = LayoutInflater.from(fragment.getActivity()).inflate(ResourceIds.layoutAlarmPanel, null, false);
        holder.expandLayout.addView(panel);
        holder.rowLayout.setBackgroundColor(fragment.getResources().getColor(ResourceIds.colorRowExpanded));
        ValueAnimator expandAnim = ValueAnimator.ofObject(new HeightEvaluator(holder.expandLayout), zero, expandedHeight);
        expandAnim.setDuration(250);
        expandAnim.addListener(new CompletionAnimatorListener(this, onDone));
        expandAnim.start();
      }
      else
      {
        holder.rowLayout.setBackgroundColor(fragment.getResources().getColor(ResourceIds.colorRowCollapsed));
        ValueAnimator collapseAnim = ValueAnimator.ofObject(new HeightEvaluator(holder.expandLayout), expandedHeight, zero);
        collapseAnim.setDuration(250);
        collapseAnim.addListener(new OnEndAnimatorListener(this, onDone));
        collapseAnim.start();
        // An animated collapse leaves the panel views in place while the height shrinks and skips
        // rebinding them. The non-animated collapse below removes them outright.
        bindPanel = false;
      }
    }
    else if (expand)
    {
      holder.expandLayout.removeAllViews();
      View panel = LayoutInflater.from(fragment.getActivity()).inflate(ResourceIds.layoutAlarmPanel, null, false);
      holder.expandLayout.addView(panel);
      ViewGroup.LayoutParams params = holder.expandLayout.getLayoutParams();
      params.height = expandedHeight;
      holder.expandLayout.setLayoutParams(params);
      holder.rowLayout.setBackgroundColor(fragment.getResources().getColor(ResourceIds.colorRowExpanded));
    }
    else
    {
      holder.expandLayout.removeAllViews();
      ViewGroup.LayoutParams params = holder.expandLayout.getLayoutParams();
      params.height = 0;
      holder.expandLayout.setLayoutParams(params);
      holder.rowLayout.setBackgroundColor(fragment.getResources().getColor(ResourceIds.colorRowCollapsed));
      bindPanel = false;
    }

    if (bindPanel)
    {
      ImageView panel_image1 = (ImageView)holder.expandLayout.findViewById(ResourceIds.panelFirstImage);
      ImageView panel_image2 = (ImageView)holder.expandLayout.findViewById(ResourceIds.panelSecondImage);
      ImageView panel_image3 = (ImageView)holder.expandLayout.findViewById(ResourceIds.panelThirdImage);
      LinearLayout panel_group = (LinearLayout)holder.expandLayout.findViewById(ResourceIds.panelGroupRow);
      TextView panel_group_name = (TextView)holder.expandLayout.findViewById(ResourceIds.panelGroupName);
      LinearLayout panel_tone = (LinearLayout)holder.expandLayout.findViewById(ResourceIds.panelToneRow);
      TextView panel_tone_name = (TextView)holder.expandLayout.findViewById(ResourceIds.panelToneName);
      Button panel_button1 = (Button)holder.expandLayout.findViewById(ResourceIds.panelFirstButton);
      Button panel_button2 = (Button)holder.expandLayout.findViewById(ResourceIds.panelSecondButton);

      panel_button1.setOnClickListener(new LaunchIntentClickListener(this, holder));
      panel_button2.setOnClickListener(new OpenSettingsClickListener(this, holder));
      panel_image1.setOnClickListener(new DeleteAlarmClickListener(this, holder));
      panel_image2.setOnClickListener(new ExpandClickListener(this, holder));
      panel_image3.setOnClickListener(new RemoveAlarmClickListener(this, holder));

      // Group id 0 means no group and shows the placeholder text. Any other id indexes the
      // group-name array directly.
      int groupId = AlarmUtils.alarmDb.alarmSettings[holder.alarmIndex].getIndex(AppSettings.AlarmField.group.ordinal());
      String noGroupText = fragment.getString(R.string.s_group);
      panel_group_name.setText(groupId > 0 ? AlarmUtils.alarmDb.generalSettings.getGroupNames()[groupId] : noGroupText);
      panel_group.setOnClickListener(new GroupPickerClickListener(this, groupId, holder));

      // Tone settings are indexed through toAlarmIndex rather than by the alarm index itself.
      panel_tone_name.setText(AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toAlarmIndex(holder.alarmIndex)].getValue(AppSettings.ToneField.audioName.ordinal()));
      panel_tone.setOnClickListener(new AudioPickerClickListener2(this, holder));
    }
  }

  /**
   * If any panel phase is active, switches to shrinkButtons and clears the target, the focused row
   * and the back-press hook, then returns true. With focusedRow at -1, the next redraw shrinks
   * every row's move strip plus the copy strip of row 0, and each row posts ResetToneRunnable
   * because pendingRow is -2. Returns false and changes nothing when the state is none.
   */
  public boolean startShrinkingButtons()
  {
    if (state != PanelState.none)
    {
      state = PanelState.shrinkButtons;
      pendingRow = -2;
      focusedRow = -1;
      ActivityHome.backPressRunnable = null;
      return true;
    }

    return false;
  }
  
  /**
   * Interpolation swings the animated property beyond its start and back. Until t = 0.8 it returns
   * -sin(t·π/0.8), reaching -1 at t = 0.4 and 0 at t = 0.8. After that it returns
   * 0.2·sin(t·π/0.2), peaking at 0.2 at t = 0.9 and ending at 0. With animate().scaleX(0.9f) from
   * 1.0, the scale rises to 1.1, returns to 1.0, dips to 0.98 and ends at 1.0.
   */
  private class WobbleInterpolator implements Interpolator
  {
    public WobbleInterpolator()
    {
    }

    @Override
    public float getInterpolation(float t) {
            return t < 0.8f ? (float) -Math.sin(t * Math.PI / 0.8f)
                    : (float) Math.sin(t * Math.PI / 0.2f) * 0.2f;
    }

  }
   
  /**
   * Types returned are 0 for the header and the ViewSize ordinal plus 1 for alarms. Every one must
   * stay below this count, so ViewSize can have at most three constants.
   */
  @Override
  public int getViewTypeCount() 
  {
      return 4;
  }

  @Override
  public int getItemViewType(int position) 
  {  
    // The condition position - 1 > -1 means position >= 1, so only alarm rows read mData and the
    // settings.
    int alarmIndex = position - 1 > -1 ? mData.get(position) : -1;
    return position - 1 > -1 ? AppSettings.ViewSize.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.viewSize.ordinal())].ordinal() + 1 : 0; 
  }

  /**
   * Builds one list row. Position 0 gets the header and returns early. Every other position is
   * filled from alarm mData.get(pos), has its recycled visual state reset, and then has its time,
   * details, days, icon, toggle, expansion, group header and offset note set. Finally it applies
   * either the insert-strip animations for the current PanelState, or the one-shot selection,
   * confirmation and group-toggle effects.
   */
  @Override
  public View getView(final int pos, View convertView, ViewGroup parent) 
  {
    LayoutInflater inflater = (LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    int alarmIndex = pos - 1 > -1 ? mData.get(pos) : -1;
    // A new holder is made on every call and replaces the tag. The old tag is read only to compare
    // viewSize.
    RowHolder holders = new RowHolder();
    
    if (pos - 1 > -1)
      holders.viewSize = AppSettings.ViewSize.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.viewSize.ordinal())].ordinal() + 1;
    else
    {
      holders.viewSize = 0;
      holders.alarmIndex = -1;
      holders.rowIndex = -1;
    }
    
    // Reuse existing row view?
    if (convertView == null || ((RowHolder)convertView.getTag()).viewSize != holders.viewSize)
    {
      if(holders.viewSize == 0)
      {
        convertView = inflater.inflate(ResourceIds.layoutAlarmHeader, parent, false);
      }
      else if (holders.viewSize == AppSettings.ViewSize.compact.ordinal() + 1)
      {
        convertView = inflater.inflate(ResourceIds.layoutAlarmRowCompact, parent, false);
      }
      else
      {
        convertView = inflater.inflate(ResourceIds.layoutAlarmRow, parent, false);
      }
    }
    convertView.setTag(holders);

    if (pos == 0)
    {	
      // The mute button's selected state mirrors the general muteOn setting.
      Button muteButton = (Button)convertView.findViewById(ResourceIds.headerMuteButton);
      Button settingsButton = (Button)convertView.findViewById(ResourceIds.headerSettingsButton);
      
      muteButton.setSelected(AppSettings.OnOff.values()[AlarmUtils.alarmDb.generalSettings.getIndex(AppSettings.GeneralField.muteOn.ordinal())] == AppSettings.OnOff.on);
      muteButton.setOnClickListener(new MuteClickListener(this));
      settingsButton.setOnClickListener(new OpenGeneralSettingsListener(this));
      return convertView;
    }
    
    TextView list_extra = null;
    
    // Normal rows hide the extra details line. Extra-large rows show it and keep its reference so
    // the details text can be filled in.
    if (holders.viewSize == AppSettings.ViewSize.extrLarge.ordinal() + 1)
    {
      list_extra = (TextView)convertView.findViewById(ResourceIds.rowExtra);
      list_extra.setVisibility(View.VISIBLE);
    }
    else if (holders.viewSize == AppSettings.ViewSize.normal.ordinal() + 1)
    {
      TextView list_static = (TextView)convertView.findViewById(ResourceIds.rowExtra);
      list_static.setVisibility(View.GONE);
    }
    
    TextView list_hour = null;
    TextView list_min = null;
    TextView list_ampm = null;
    
    if (holders.viewSize != AppSettings.ViewSize.compact.ordinal() + 1)
    {
      // Which time view holds the hour and which the minute depends on the layout direction.
      if (AlarmUtils.isRtl())
      {
        list_hour = (TextView)convertView.findViewById(ResourceIds.rowTimeStart);
        list_min = (TextView)convertView.findViewById(ResourceIds.rowTimeEnd);
      }
      else
      {
        list_min = (TextView)convertView.findViewById(ResourceIds.rowTimeStart);
        list_hour = (TextView)convertView.findViewById(ResourceIds.rowTimeEnd);
      }
      list_ampm = (TextView)convertView.findViewById(ResourceIds.rowAmPm);
    }
    
    TextView list_name = (TextView)convertView.findViewById(ResourceIds.rowName);   
    ImageView list_toggle = (ImageView)convertView.findViewById(ResourceIds.rowToggle);
    ImageView list_icon = (ImageView)convertView.findViewById(ResourceIds.rowIcon);
    TextView list_days = (TextView)convertView.findViewById(ResourceIds.rowDays);
    LinearLayout list_touchArea = (LinearLayout)convertView.findViewById(ResourceIds.rowTouchArea);
    RelativeLayout list_group = (RelativeLayout)convertView.findViewById(ResourceIds.rowGroupHeader);
    TextView list_group_name = (TextView)convertView.findViewById(ResourceIds.rowGroupName);
    ImageView list_group_play = (ImageView)convertView.findViewById(ResourceIds.rowGroupPlay);
    LinearLayout list_root = (LinearLayout)convertView.findViewById(ResourceIds.rowRoot);
    FrameLayout insert_copy = (FrameLayout)convertView.findViewById(ResourceIds.rowInsertAbove);
    FrameLayout insert_move = (FrameLayout)convertView.findViewById(ResourceIds.rowInsertBelow);
    TextView copy_button = (TextView)insert_copy.findViewById(ResourceIds.insertButton);
    TextView move_button = (TextView)insert_move.findViewById(ResourceIds.insertButton);
    ImageView list_drag = (ImageView)convertView.findViewById(ResourceIds.rowDrag);
    TextView list_pushed = (TextView)convertView.findViewById(ResourceIds.rowPushed);
    TextView list_tag = (TextView)convertView.findViewById(ResourceIds.rowTag);
    FrameLayout list_expand = (FrameLayout)convertView.findViewById(ResourceIds.rowExpand);
    
    holders.rowIndex = pos - 1;
    holders.alarmIndex = alarmIndex;
    holders.nameView = list_name;
    holders.hourView = list_hour;
    holders.minuteView = list_min;
    holders.ampmView = list_ampm;
    holders.iconView = list_icon;
    holders.toggleView = list_toggle;
    holders.daysView = list_days;
    holders.extraView = list_extra;
    holders.tagView = list_tag;
    holders.rowLayout = list_root;
    holders.expandLayout = list_expand;
    
    // A recycled view may still carry alpha, scale, visibility or height from an earlier insert or
    // expand animation, so all of these are reset before the row is bound.
    list_pushed.setVisibility(View.GONE);
    list_group.setVisibility(View.GONE);
    insert_copy.setVisibility(View.GONE);
    insert_move.setVisibility(View.GONE);
    list_root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    list_root.setAlpha(1.0f);
    convertView.setAlpha(1.0f);
    convertView.setScaleX(1.0f);
    convertView.setScaleY(1.0f);
    // Any old panel is removed here, and updateExpansion below re-inflates it only for the
    // expanded alarm.
    list_expand.removeAllViews();

    DateFormatSymbols symbols = new DateFormatSymbols();
    // The hour is stored in 12-hour form with a separate am/pm field and converted to 0–23. For
    // example, 12 am becomes 0, 7 am becomes 7, 12 pm stays 12 and 7 pm becomes 19. Only the
    // minute and hour are set, so the date stays today's.
    AppSettings.AmPm ampm = AppSettings.AmPm.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.amPm.ordinal())];
    int alarmHour = AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AppSettings.AlarmField.hour.ordinal());
    int alarmMinute = AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AppSettings.AlarmField.minute.ordinal());
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.MINUTE, alarmMinute);
    if (ampm == AppSettings.AmPm.am)
    {
      if (alarmHour == 12)
        calendar.set(Calendar.HOUR_OF_DAY, 0);
      else
        calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
    }
    else if (alarmHour == 12)
      calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
    else
      calendar.set(Calendar.HOUR_OF_DAY, alarmHour + 12);
    
    // In 24-hour mode both formats are the same. Otherwise the first has no day-period marker
    // (used for the snooze and pre-alarm times) and the second adds it (used in the compact name
    // line).
    SimpleDateFormat timeFormatPrint, timeFormatPrint2;
    
    if (AlarmUtils.is24HourMode(fragment.getActivity()))
    {
      timeFormatPrint = new SimpleDateFormat("HH:mm");
      timeFormatPrint2 = new SimpleDateFormat("HH:mm"); 
    }
    else
    {
      timeFormatPrint = new SimpleDateFormat("h:mm");
      timeFormatPrint2 = new SimpleDateFormat("h:mm a"); 
    }
   
    AppSettings.OnOff muteOn = AppSettings.OnOff.values()[AlarmUtils.alarmDb.generalSettings.getIndex(AppSettings.GeneralField.muteOn.ordinal())];
    
    // Compact rows fold the time into the name line, unless global mute replaces it with the muted
    // message.
    if (holders.viewSize == AppSettings.ViewSize.compact.ordinal() + 1)
    {
      if (muteOn == AppSettings.OnOff.on)
        list_name.setText(fragment.getActivity().getString(R.string.clock_time_alarm_muted));
      else
        list_name.setText(timeFormatPrint2.format(calendar.getTime()) + " " + AlarmUtils.alarmDb.alarmSettings[alarmIndex].getValue(AppSettings.AlarmField.name.ordinal()).toUpperCase());
    }
    else
    {
      list_min.setTypeface(thinFont);
      list_hour.setTypeface(lightFont);
      list_ampm.setTypeface(lightFont);
      if (list_extra != null)
        list_extra.setTypeface(thinItalicFont);
 
      if (muteOn == AppSettings.OnOff.on)
        list_name.setText(fragment.getActivity().getString(R.string.clock_time_alarm_muted));
      else
        list_name.setText(AlarmUtils.alarmDb.alarmSettings[alarmIndex].getValue(AppSettings.AlarmField.name.ordinal()).toUpperCase());

      // The colon side of the minutes flips with RTL, so minute 5 shows as ":05" or "05:".
      String minute = String.format("%d", calendar.get(Calendar.MINUTE));
      if (AlarmUtils.isRtl())
      {
        if (minute.length() == 1)
          list_min.setText(String.format("%d", 0) + minute + ":");
        else
          list_min.setText(minute + ":");
      }
      else
      {
        if (minute.length() == 1)
          list_min.setText(":" + String.format("%d", 0) + minute);
        else
          list_min.setText(":" + minute);
      }

      // In 24-hour mode the hour is zero-padded, so 7 shows as "07". In 12-hour mode it is
      // unpadded.
      if (AlarmUtils.is24HourMode(fragment.getActivity()))
      {    
        String hour24 = String.format("%d", calendar.get(Calendar.HOUR_OF_DAY));
        if (hour24.length() == 1)
          list_hour.setText(String.format("%d", 0) + hour24);
        else
          list_hour.setText(hour24);
      }
      else
      {
        // Calendar.HOUR runs from 0 to 11, so 0 (midnight or noon) is shown as 12.
        int _hour12 = calendar.get(Calendar.HOUR);
        if (_hour12 == 0)  
          _hour12 = 12;
        
        list_hour.setText(String.format("%d", _hour12));
      }

      if (AlarmUtils.is24HourMode(fragment.getActivity()))
        list_ampm.setText("");
      else
      {
        // The day-period text comes from the default locale's symbols, taking index 0 for am and 1
        // for pm, uppercased.
        String strDayPeriod = "";
        switch(ampm)
        {
          case am: 
            strDayPeriod = symbols.getAmPmStrings()[0].toUpperCase();
            break;
          case pm: 
            strDayPeriod = symbols.getAmPmStrings()[1].toUpperCase();
            break;
        }
        
        list_ampm.setText(strDayPeriod);
      }

      if (list_extra != null)
      {
        String preDetails = "";
        
        // Index into toneSettings for this alarm, obtained the same way as in updateExpansion.
        int toneIndex = AlarmUtils.alarmDb.toAlarmIndex(alarmIndex);

        if (AppSettings.OnOff.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.snoozeEnabled.ordinal())] == AppSettings.OnOff.on)
        {
          Calendar snoozeCalendar = Calendar.getInstance();
          snoozeCalendar.setTimeInMillis(calendar.getTimeInMillis());
          // The snooze end is the alarm time plus snoozeLimit minutes. For example, 7:00 with a
          // limit of 30 shows 7:30.
          snoozeCalendar.add(Calendar.MINUTE, AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AppSettings.AlarmField.snoozeLimit.ordinal()));
          preDetails += fragment.getActivity().getString(R.string.alarm_extra_snooze_until) + " " + timeFormatPrint.format(snoozeCalendar.getTime()) + ", ";
        }

        if (AppSettings.OnOff.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.preAlarmEnabled.ordinal())] == AppSettings.OnOff.on)
        {
          Calendar preCalendar = Calendar.getInstance();
          preCalendar.setTimeInMillis(calendar.getTimeInMillis());
          // The pre-alarm time is the alarm time minus preAlarmOffset minutes. For example, 7:00
          // with an offset of 10 shows 6:50.
          preCalendar.add(Calendar.MINUTE, -AlarmUtils.alarmDb.alarmSettings[alarmIndex].getInt(AppSettings.AlarmField.preAlarmOffset.ordinal()));
          preDetails += fragment.getActivity().getString(R.string.alarm_extra_pre_alarm_at) + " " + timeFormatPrint.format(preCalendar.getTime()) + ", ";      
        }
        
        // The volume part appears only when the alarm sound is enabled. A level without a case
        // leaves the value empty.
        if (AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.alarmEnabled.ordinal()) == AppSettings.OnOff.on.ordinal())
        {                                 
          String volInfo = "";
          
          AppSettings.VolumeLevel volume = AppSettings.VolumeLevel.values()[AlarmUtils.alarmDb.toneSettings[toneIndex].getIndex(AppSettings.ToneField.volume.ordinal())];
          switch (volume)
          {
            case full:
              volInfo = fragment.getActivity().getString(R.string.s_volume_full);
              break;
            case v2:
              volInfo = "2";
              break;
            case v3:
              volInfo = "3";
              break;
            case v4:
              volInfo = "4";
              break;
            case v5:
              volInfo = "5";
              break;
            case v6:
              volInfo = "6";
              break;
            case v7:
              volInfo = "7";
              break;
            case v8:
              volInfo = "8";
              break;
            case veryLow:
              volInfo = fragment.getActivity().getString(R.string.s_volume_very_low);
              break;
          }
          preDetails += fragment.getActivity().getString(R.string.alarm_extra_volume) + " " + volInfo + ", ";      
        }
        
        if (AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.alarmVibeEnabled.ordinal()) == AppSettings.OnOff.on.ordinal())
          preDetails += fragment.getActivity().getString(R.string.alarm_extra_vibration) + ", ";

        // The challenge part is built as difficulty, the challenge label and then the type,
        // followed by ", ".
        if (AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.challengeEnabled.ordinal()) == AppSettings.OnOff.on.ordinal())
        {         
          switch(AppSettings.ChallengeDifficulty.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.challengeDiff.ordinal())])
          {
            case diff1:
              preDetails += fragment.getActivity().getString(R.string.s_game_diff_1);
              break;
            case diff2:
              preDetails += fragment.getActivity().getString(R.string.s_game_diff_2);
              break;
            case diff3:
              preDetails += fragment.getActivity().getString(R.string.s_game_diff_3);
              break;
            case diff4:
              preDetails += fragment.getActivity().getString(R.string.s_game_diff_4);
              break;
          }
          
          preDetails += " " + fragment.getActivity().getString(R.string.alarm_extra_challenge) + " ";
          switch(AppSettings.ChallengeType.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.challengeType.ordinal())])
          {
            case addition:
              preDetails += fragment.getActivity().getString(R.string.s_game_type_addition);
              break;
            case equation:
              preDetails += fragment.getActivity().getString(R.string.s_game_type_equation);
              break;
            case memory:
              preDetails += fragment.getActivity().getString(R.string.s_game_type_memory);
              break;
          }
          preDetails += ", ";
        }
        // Each earlier part ends with ", ", so the last item (the tone name in capitals, or the
        // silent text) completes the list.
        if (AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.alarmEnabled.ordinal()) == AppSettings.OnOff.on.ordinal())
          list_extra.setText(preDetails + AlarmUtils.alarmDb.toneSettings[toneIndex].getValue(AppSettings.ToneField.audioName.ordinal()).toUpperCase());
        else
          list_extra.setText(preDetails + fragment.getActivity().getString(R.string.alarm_extra_silent));
      }
    }
    
    list_name.setTypeface(regularFont);
    
    String repeatInfo = "";
    // A seven-character day mask with "X" on set days. Index 0 is Sunday and index 6 is Saturday,
    // which matches the weekday and weekend patterns checked below and the idx + 1 lookup into
    // getShortWeekdays.
    String rawData = AlarmUtils.alarmDb.alarmSettings[alarmIndex].getValue(AppSettings.AlarmField.days.ordinal());

    if (rawData.equals("XXXXXXX"))
      repeatInfo = fragment.getActivity().getString(R.string.alarm_every_day);
    else if (rawData.equals(".XXXXX."))
      repeatInfo = fragment.getActivity().getString(R.string.alarm_weekdays);
    else if (rawData.equals("X.....X"))
      repeatInfo = fragment.getActivity().getString(R.string.alarm_weekends);
    else
    {
      int alarmRange = 7;
      boolean firstDay = AlarmUtils.startsWeekOnSunday();
      
      for (int i = 0; i < alarmRange; i++)
      {
        int idx;
        // For weeks starting on Monday, loop steps 0–5 map to indices 1–6 and step 6 maps to 0, so
        // Sunday is listed last.
        if (!firstDay)
          idx = i == 6 ? 0 : i + 1;
        else
          idx = i;

        if (rawData.substring(idx, idx + 1).equals("X"))
        {
          // Two spaces go before every listed day except the one at loop step 0.
          if (i > 0)
            repeatInfo += "  ";
         
          // Sunday and Saturday are shown in lower case and the other days in upper case.
          if (idx == 0 || idx == 6)
            repeatInfo += symbols.getShortWeekdays()[idx + 1].toLowerCase(Locale.getDefault());
          else
            repeatInfo += symbols.getShortWeekdays()[idx + 1].toUpperCase(Locale.getDefault());
        }
      }
    }
    
    list_days.setTypeface(lightFont);
    list_days.setText(repeatInfo);
    
    int[] graphics = new int[] { ResourceIds.alarmGraphic1, ResourceIds.alarmGraphic2, ResourceIds.alarmGraphic3, ResourceIds.alarmGraphic4, ResourceIds.alarmGraphic5, ResourceIds.alarmGraphic6 };
    // The stored graphic index must be 0–5 to fit this six-entry table.
    list_icon.setImageResource(graphics[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.graphic.ordinal())]);
    AppSettings.OnOff onOff = AppSettings.OnOff.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.onOff.ordinal())];

    // Applied without animation. This also writes back the same onOff value it just read.
    switch (onOff)
    {
      case on: applyToggleState(holders, true, alarmIndex, false); break;
      case off: applyToggleState(holders, false, alarmIndex, false); break;
    }

    list_toggle.setOnClickListener(new AlarmToggleClickListener(this, alarmIndex, list_pushed, holders));
    list_touchArea.setOnTouchListener(new AlarmExpandTouchListener(this, list_drag, alarmIndex, holders));

    // Only the alarm whose index equals the stored alarmNumExpanded is drawn expanded, without
    // animation.
    if (AlarmUtils.alarmDb.generalSettings.getInt(AppSettings.GeneralField.alarmNumExpanded.ordinal()) == alarmIndex)
      updateExpansion(holders, true, -1, false, null);
    else
      updateExpansion(holders, false, -1, false, null);
    
    int groupId = AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.group.ordinal());
    String groupName = groupId != 0 ? AlarmUtils.alarmDb.generalSettings.getGroupNames()[groupId] : "";
    boolean hide = true;
    
    // A group header shows above the first alarm when it is in a group. Further down, it shows
    // only when the alarm's group is nonzero and differs from the previous row's group, so one
    // header tops each run of grouped alarms.
    if (pos == 1)
      hide = groupId != 0 ? false : true; // first alarm and not in group so no heading
    else
    {
      int prevAlarmIndex = mData.get(pos - 1);
      
      if (groupId != AlarmUtils.alarmDb.alarmSettings[prevAlarmIndex].getIndex(AppSettings.AlarmField.group.ordinal()) && groupId != 0)
        hide = false; // alarm in group which is different from previous alarm so show header
    }
    
    if (hide)
      list_group.setVisibility(View.GONE);
    else
    {
      list_group.setVisibility(View.VISIBLE);
      list_group_name.setTypeface(regularFont);
      list_group_name.setText(groupName.toUpperCase());
      list_group.setOnClickListener(new GroupMenuClickListener(this, list_group_play, groupId, groupName));  	
    }

    // A positive temporary offset shows "pushed back", and a negative one shows "pulled forward",
    // using its magnitude for the minute plural. Otherwise, while the skip time is still ahead,
    // "skipped" shows and a list refresh is posted for one second after that time passes.
    AlarmBase alarmObject = AlarmUtils.alarmRegistry.alarms[alarmIndex];
    if (alarmObject.getTempOffset() > 0)
    {
      list_pushed.setText(String.format(fragment.getActivity().getString(R.string.alarm_pushed_back_by_x), fragment.getActivity().getResources().getQuantityString(R.plurals.clock_time_x_minutes, (int)alarmObject.getTempOffset(), (int)alarmObject.getTempOffset())));
      list_pushed.setVisibility(View.VISIBLE);
    }
    else if (alarmObject.getTempOffset() < 0)
    {
      list_pushed.setText(String.format(fragment.getActivity().getString(R.string.alarm_pulled_forward_by_x), fragment.getActivity().getResources().getQuantityString(R.plurals.clock_time_x_minutes, -(int)alarmObject.getTempOffset(), -(int)alarmObject.getTempOffset())));
      list_pushed.setVisibility(View.VISIBLE);
    }
    else if (alarmObject.getLastDisableTime() > System.currentTimeMillis())
    {
      list_pushed.setText(fragment.getActivity().getString(R.string.alarm_skipped));
      list_pushed.setVisibility(View.VISIBLE);
      NotifyDataSetRunnable updateList = new NotifyDataSetRunnable(this); 
      list_pushed.removeCallbacks(updateList);
      list_pushed.postDelayed(updateList, alarmObject.getLastDisableTime() - System.currentTimeMillis() + 1000);
    }

    // Insert-strip mode. Strips are labelled and wired only in the three button phases, while the
    // height and alpha animations depend on the exact phase.
    if (action != ItemAction.none)
    {
      if (state == PanelState.expandButtons || state == PanelState.waitingForInput || state == PanelState.shrinkButtons)
      {
        String buttonText = "";

        switch(action)
        {
          case copy: buttonText = fragment.getString(R.string.insert_alarm_copy);  break;
          case move: buttonText = fragment.getString(R.string.insert_alarm_move);  break;
        }

        // The move strip goes below each row except the focused row and the one just before it.
        // Its tag is the row index, the slot after which the alarm goes.
        if (pos - 1 != focusedRow && pos - 1 != focusedRow - 1)
        {
          move_button.setTag(pos - 1);
          move_button.setText(buttonText);
          insert_move.setVisibility(View.VISIBLE);
          // Random start delays of up to 750 ms (up to 1500 ms for the copy strip) stagger the
          // strip animations across rows.
          move_button.postDelayed(new AnimationStarter(this, move_button), (long) (Math.random() * 750.0));
        }

        // Only the first row gets the strip above it, tagged pos - 2 = -1 to mean before row 0,
        // and not when the first row is itself the focused one.
        if (pos - 1 == 0 && focusedRow != 0)
        {
          copy_button.setTag(pos - 2);
          copy_button.setText(buttonText);
          insert_copy.setVisibility(View.VISIBLE);
          copy_button.postDelayed(new AnimationStarter2(this, copy_button), (long) (Math.random() * 1500.0));
        }

        InsertButtonClickListener insertClickListener = new InsertButtonClickListener(this);
        move_button.setOnClickListener(insertClickListener);
        copy_button.setOnClickListener(insertClickListener);
      }

      // Converts 60 dp to pixels with rounding. For example, density 2.0 gives 120.5, truncated to
      // 120.
      int targetHeight = (int)(fragment.getResources().getDisplayMetrics().density * 60.0f + 0.5);  // fixed height of 60dp
    
      switch (state)
      {
        case expandButtons:
          if (pos - 1 != focusedRow && pos - 1 != focusedRow - 1)
          {
            ValueAnimator anim = ValueAnimator.ofObject(new HeightEvaluator(insert_move), 0, targetHeight);
            anim.setDuration(500);
            anim.start();
          }

          if (pos - 1 == 0 && focusedRow != 0)
          {
            ValueAnimator anim = ValueAnimator.ofObject(new HeightEvaluator(insert_copy), 0, targetHeight);
            anim.setDuration(500);
            anim.start();
          }

          if (pos - 1 == focusedRow)
            ObjectAnimator.ofFloat(list_root, "alpha", 1.0f, 0.25f).setDuration(1000).start();

          // Posts InputStateRunnable 500 ms after binding, matching the 500 ms strip growth, and
          // installs a back-press handler for this phase.
          InputStateRunnable inputState = new InputStateRunnable(this); 
          convertView.removeCallbacks(inputState);
          convertView.postDelayed(inputState, 500);
          ActivityHome.backPressRunnable = new AlarmAdapterRefreshRunnable(this);
          break;
        case shrinkButtons:
          ActivityHome.backPressRunnable = null;
          if (pos - 1 != focusedRow && pos - 1 != focusedRow - 1)
          {
            ValueAnimator anim = ValueAnimator.ofObject(new HeightEvaluator(insert_move), targetHeight, 0);
            anim.setDuration(300);
            anim.start();
          }

          if (pos - 1 == 0 && focusedRow != 0)
          {
            ValueAnimator anim = ValueAnimator.ofObject(new HeightEvaluator(insert_copy), targetHeight, 0);
            anim.setDuration(300);
            anim.start();
          }

          AlarmMoveRunnable moveAlarm = new AlarmMoveRunnable(this);
          // The focused row collapses through a pre-draw listener that is handed moveAlarm. Other
          // rows post moveAlarm after 300 ms if a target was chosen, or ResetToneRunnable if not.
          if (pos - 1 == focusedRow)
            list_root.getViewTreeObserver().addOnPreDrawListener(new CollapseOnPreDraw2(this, list_root, convertView, moveAlarm));
          else
          {
            convertView.removeCallbacks(moveAlarm);
          
            if (pendingRow > -2)
              convertView.postDelayed(moveAlarm, 300);
            else
              convertView.postDelayed(new ResetToneRunnable(this), 300);
          }
          break;
        case waitingForInput:
          if (pos - 1 == focusedRow)
            list_root.setAlpha(0.25f);
          break;
        case expandNewAlarm:
          // The new alarm sits at row pendingRow + 1. For example, target -1 (above the first row)
          // puts it at row 0. Binding that row ends the whole insert mode.
          if (pos - 1 == pendingRow + 1)
          {
            ObjectAnimator.ofFloat(list_root, "alpha", 0.0f, 1.0f).setDuration(500).start();
            list_root.getViewTreeObserver().addOnPreDrawListener(new ExpandOnPreDraw(this, list_root));
            action = ItemAction.none;
            state = PanelState.none;
          }
          break;
        case shrinkOldAlarm:
          // Same split as shrinkButtons: the focused row collapses through a pre-draw listener and
          // the others post the shrink runnable after 500 ms.
          ShrinkRunnable shrinkAlarm = new ShrinkRunnable(this);
          if (pos - 1 == focusedRow)
             list_root.getViewTreeObserver().addOnPreDrawListener(new CollapseOnPreDraw2(this, list_root, convertView, shrinkAlarm));
           else
           {
             convertView.removeCallbacks(shrinkAlarm);
             convertView.postDelayed(shrinkAlarm, 500);
           }
          break;
      }
    }
    else
    {
      boolean showRatingPopup = false;

      // A one-shot zoom-in for the row at AlarmsFragment.selectedPosition. The row starts at 0.1
      // alpha and 0.7 scale and grows over 700 ms. Clearing the static fields keeps later redraws
      // from repeating it.
      if (pos - 1 == AlarmsFragment.selectedPosition)
      {
        AlarmsFragment.selectedPosition = -1;
        AlarmsFragment.selectedAlarmId = -1;
      
        showRatingPopup = true;

        convertView.setAlpha(0.1f);
        convertView.setScaleX(0.7f);
        convertView.setScaleY(0.7f);
        convertView.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setStartDelay(50).setDuration(700).setListener(new ViewResetListener(this, convertView)).start();
      }
    
      Toast toast = null;
    
      // selectedAlarmId is the alarm index, or the alarm index plus 1000 for the clickCreate case.
      // For alarm 3, an id of 3 wobbles the row and shows either the "set" toast or the "alarm
      // off" dialog, while 1003 only wobbles it.
      if (alarmIndex == AlarmsFragment.selectedAlarmId || alarmIndex + 1000 == AlarmsFragment.selectedAlarmId)
      {
        boolean clickCreate = AlarmsFragment.selectedAlarmId >= 1000;
        AlarmsFragment.selectedAlarmId = -1;
        convertView.animate().scaleX(0.9f).scaleY(0.9f).setInterpolator(new WobbleInterpolator()).setDuration(400).start();

        if (clickCreate == false)
        {   
          if (AppSettings.OnOff.values()[AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.onOff.ordinal())] != AppSettings.OnOff.off)
          {
            toast = AlarmUtils.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.alarm_set), false, true);
            showRatingPopup = true;
          }
          else
          {
            AlertDialog errorDialog = new AlertDialog.Builder(fragment.getActivity()).create();
            errorDialog.setTitle(fragment.getActivity().getString(R.string.dialog_warning)); 
            errorDialog.setMessage(fragment.getActivity().getString(R.string.dialog_alarm_off));   
            errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, fragment.getActivity().getString(android.R.string.ok), new DialogNoOpListener(this));
            errorDialog.show();
          }
        }//if (clickCreate == false)
      }

      // Group toggles override the rating popup, even one requested by the selection branches
      // above.
      if (pendingGroupId != -1)
      {
        if (AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(AppSettings.AlarmField.group.ordinal()) == pendingGroupId)
        {
          applyToggleState(holders, pendingGroupState, alarmIndex, false);
          convertView.animate().scaleX(0.9f).scaleY(0.9f).setInterpolator(new WobbleInterpolator()).setDuration(400).start();
        }
        showRatingPopup = false;
      }
    
      if (showRatingPopup == true)
      {
        // Shown 400 ms after binding. The toast passed in is null unless the "alarm set" toast was
        // shown above.
        convertView.postDelayed(new RatingToastRunnable(this, toast), 400);
      }
    }
    
    return convertView;
  }//AlarmListAdapter.getView(
}
