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

/** Picks the area where the user lives now, as AreaPoupWindow does, and saves it as area_now. */
public class NowAreaPopWindow extends AreaPoupWindow {
    @Override
    protected void onChosen(final Activity activity, final String area) {
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("area_now", area));
                UrLClient client = new UrLClient();
                client.postFormsendCookiesData(UrlVO.updateUserData_Url, list, activity);
                final Boolean saved = new Json().getReturnBoolean(client.getInput(), "success");
                activity.runOnUiThread(() -> Toast.makeText(activity,
                        Boolean.TRUE.equals(saved) ? "修改成功" : "修改失败", Toast.LENGTH_SHORT).show());
            }
        }.start();
    }
}
