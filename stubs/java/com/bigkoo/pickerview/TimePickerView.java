/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served on Maven Central): the
 * date picker the screens build with TimePickerView.Builder. It hands on to the platform's
 * android.app.DatePickerDialog. The builder's look-and-feel setters are stored and ignored; the
 * initial date (setDate) and the range (setRangDate) are applied to the dialog's DatePicker.
 */
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    /**
     * Called with the picked date and the view that was passed to show(View).
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Context context;
    private final OnTimeSelectListener timeSelectListener;
    private Calendar date;
    private final Calendar startDate;
    private final Calendar endDate;

    private TimePickerView(Builder builder) {
        this.context = builder.context;
        this.timeSelectListener = builder.timeSelectListener;
        this.date = builder.date;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
    }

    /**
     * The date the dialog opens on; null means today.
     */
    public void setDate(Calendar date) {
        this.date = date;
    }

    /**
     * Opens the date dialog. The picked day keeps the initial date's time of day.
     */
    public void show(final View v) {
        final Calendar picked = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                picked.set(year, month, dayOfMonth);
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(picked.getTime(), v);
                }
            }
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        if (startDate != null) {
            dialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            dialog.getDatePicker().setMaxDate(endDate.getTimeInMillis());
        }
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        // Appearance options: kept, but the platform dialog draws itself.
        private boolean[] type;
        private String[] labels;
        private boolean centerLabel;
        private int dividerColor;
        private int textColorCenter;
        private int textColorOut;
        private int contentSize;
        private float lineSpacingMultiplier;
        private int[] textXOffset;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /**
         * year, month, day, hours, minutes, seconds; only the date part is offered.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setTextColorOut(int textColorOut) {
            this.textColorOut = textColorOut;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public Builder setTextXOffset(int xoffsetYear, int xoffsetMonth, int xoffsetDay,
                                      int xoffsetHours, int xoffsetMins, int xoffsetSeconds) {
            this.textXOffset = new int[]{xoffsetYear, xoffsetMonth, xoffsetDay,
                    xoffsetHours, xoffsetMins, xoffsetSeconds};
            return this;
        }

        /**
         * Earliest and latest selectable dates.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * Non-dialog mode container; null (the only value used) means a dialog.
         */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
