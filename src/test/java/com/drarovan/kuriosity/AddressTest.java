/*
 * Walks one user's addresses through adding with the area picker, listing, editing and deleting.
 * Each step is checked on screen or by toast. The account comes from AccountTest's helpers, and
 * the second address from CheckoutTest.addAddress.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.address.AddressAddActivity;
import com.drarovan.kuriosity.ui.address.AddressDetailActivity;
import com.drarovan.kuriosity.ui.address.PersonAddressActivity;
import com.drarovan.kuriosity.widgets.timepicker.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends ShopTest {

    /**
     * Returns the content view of the newest popup window the application has recorded. Callers
     * check that a popup exists before calling it.
     */
    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void addressesAreAddedWithTheAreaPickerEditedAndDeleted() {
        AccountTest.register("13800000021", "secret21");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000021", "secret21");

        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.consignee_edt)).setText("王五");
        ((EditText) add.findViewById(R.id.mobile_number_edt)).setText("13800000021");
        ((EditText) add.findViewById(R.id.address_edt)).setText("长安街1号");
        ((EditText) add.findViewById(R.id.postcode_edt)).setText("100000");
        tap(add.findViewById(R.id.area_layout));
        // The area picker opens in a popup. Waiting for its province wheel makes sure the latest
        // popup is the picker and not an earlier window.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && latestPopup().findViewById(R.id.province_wheel) != null);
        ((WheelView) latestPopup().findViewById(R.id.province_wheel)).setCurrentItem(1);
        ((WheelView) latestPopup().findViewById(R.id.district_wheel)).setCurrentItem(2);
        // Province item 1 and district item 2 were set through the date picker's WheelView, which
        // the picker's wheels extend, so their change listeners ran. Confirming writes the chosen
        // area into area_edt.
        tap(latestPopup().findViewById(R.id.area_ok_btn));
        assertEquals("北京市 北京市 朝阳区", ((TextView) add.findViewById(R.id.area_edt)).getText().toString());
        tap(add.findViewById(R.id.address_save_btn));
        waitFor(add::isFinishing);
        CheckoutTest.addAddress("赵六", "13800000022");

        PersonAddressActivity list = Robolectric.buildActivity(PersonAddressActivity.class).setup().get();
        ListView addresses = list.findViewById(R.id.address_listview);
        // The list is complete once its adapter reports both addresses.
        waitFor(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 2);
        tap(addresses.getChildAt(0));
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        AddressDetailActivity detail = Robolectric.buildActivity(AddressDetailActivity.class, toDetail).setup().get();
        tap(detail.findViewById(R.id.address_edt_btn));
        ((EditText) detail.findViewById(R.id.address_edt)).setText("长安街2号");
        // Toasts are cleared between the two taps so that only the second tap's message is
        // checked.
        ShadowToast.reset();
        tap(detail.findViewById(R.id.address_edt_btn));
        waitFor(() -> ShadowToast.showedToast("修改成功"));

        PersonAddressActivity again = Robolectric.buildActivity(PersonAddressActivity.class).setup().get();
        ListView edited = again.findViewById(R.id.address_listview);
        // A fresh list screen is built so that the edited first address shows in its row's texts.
        waitFor(() -> edited.getAdapter() != null && edited.getAdapter().getCount() == 2
                && texts(edited.getAdapter().getView(0, null, edited)).toString().contains("长安街2号"));
        tap(again.findViewById(R.id.common_right_btn));
        // After tapping common_right_btn, clicking row 1 is expected to leave a single address in
        // the list.
        edited.performItemClick(edited.getAdapter().getView(1, null, edited), 1, 1);
        waitFor(() -> edited.getAdapter().getCount() == 1);
    }
}
