/*
 * Checks the personal screens of a signed-in user: name editing, gender, birthday and area, a
 * camera photo as avatar, feedback and the message list. signedIn registers and logs in a given
 * phone number with one shared password, and each test passes a number no other test uses. Choices
 * are made through popups that latestPopup reads right after the tap that opens them. Kept values
 * are checked by building a new activity, which loads them again.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarovan.kuriosity.model.Bean.UserDataBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.ui.CommodityListActivity;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.Personal.FeedbackActivity;
import com.drarovan.kuriosity.ui.Personal.MessageActivity;
import com.drarovan.kuriosity.ui.Personal.PersonEditActivity;
import com.drarovan.kuriosity.ui.Personal.PersonalInformationActivity;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.timepicker.WheelView;

import com.drarovan.kuriosity.ui.OtherArticleActivity;
import com.drarovan.kuriosity.ui.brand.BrandActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PersonalTest extends ShopTest {

    private static MainActivity signedIn(String phone) {
        AccountTest.register(phone, "secret8");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, phone, "secret8");
        return main;
    }

    @Test
    public void anEditedNameShowsOnThePersonalTab() {
        MainActivity main = signedIn("13800000008");
        // The key extra "name" says which field is edited; the edit starts from empty content.
        Intent intent = new Intent(main, PersonEditActivity.class).putExtra("titlename", "昵称").putExtra("content", "").putExtra("key", "name");
        PersonEditActivity edit = Robolectric.buildActivity(PersonEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.person_edit_contentTxt)).setText("小明");
        tap(edit.findViewById(R.id.common_right_btn));
        // The edit screen finishes once the save is done, and only then is the personal tab
        // checked.
        waitFor(edit::isFinishing);

        tap(main.findViewById(R.id.tab_personal));
        waitFor(() -> main.findViewById(R.id.personal_name_tv) != null
                && "小明".equals(((TextView) main.findViewById(R.id.personal_name_tv)).getText().toString()));
    }

    @Test
    public void genderBirthdayAndAreaAreChosenAndKept() {
        signedIn("13800000024");
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        // A birthday of 1990.01.01 on screen shows that the user's data has arrived before
        // anything is changed.
        waitFor(() -> "1990.01.01".equals(((TextView) info.findViewById(R.id.birthday_tv)).getText().toString()));

        tap(info.findViewById(R.id.gender_layout));
        ((RadioButton) latestPopup().findViewById(R.id.female_gender_rgb)).setChecked(true);
        ShadowToast.reset();
        tap(info.findViewById(R.id.birthday_layout));
        WheelView year = latestPopup().findViewById(R.id.year);
        // Wheel indexes start at 1900, so 2000 - 1900 = 100 picks the year 2000.
        year.setCurrentItem(2000 - 1900);
        ((WheelView) latestPopup().findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) latestPopup().findViewById(R.id.day)).setCurrentItem(19);
        tap(latestPopup().findViewById(R.id.timeallbtn));
        waitFor(() -> ShadowToast.showedToast("修改成功"));

        tap(info.findViewById(R.id.person_information_areaBtn));
        waitFor(() -> latestPopup().findViewById(R.id.area_ok_btn) != null);
        tap(latestPopup().findViewById(R.id.area_ok_btn));
        // A count of at least 2 requires a second success toast, so the birthday toast alone
        // cannot satisfy this wait.
        waitFor(() -> ShadowToast.showedToast("修改成功") && ShadowToast.shownToastCount() >= 2);

        PersonalInformationActivity again = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        // The area is confirmed without turning any wheel, so the expected text is what the area
        // popup starts on.
        waitFor(() -> "2000.05.20".equals(((TextView) again.findViewById(R.id.birthday_tv)).getText().toString())
                && "女".equals(((TextView) again.findViewById(R.id.gender_tv)).getText().toString())
                && "广东省 广州市 天河区".equals(((TextView) again.findViewById(R.id.person_information_area_tv)).getText().toString()));
    }

    @Test
    public void aPhotoFromTheCameraBecomesTheAvatarTheServerServes() throws Exception {
        signedIn("13800000027");
        // Both permissions are granted up front so the photo flow does not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The image file the activity reads when the camera returns is written before the camera
        // is opened.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "IMGface"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        tap(info.findViewById(R.id.person_information_photo_layout));
        tap(latestPopup().findViewById(R.id.photograph_btn));
        // The camera intent is taken from the started-for-result record so it can be answered
        // below with RESULT_OK and no data.
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        ShadowToast.reset();
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> ShadowToast.showedToast("修改成功"));

        // The user data is fetched straight from the service, blocking, to learn the avatar path
        // the server now holds.
        UserDataBean user = RetrofitHelper.retrofit()
                .create(KuriosityService.class).getUserData().toBlocking().single();
        HttpURLConnection picture = (HttpURLConnection) new URL(UrlVO.IMG + user.getPic()).openConnection();
        // Checks the content type the server returns for the new avatar path.
        assertEquals("image/jpeg", picture.getContentType());
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void feedbackIsSent() {
        signedIn("13800000009");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.commit_edt)).setText("希望多些灯具");
        ShadowToast.reset();
        tap(feedback.findViewById(R.id.commit_btn));
        waitFor(() -> ShadowToast.showedToast("提交成功"));
    }

    @Test
    public void anArticleMessageOpensTheArticleAndABrandGroupMessageTheGroup() {
        signedIn("13800000101");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.message_listView);
        // More than two laid-out rows are required because row 2 is tapped below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && list.getChildCount() > 2);
        while (shadowOf(messages).getNextStartedActivity() != null) ;
        tap(list.getChildAt(2));
        waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
        Intent article = shadowOf(messages).getNextStartedActivity();
        assertEquals(OtherArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", article.getStringExtra("id"));
        // Row 3 may be off screen; the list is scrolled until it is the last visible position and
        // then picked by its offset from the first visible row.
        list.setSelection(3);
        waitFor(() -> list.getLastVisiblePosition() == 3);
        tap(list.getChildAt(3 - list.getFirstVisiblePosition()));
        waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
        Intent group = shadowOf(messages).getNextStartedActivity();
        assertEquals(BrandActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("1", group.getStringExtra("id"));
    }

    @Test
    public void aMessageIsReadAndOpensWhatItPointsTo() {
        MainActivity main = signedIn("13800000010");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.message_listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        tap(list.getChildAt(0));
        waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
        Intent intent = shadowOf(messages).getNextStartedActivity();
        assertEquals(CommodityListActivity.class.getName(), intent.getComponent().getClassName());
        // The message is expected to open a product list with type 4 and id 1.
        assertEquals(4, intent.getIntExtra("type", 0));
        assertEquals(1, intent.getIntExtra("id", 0));
    }
}
