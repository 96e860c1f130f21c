/*
 * Saves the picked area to the user's profile. After the text view is set, onChosen posts
 * province, city and district as province_now, city_now and area_now and toasts the outcome.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.widget.Toast;

import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

/** Picks the area where the user lives now, as AreaPoupWindow does, and saves its province, city and district. */
public class NowAreaPopWindow extends AreaPoupWindow {
    @Override
    protected void onChosen(final Activity activity, final String area) {
        // onChosen runs on the main thread from the OK button, so the blocking post moves to its
        // own thread and the toast goes back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                String[] parts = area.split(" ");
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("province_now", parts[0]));
                list.add(new BasicNameValuePair("city_now", parts[1]));
                list.add(new BasicNameValuePair("area_now", parts[2]));
                UrLClient client = new UrLClient();
                client.postFormsendCookiesData(UrlVO.updateUserData_Url, list, activity);
                // Boolean.TRUE.equals treats a null result the same as false, so a missing flag
                // shows the failure toast.
                final Boolean saved = new Json().getReturnBoolean(client.getInput(), "success");
                activity.runOnUiThread(() -> Toast.makeText(activity,
                        Boolean.TRUE.equals(saved) ? "修改成功" : "修改失败", Toast.LENGTH_SHORT).show());
            }
        }.start();
    }
}
