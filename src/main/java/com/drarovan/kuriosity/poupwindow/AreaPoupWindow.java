/*
 * Fetches the area tree on a worker thread, then on the main thread shows a popup of three linked
 * wheels over the shared provinces array. Moving the province wheel refills cities and districts,
 * and moving the city wheel refills districts. The OK button writes chosen() into the text view
 * and passes it to onChosen, the hook subclasses override.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.addresspicker.widget.widget.OnWheelChangedListener;
import com.drarovan.kuriosity.widgets.addresspicker.widget.widget.WheelAdapter;
import com.drarovan.kuriosity.widgets.addresspicker.widget.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Picks a province, city and district from the server's areas (GetAllArea: provinces, each with
 * its "city" list, each city with its "area" list of districts) on three wheels, and writes the
 * choice, "province city district", into the given text view.
 */
public class AreaPoupWindow {
    /**
     * Replaced on each showpoupwindow call and read by every wheel refresh, so it must be set
     * before show runs.
     */
    private JSONArray provinces;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    public void showpoupwindow(final Activity activity, final View parent, final TextView target) {
        new Thread() {
            @Override
            public void run() {
                final UrLClient client = new UrLClient();
                // The call blocks, so it runs here and the view work is posted to the main looper.
                final String state = client.getData(UrlVO.getAllArea_Url, activity);
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        // A state other than success is turned into a JSONException, so one catch
                        // shows the same toast as for unparsable data.
                        if (!state.equals("success")) throw new JSONException(state);
                        provinces = new JSONArray(client.getInput());
                        show(activity, parent, target);
                    } catch (JSONException e) {
                        Toast.makeText(activity, "无法获取地区", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }

    private void show(final Activity activity, View parent, final TextView target) {
        View view = LayoutInflater.from(activity).inflate(R.layout.area_select, null);
        provinceWheel = (WheelView) view.findViewById(R.id.province_wheel);
        cityWheel = (WheelView) view.findViewById(R.id.city_wheel);
        districtWheel = (WheelView) view.findViewById(R.id.district_wheel);
        provinceWheel.setViewAdapter(names(provinces, "name"));
        provinceWheel.addChangingListener((OnWheelChangedListener) (wheel, oldValue, newValue) -> updateCities());
        cityWheel.addChangingListener((OnWheelChangedListener) (wheel, oldValue, newValue) -> updateDistricts());
        // Fills the city and district wheels for the first province before showing, since the
        // listeners above react only to later changes.
        updateCities();
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        ((Button) view.findViewById(R.id.area_ok_btn)).setOnClickListener(v -> {
            // onChosen gets the same string the text view shows, read before dismiss.
            target.setText(chosen());
            onChosen(activity, chosen());
            window.dismiss();
        });
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** Called with the chosen area once it is written into the text view. */
    protected void onChosen(Activity activity, String area) {
    }

    private JSONArray cities() {
        return provinces.optJSONObject(provinceWheel.getCurrentItem()).optJSONArray("city");
    }

    /**
     * The city wheel goes back to item 0 before districts refresh, so its position never points
     * past the end of a shorter city list.
     */
    private void updateCities() {
        cityWheel.setViewAdapter(names(cities(), "name"));
        cityWheel.setCurrentItem(0);
        updateDistricts();
    }

    private void updateDistricts() {
        districtWheel.setViewAdapter(names(cities().optJSONObject(cityWheel.getCurrentItem()).optJSONArray("area"), null));
        districtWheel.setCurrentItem(0);
    }

    /**
     * Joins the items with single spaces. For example, province 1, city 0 and district 2 give
     * provinces[1].name, that province's city[0].name and that city's area[2]. NowAreaPopWindow
     * splits on those spaces.
     */
    String chosen() {
        JSONArray cities = cities();
        return provinces.optJSONObject(provinceWheel.getCurrentItem()).optString("name") + " "
                + cities.optJSONObject(cityWheel.getCurrentItem()).optString("name") + " "
                + cities.optJSONObject(cityWheel.getCurrentItem()).optJSONArray("area").optString(districtWheel.getCurrentItem());
    }

    /** The array's items (their key, when key is given) as wheel items. */
    private static WheelAdapter names(final JSONArray array, final String key) {
        return new WheelAdapter() {
            @Override
            public int getMaximumLength() {
                int max = 0;
                for (int i = 0; i < getItemsCount(); i++) max = Math.max(max, getItem(i).length());
                return max;
            }

            @Override
            public String getItem(int index) {
                // A null key means the items are plain strings, as in a city's area list;
                // otherwise each item is an object whose key field is the label.
                return key == null ? array.optString(index) : array.optJSONObject(index).optString(key);
            }

            @Override
            public int getItemsCount() {
                // A missing array, as optJSONArray returns for an absent key, shows as an empty
                // wheel.
                return array == null ? 0 : array.length();
            }
        };
    }
}
