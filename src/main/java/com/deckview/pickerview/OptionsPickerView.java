/*
 * Cascading picker over up to three wheels built from lists. setPicker stores the lists and hides
 * a wheel whose level is null, and every wheel change sends the wheels below it back to their
 * first entry and refills all three from the current indexes. The second wheel shows the sub-list
 * at the first wheel's index and the third the sub-list at both indexes; a missing sub-list leaves
 * its wheel with one blank row. Confirm gives the listener the three indexes, with 0 for an unused
 * level.
 */
package com.deckview.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker dialog over one to three cascading lists: the second wheel offers the sub-list of the
 * first wheel's choice, the third the sub-list of the second's. Confirm reports the three chosen
 * indexes (0 for a wheel that is not used).
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener mListener;
    private final NumberPicker[] mPickers = new NumberPicker[3];
    /**
     * Never null, because setPicker swaps a null first list for an empty one.
     */
    private List<T> mOptions1Items = new ArrayList<>();
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;

    private OptionsPickerView(Builder builder) {
        super(builder);
        mListener = builder.mListener;
        NumberPicker.OnValueChangeListener cascade = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new first choice starts the second wheel at its top entry. The reset comes
                // before refreshWheels, which keeps a wheel's index as long as it still fits the
                // new sub-list.
                if (picker == mPickers[0]) {
                    mPickers[1].setValue(0);
                }
                // Any change above the third wheel resets it too, so moving the second wheel from
                // 2 to 3 shows entry 0 of the new third list.
                if (picker != mPickers[2]) {
                    mPickers[2].setValue(0);
                }
                refreshWheels();
            }
        };
        for (int i = 0; i < 3; i++) {
            mPickers[i] = addWheel(null);
            mPickers[i].setOnValueChangedListener(cascade);
        }
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items == null ? new ArrayList<T>() : options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        // Visibility follows whether a level list was passed, not its size: a non-null empty list
        // leaves a visible wheel with one blank row.
        mPickers[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        mPickers[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        refreshWheels();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        // Each level is filled from the one above before its index is applied.
        showItems(mPickers[0], mOptions1Items);
        mPickers[0].setValue(option1);
        showItems(mPickers[1], level2());
        mPickers[1].setValue(option2);
        showItems(mPickers[2], level3());
        mPickers[2].setValue(option3);
    }

    /**
     * Null when there is no second level or the first index is past its end, e.g. four first-level
     * items but only three sub-lists, with the first wheel at 3.
     */
    private List<T> level2() {
        int option1 = mPickers[0].getValue();
        return mOptions2Items == null || option1 >= mOptions2Items.size() ? null : mOptions2Items.get(option1);
    }

    private List<T> level3() {
        int option1 = mPickers[0].getValue();
        int option2 = mPickers[1].getValue();
        if (mOptions3Items == null || option1 >= mOptions3Items.size()) return null;
        List<List<T>> cities = mOptions3Items.get(option1);
        return cities == null || option2 >= cities.size() ? null : cities.get(option2);
    }

    private void refreshWheels() {
        showItems(mPickers[0], mOptions1Items);
        showItems(mPickers[1], level2());
        showItems(mPickers[2], level3());
    }

    /**
     * Puts the items' texts on the wheel, keeping its index where it is still in range; an empty
     * list shows one blank row.
     */
    private static <E> void showItems(NumberPicker wheel, List<E> items) {
        // Null and empty lists both count as 0 items, and the array keeps at least one slot, so
        // the range is never 0..-1.
        int count = items == null ? 0 : items.size();
        String[] shown = new String[Math.max(1, count)];
        shown[0] = "";
        for (int i = 0; i < count; i++) {
            shown[i] = String.valueOf(items.get(i));
        }
        // Clamps the old index into the new list, e.g. index 4 on a list of 3 items becomes 2.
        int value = Math.min(wheel.getValue(), shown.length - 1);
        // The old texts are cleared before the bounds move, so the wheel never pairs its range
        // with a text array of a different length.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(false);
    }

    @Override
    protected void onConfirm(View v) {
        if (mListener != null) {
            // A hidden level's wheel still holds the index of its blank row, so 0 is reported for
            // it instead.
            mListener.onOptionsSelect(mPickers[0].getValue(),
                    mOptions2Items == null ? 0 : mPickers[1].getValue(),
                    mOptions3Items == null ? 0 : mPickers[2].getValue(), v);
        }
    }

    @Override
    protected void onCancel() {
        if (mListener != null) {
            mListener.cancel();
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);

        default void cancel() {
        }
    }

    public static class Builder extends BaseBuilder<Builder> {
        private final OnOptionsSelectListener mListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            mListener = listener;
        }

        /**
         * Text size of the wheels in px.
         */
        public Builder setContentTextSize(int contentTextSize) {
            mContentSize = contentTextSize;
            return this;
        }

        /**
         * Height of the wheels' rows, as a multiple of their text size.
         */
        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            // Used only from Android 10 on and only when above 0: each row is then this multiple
            // of the text size, but never under 48dp.
            mLineSpacing = lineSpacingMultiplier;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
