/*
 * Shows the mini-app picker dialogs and reports the user's choice back through ICallback.
 * showPicker parses the JSON parameters and dispatches on mode to a single-item selector, an
 * hour-minute picker, a date picker or a three-level region picker. The time and date pickers
 * parse their initial value with parseTime and parseDate and zero-pad results with
 * toTwoDigitString. The region picker loads region data on a worker thread, flattens it with
 * buildRegionLists, and then builds the dialog on the main thread. Each picker calls onSuccess
 * with a result or index, and onCancel from its cancel control.
 */
package com.cyvenor.diana.sdk.ui.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.error.page.UiApiError;
import com.cyvenor.diana.sdk.api.params.ShowPickerParams;
import com.cyvenor.diana.sdk.api.result.ShowDatePickerResult;
import com.cyvenor.diana.sdk.api.result.ShowRegionPickerResult;
import com.cyvenor.diana.sdk.api.result.ShowTimePickerResult;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.ui.picker.builder.OptionsPickerBuilder;
import com.cyvenor.diana.sdk.ui.picker.builder.TimePickerBuilder;
import com.cyvenor.diana.sdk.ui.picker.configure.PickerOptions;
import com.cyvenor.diana.sdk.ui.picker.listener.OnOptionsSelectListener;
import com.cyvenor.diana.sdk.ui.picker.listener.OnTimeSelectChangeListener;
import com.cyvenor.diana.sdk.ui.picker.listener.OnTimeSelectListener;
import com.cyvenor.diana.sdk.ui.picker.model.Area;
import com.cyvenor.diana.sdk.ui.picker.model.City;
import com.cyvenor.diana.sdk.ui.picker.model.Province;
import com.cyvenor.diana.sdk.ui.picker.model.Region;
import com.cyvenor.diana.sdk.ui.picker.utils.RegionAssets;
import com.cyvenor.diana.sdk.ui.picker.view.OptionsPickerView;
import com.cyvenor.diana.sdk.ui.picker.view.SingleItemPickerView;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickerManager {

    /**
     * Lazily created by getInstance with a double check under the class lock; the field is also
     * publicly assignable.
     */
    public static volatile PickerManager instance;

    public static PickerManager getInstance() {
        if (instance == null) {
            synchronized (PickerManager.class) {
                if (instance == null) {
                    instance = new PickerManager();
                }
            }
        }
        return instance;
    }

    public void showPicker(Context context, String params, ICallback callback) {
        MiniLog.debug("PickerManager", "showPicker : " + params);
        ShowPickerParams showPickerParams = MiniAppJson.fromJson(params, ShowPickerParams.class);
        // Unparseable JSON is reported as a parameter error. An empty or unknown mode returns
        // without calling the callback at all.
        if (showPickerParams == null) {
            callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL);
            return;
        }
        String mode = showPickerParams.getMode();
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        // Exceptions thrown while building a picker are logged and not forwarded to the callback.
        try {
            switch (mode) {
                case "selector":
                    showSelectorPicker(context, showPickerParams, callback);
                    break;
                case "time":
                    showTimePicker(context, showPickerParams, callback);
                    break;
                case "date":
                    showDatePicker(context, showPickerParams, callback);
                    break;
                case "region":
                    showRegionPicker(context, showPickerParams, callback);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    public final void showSelectorPicker(Context context, @NonNull ShowPickerParams showPickerParams, ICallback callback) {
        List<String> range = showPickerParams.getRange();
        // A null or empty range is rejected before any view is built.
        if (range == null || range.isEmpty()) {
            callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL);
            return;
        }
        PickerOptions pickerOptions = new PickerOptions(3);
        pickerOptions.context = context;
        pickerOptions.isDialog = true;
        pickerOptions.dividerColor = context.getResources().getColor(R.color.diana_picker_divider_color);
        final SingleItemPickerView pickerView = new SingleItemPickerView(pickerOptions);

        // The success value is the clicked position in range, not its text; the view is dismissed
        // right after reporting it.
        pickerView.setOnItemClickListener(new SingleItemPickerView.SelectItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                callback.onSuccess(position);
                pickerView.dismiss();
            }
        });

        // Cancel only forwards to the callback and does not dismiss the view here.
        pickerView.setOnCancelListener(new SingleItemPickerView.OnCancelListener() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
        pickerView.setItems(range);
        pickerView.show();
    }

    /**
     * Lookup table for single-digit values, so toTwoDigitString can zero-pad them without
     * formatting.
     */
    public final static String[] TWO_DIGIT_STRINGS = new String[]{
            "00", "01", "02", "03", "04", "05", "06", "07", "08", "09"};

    /**
     * Static bridge used by the listeners below; it forwards to toTwoDigitString on the given
     * instance.
     */
    public static String formatTimeUnit(PickerManager manager, int unit) {
        return manager.toTwoDigitString(unit);
    }

    public final void showTimePicker(Context context, @NonNull ShowPickerParams showPickerParams, ICallback callback) {
        // Only a String value is used as the initial time; anything else leaves time null, and
        // parseTime then falls back to now.
        Object timeObj = showPickerParams.getValue();
        String time = null;
        if (timeObj instanceof String) {
            time = (String) timeObj;
        }
        TimePickerBuilder builder = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                ShowTimePickerResult result = new ShowTimePickerResult();
                // Hour and minute are zero-padded, so a pick of 9:05 is reported as hour "09" and
                // minutes "05".
                result.setHour(formatTimeUnit(PickerManager.this, calendar.get(Calendar.HOUR_OF_DAY)));
                result.setMinutes(formatTimeUnit(PickerManager.this, calendar.get(Calendar.MINUTE)));
                callback.onSuccess(result);
                MiniLog.debug("PickerManager", "showTimePicker : " + result);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        });
        // Only the last two of the five column flags are enabled, and the handler above reads back
        // only hour and minute.
        builder
                .setType(new boolean[]{false, false, false, true, true})
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onCancel();
                    }
                })
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(3.0F)
                .setCyclic(false)
                .setDate(parseTime(time))
                .build()
                .show();
    }

    public final void showDatePicker(Context context, @NonNull ShowPickerParams showPickerParams, ICallback callback) {
        Object dateObject = showPickerParams.getValue();
        String timeStr = null;
        if (dateObject instanceof String) {
            timeStr = (String) dateObject;
        }
        String fields = showPickerParams.getFields();
        // "year" enables only the first flag, "month" the first two, and "day" or any other value,
        // including null, the first three.
        boolean[] type = null;
        if (TextUtils.equals(fields, "year")) {
            type = new boolean[]{true, false, false, false, false};
        } else if (TextUtils.equals(fields, "month")) {
            type = new boolean[]{true, true, false, false, false};
        } else if (TextUtils.equals(fields, "day")) {
            type = new boolean[]{true, true, true, false, false};
        } else {
            // default day
            type = new boolean[]{true, true, true, false, false};
        }
        String startStr = showPickerParams.getStart();
        String endStr = showPickerParams.getEnd();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Bounds are '-'-separated strings with a one-based month, converted to Calendar's
        // zero-based month. An empty bound stays at the current moment, while a malformed one,
        // with too few parts or non-numeric fields, becomes null before it is passed to
        // setRangeDate.
        if (!TextUtils.isEmpty(startStr)) {
            try {
                String[] ymd = startStr.split("-");
                startDate.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
            } catch (Exception e) {
                startDate = null;
            }
        }
        if (!TextUtils.isEmpty(endStr)) {
            try {
                String[] ymd = endStr.split("-");
                endDate.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
            } catch (Exception e) {
                endDate = null;
            }
        }
        TimePickerBuilder builder = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                ShowDatePickerResult result = new ShowDatePickerResult();
                // The month is made one-based again before padding, so Calendar month index 2 is
                // reported as "03"; the year is not padded.
                result.setYear(String.valueOf(calendar.get(Calendar.YEAR)));
                result.setMonth(formatTimeUnit(PickerManager.this, calendar.get(Calendar.MONTH) + 1));
                result.setDay(formatTimeUnit(PickerManager.this, calendar.get(Calendar.DAY_OF_MONTH)));
                callback.onSuccess(result);
                MiniLog.debug("PickerManager", "showDatePicker : " + result);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        });
        builder
                .setType(type)
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onCancel();
                    }
                })
                .setRangeDate(startDate, endDate)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(3.0F)
                .setDate(parseDate(timeStr))
                .setCyclic(false)
                .build()
                .show();
    }

    public final void showRegionPicker(Context context, @NonNull ShowPickerParams showPickerParams, ICallback callback) {
        // Loading and list building run on the worker executor; the picker itself is created
        // afterwards on the main thread.
        MiniAppProcess.getInstance().getExecutors().getWorkerExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<Province> mProvinceBeans = RegionAssets.getProvinces();
                // Parsed data is cached in RegionAssets, so the zip asset is read and parsed only
                // while that cache is null or empty.
                if (mProvinceBeans == null || mProvinceBeans.isEmpty()) {
                    mProvinceBeans = MiniAppJson.fromJsonList(RegionAssets.readAssetZip(context, "region3.0.zip"), Province.class);
                    RegionAssets.setProvinces(mProvinceBeans);
                }
                int[] indexs = new int[3];
                List<Region> mProvinceList = new ArrayList<>();
                List<List<Region>> mCityList = new ArrayList<>();
                List<List<List<Region>>> mAreaList = new ArrayList<>();
                Object selectObj = showPickerParams.getValue();
                List<String> select = null;
                // The raw value is round-tripped through JSON into a string list. On failure
                // select stays null and every initial index defaults to 0.
                try {
                    select = MiniAppJson.fromJsonToStringList(MiniAppJson.toJson(selectObj));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                buildRegionLists(mProvinceBeans, mProvinceList, mCityList, mAreaList, select, indexs);
                MiniAppProcess.getInstance().getExecutors().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        OptionsPickerBuilder builder = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View view) {
                                //返回的分别是三个级别的选中位置
                                Region province = null;
                                Region city = null;
                                Region area = null;
                                // The lookups run in order, so an out-of-range index leaves that
                                // level and the ones after it null while earlier levels are still
                                // reported.
                                try {
                                    province = mProvinceList.get(options1);

                                    city = mCityList.get(options1).get(option2);

                                    area = mAreaList.get(options1).get(option2).get(options3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MiniLog.error(TAG, "E : " + e.getMessage());
                                }
                                ShowRegionPickerResult result = new ShowRegionPickerResult();
                                result.setProvince(province);
                                result.setCity(city);
                                result.setArea(area);
                                MiniLog.debug("PickerManager", "showRegionPicker : " + result);
                                callback.onSuccess(result);
                            }
                        });
                        OptionsPickerView pickerView = builder.setOnCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.onCancel();
                            }
                        }).setItemVisibleCount(7).setLineSpacingMultiplier(3.0F).setCyclic(false).build();
                        // The initial indices come from buildRegionLists; they are set before
                        // show, and the data lists are attached with setPicker after it.
                        pickerView.setSelectOptions(indexs[0], indexs[1], indexs[2]);
                        pickerView.show();
                        pickerView.setPicker(mProvinceList, mCityList, mAreaList);
                    }
                });
            }
        });
    }

    /**
     * Flattens provinces into three index-aligned lists for the options picker: one Region per
     * province, one city list per province, and one area list per city per province, all in source
     * order. select holds codes for province, city and area, and a shorter list matches only the
     * leading levels. indexs must have room for three entries and receives the matched positions,
     * each 0 when nothing matches.
     */
    public static void buildRegionLists(List<Province> provinces, List<Region> provinceList, List<List<Region>> cityList, List<List<List<Region>>> areaList, @Nullable List<String> select, int[] indexs) {
        String prov = "";
        String city = "";
        String area = "";
        int size = select == null ? 0 : select.size();
        if (size == 3) {
            prov = select.get(0);
            city = select.get(1);
            area = select.get(2);
        } else if (size == 2) {
            prov = select.get(0);
            city = select.get(1);
        } else if (size == 1) {
            prov = select.get(0);
        }
        int provIdx = 0, cityIdx = 0, areaIdx = 0;
        //给省份数组赋值
        for (int i = 0; i < provinces.size(); i++) {
            Province provinceBean = provinces.get(i);

            //遍历该省份的所有城市
            List<Region> cityArrays = new ArrayList<>();
            //该城市的所有地区列表
            List<List<Region>> areaArrays = new ArrayList<>();
            // A null city or area list counts as empty, so the province or city still gets an
            // entry and the three lists stay aligned by index.
            int origCityLen = provinceBean.getCityList() == null ? 0 : provinceBean.getCityList().size();

            for (int c = 0; c < origCityLen; c++) {
                City cityBean = provinceBean.getCityList().get(c);
                cityArrays.add(new Region(cityBean.getName(), cityBean.getCode()));
                List<Region> region = new ArrayList<>();
                int origAreaLen = cityBean.getAreaList() == null ? 0 : cityBean.getAreaList().size();
                for (int a = 0; a < origAreaLen; a++) {
                    Area area1 = cityBean.getAreaList().get(a);
                    region.add(new Region(area1.getName(), area1.getCode()));
                    // Area and city codes are compared inside every province, not only the matched
                    // one. Each index is a position within its own parent list, and when codes
                    // repeat, the last match wins.
                    if (TextUtils.equals(area1.getCode(), area)) {
                        areaIdx = a;
                    }
                }
                areaArrays.add(region);
                if (TextUtils.equals(cityBean.getCode(), city)) {
                    cityIdx = c;
                }
            }
            if (TextUtils.equals(provinceBean.getCode(), prov)) {
                provIdx = i;
            }
            //添加城市数据
            cityList.add(cityArrays);
            //添加地区数据
            areaList.add(areaArrays);
            provinceList.add(new Region(provinceBean.getName(), provinceBean.getCode()));
        }
        indexs[0] = provIdx;
        indexs[1] = cityIdx;
        indexs[2] = areaIdx;
    }

    private static final String TAG = "PickerManager";

    /**
     * Values 0 to 9 come from the table, so 7 gives "07". Negatives and values of 10 or more use
     * String.valueOf, so 12 stays "12" and -3 stays "-3".
     */
    public final String toTwoDigitString(int value) {
        if (value >= 0 && value < 10) {
            return TWO_DIGIT_STRINGS[value];
        }
        return String.valueOf(value);
    }

    /**
     * Expects year, month and day separated by '-', with a one-based month, so a month of 3
     * becomes Calendar index 2. The time of day is set to 00:00:00 while milliseconds keep the
     * current value. Empty or unparseable input, including fewer than three parts, falls back to
     * the current moment.
     */
    public final Calendar parseDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return Calendar.getInstance();
        }
        try {
            String[] split = dateStr.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]) - 1;
            int day = Integer.parseInt(split[2]);

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day, 0, 0, 0);
            return calendar;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Calendar.getInstance();
    }

    /**
     * Expects hour and minute separated by ':', and keeps today's date, so "9:05" becomes today at
     * 09:05:00. Empty or unparseable input, including a missing minute part, falls back to now.
     * The Calendar stays lenient, so an hour such as 25 rolls into the next day instead of
     * failing.
     */
    public final Calendar parseTime(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return Calendar.getInstance();
        }
        try {
            String[] split = timeStr.split(":");
            int hour = Integer.parseInt(split[0]);
            int minutes = Integer.parseInt(split[1]);
            Calendar calendar = Calendar.getInstance();
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                    hour, minutes, 0);
            return calendar;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Calendar.getInstance();
    }
}
