/*
 * Runs one signed-in shopper through a product page and the shopping bag. A size is chosen and the
 * item is added to the bag, its count is raised, and the bag is checked out and then emptied. Each
 * bag action opens a fresh BagPopWindow through openBag and reads the newest popup, so every step
 * checks what the bag loads from the server, not what an earlier window showed. Later steps rely
 * on the item and count left by earlier ones, so the order of steps is fixed.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drarovan.kuriosity.shoppingbag.BagPopWindow;
import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.PayOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DetailAndBagTest extends ShopTest {

    /**
     * Reads the window Robolectric recorded last, so it must be called right after the action that
     * opened the popup; a later popup replaces it.
     */
    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The popup's list is only returned; its adapter arrives later, so callers wait for it to
     * become non-null before reading groups.
     */
    private static ExpandableListView openBag(CommodityDetailActivity detail) {
        new BagPopWindow().showBagPopwindow(detail, detail.findViewById(R.id.shoppng_bag_btn));
        return latestPopup().findViewById(R.id.popbag_listview);
    }

    @Test
    public void chooseASizeAddToTheBagChangeTheCountCheckOutAndRemoveIt() {
        AccountTest.register("13800000003", "secret3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000003", "secret3");

        Intent intent = new Intent(main, CommodityDetailActivity.class).putExtra("product", "2");
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
        // The product page fills its name asynchronously; waiting for the expected name shows the
        // product with extra "2" has loaded.
        waitFor(() -> "月光落地灯".equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()));

        tap(detail.findViewById(R.id.addTocart_btn));
        View spec = latestPopup();
        // The size choice popup is expected to offer exactly two sizes.
        assertEquals(2, ((android.view.ViewGroup) spec.findViewById(R.id.rgb)).getChildCount());
        // Clears earlier toasts so only a toast from this add can satisfy the wait below.
        ShadowToast.reset();
        tap(spec.findViewById(R.id.determine_buy_btn));
        waitFor(() -> ShadowToast.showedToast("成功加入购物车"));
        // The bag count on the product page goes from empty to "1" after the add.
        waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.commodity_number_tv)).getText().toString()));

        ExpandableListView bag = openBag(detail);
        // One group in the bag means the added item is the only entry.
        waitFor(() -> bag.getExpandableListAdapter() != null && bag.getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListAdapter items = bag.getExpandableListAdapter();
        assertEquals("月光落地灯", ((TextView) items.getChildView(0, 0, false, null, bag).findViewById(R.id.bag_title_txt)).getText().toString());
        // Edit mode is switched on in the bag window before the plus button is used.
        tap(latestPopup().findViewById(R.id.pop_edit_btn));
        // Index 1 is the first item row under the only group's header at index 0, which assumes
        // the group is shown expanded.
        tap(bag.getChildAt(1).findViewById(R.id.bag_plusBtn));
        // One plus tap takes the count from 1 to 2.
        waitFor(() -> "2".equals(((EditText) items.getChildView(0, 0, false, null, bag).findViewById(R.id.bag_numTxt)).getText().toString()));

        ExpandableListView chosen = openBag(detail);
        waitFor(() -> chosen.getExpandableListAdapter() != null && chosen.getExpandableListAdapter().getGroupCount() == 1);
        View bagWindow = latestPopup();
        // Selecting all before buying is what puts the item into the checkout list.
        tap(bagWindow.findViewById(R.id.pop_selectall_btn));
        tap(bagWindow.findViewById(R.id.pop_buy_btn));
        Intent checkOut = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), checkOut.getComponent().getClassName());
        // Spaces are stripped so the check does not depend on the JSON formatting; num 2 is the
        // count raised above.
        assertEquals("[{\"id\":21,\"num\":2}]", checkOut.getStringExtra("goodslist").replace(" ", ""));

        ExpandableListView again = openBag(detail);
        // Reopening the bag shows that checkout left the item in the bag with its count still 2.
        waitFor(() -> again.getExpandableListAdapter() != null && again.getExpandableListAdapter().getGroupCount() == 1
                && "2".equals(((EditText) again.getExpandableListAdapter().getChildView(0, 0, false, null, again).findViewById(R.id.bag_numTxt)).getText().toString()));
        tap(latestPopup().findViewById(R.id.pop_edit_btn));
        tap(again.getChildAt(1).findViewById(R.id.bag_remove_btn));
        ExpandableListView emptied = openBag(detail);
        // Zero groups in a newly opened bag show that the removal was saved on the server and not
        // only in the old window.
        waitFor(() -> emptied.getExpandableListAdapter() != null && emptied.getExpandableListAdapter().getGroupCount() == 0);
    }
}
