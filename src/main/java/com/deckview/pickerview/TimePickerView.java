/*
 * Six wheels for year, month, day, hour, minute and second, with years running from the range's
 * start year to its end year. Hours, minutes and seconds get fixed ranges once. After setDate or
 * any wheel change, refreshRanges narrows the months to the range's ends in the first and last
 * year, and the days to the chosen month's length and the range's ends. Hidden wheels keep their
 * values, and confirm still reads them when it builds the reported moment from all six.
 */
package com.deckview.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date/time picker dialog: wheels for year, month, day, hour, minute and second (each shown or
 * not as the type says), kept inside the range dates, and the days always those of the chosen
 * month. Confirm reports the picked moment.
 */
public class TimePickerView extends BasePickerView {

    /**
     * With no range given, the wheels run from 1 Jan 1900 to 1 Jan 2100, so the year 2100 offers
     * only January and only its first day.
     */
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final OnTimeSelectListener mListener;
    private final Calendar mStart;
    private final Calendar mEnd;
    /**
     * Per wheel: null when labels are centred, otherwise the label text (empty when there is
     * none), placed after every value.
     */
    private final String[] mSuffixes = new String[6];
    private final NumberPicker[] mPickers = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        super(builder);
        mListener = builder.mListener;
        mStart = builder.mStartDate != null ? builder.mStartDate : yearStart(DEFAULT_START_YEAR);
        mEnd = builder.mEndDate != null ? builder.mEndDate : yearStart(DEFAULT_END_YEAR);
        NumberPicker.OnValueChangeListener refresh = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshRanges();
            }
        };
        for (int i = 0; i < 6; i++) {
            // A null label counts as empty. setType must supply at least six flags, one per wheel.
            String label = builder.mLabels[i] == null ? "" : builder.mLabels[i];
            // The centred label goes beside a wheel only when that wheel is shown.
            mPickers[i] = addWheel(builder.mIsCenterLabel && builder.mType[i] ? label : null);
            mSuffixes[i] = builder.mIsCenterLabel ? null : label;
            mPickers[i].setOnValueChangedListener(refresh);
            if (!builder.mType[i]) {
                mPickers[i].setVisibility(View.GONE);
            }
        }
        // The time wheels need their ranges before setDate, because setDate only sets their
        // values.
        setRange(mPickers[3], 0, 23, mSuffixes[3]);
        setRange(mPickers[4], 0, 59, mSuffixes[4]);
        setRange(mPickers[5], 0, 59, mSuffixes[5]);
        setDate(builder.mDate != null ? builder.mDate : Calendar.getInstance());
    }

    private static Calendar yearStart(int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so the result is midnight on 1 January of that year in the
        // default time zone.
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        return calendar;
    }

    /**
     * Moves the wheels to date, clamped into the range.
     */
    public void setDate(Calendar date) {
        // Dates are compared as full moments, so a date before the start takes all six fields,
        // time included, from the start.
        Calendar clamped = date;
        if (date.before(mStart)) clamped = mStart;
        if (date.after(mEnd)) clamped = mEnd;
        setRange(mPickers[0], mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), mSuffixes[0]);
        mPickers[0].setValue(clamped.get(Calendar.YEAR));
        // Month and day first get their widest ranges so any clamped value can be set;
        // refreshRanges then narrows them.
        setRange(mPickers[1], 1, 12, mSuffixes[1]);
        mPickers[1].setValue(clamped.get(Calendar.MONTH) + 1);
        setRange(mPickers[2], 1, 31, mSuffixes[2]);
        mPickers[2].setValue(clamped.get(Calendar.DAY_OF_MONTH));
        mPickers[3].setValue(clamped.get(Calendar.HOUR_OF_DAY));
        mPickers[4].setValue(clamped.get(Calendar.MINUTE));
        mPickers[5].setValue(clamped.get(Calendar.SECOND));
        refreshRanges();
    }

    /**
     * Months and days offered follow the chosen year and month and the range's ends.
     */
    private void refreshRanges() {
        int year = mPickers[0].getValue();
        int startYear = mStart.get(Calendar.YEAR);
        int endYear = mEnd.get(Calendar.YEAR);
        int startMonth = mStart.get(Calendar.MONTH) + 1;
        int endMonth = mEnd.get(Calendar.MONTH) + 1;
        // Example: with a range of 15 Mar 2020 to 10 Jun 2021, year 2020 offers months 3..12, year
        // 2021 offers 1..6, and any year between offers 1..12.
        setRange(mPickers[1], year == startYear ? startMonth : 1, year == endYear ? endMonth : 12, mSuffixes[1]);
        // Read after setRange, so this is the month already clamped into the new bounds.
        int month = mPickers[1].getValue();
        Calendar monthStart = Calendar.getInstance();
        monthStart.clear();
        monthStart.set(year, month - 1, 1);
        // With the same range, March 2020 starts at day 15 and June 2021 stops at day 10.
        int minDay = year == startYear && month == startMonth ? mStart.get(Calendar.DAY_OF_MONTH) : 1;
        // The chosen month's real length, e.g. 29 for February 2024 and 28 for February 2023.
        int maxDay = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == endYear && month == endMonth) {
            maxDay = Math.min(maxDay, mEnd.get(Calendar.DAY_OF_MONTH));
        }
        // The day wheel keeps its value where it fits, so day 31 becomes 30 when the month changes
        // to April.
        setRange(mPickers[2], minDay, maxDay, mSuffixes[2]);
    }

    @Override
    protected void onConfirm(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The wheel holds months as 1..12 but Calendar counts them from 0, hence the -1. The
        // earlier clear() leaves milliseconds at 0.
        calendar.set(mPickers[0].getValue(), mPickers[1].getValue() - 1, mPickers[2].getValue(),
                mPickers[3].getValue(), mPickers[4].getValue(), mPickers[5].getValue());
        if (mListener != null) {
            mListener.onTimeSelect(calendar.getTime(), v);
        }
    }

    @Override
    protected void onCancel() {
        if (mListener != null) {
            mListener.cancel();
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);

        default void cancel() {
        }
    }

    public static class Builder extends BaseBuilder<Builder> {
        private final OnTimeSelectListener mListener;
        private boolean[] mType = {true, true, true, true, true, true};
        private String[] mLabels = new String[6];
        private boolean mIsCenterLabel = true;
        private Calendar mDate;
        private Calendar mStartDate;
        private Calendar mEndDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            mListener = listener;
        }

        /**
         * Which of year, month, day, hour, minute, second get a wheel.
         */
        public Builder setType(boolean[] type) {
            mType = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            mLabels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /**
         * true: each label stands once beside its wheel; false: it follows every value.
         */
        public Builder isCenterLabel(boolean isCenterLabel) {
            mIsCenterLabel = isCenterLabel;
            return this;
        }

        /**
         * Text size of the wheels in px.
         */
        public Builder setContentSize(int contentSize) {
            mContentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            mDate = date;
            return this;
        }

        /**
         * Either end may be null, and that end then falls back to its default start of year.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            mStartDate = startDate;
            mEndDate = endDate;
            return this;
        }

        /**
         * The picker shows in its own dialog window, so there is no view to attach it to.
         */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
