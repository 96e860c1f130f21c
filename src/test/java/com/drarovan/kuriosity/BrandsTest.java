/*
 * Robolectric tests that drive the main screen's classification and collection tabs and the brand
 * and designer detail screens against the test server, checking brand order, the letter side bar,
 * product types, follow counts and collected items. `page` taps a bottom tab, waits for its
 * fragment, taps one of the four top tabs and steps the pager's scroll until the wanted page's
 * view exists. `visibleTab` finds that fragment's root view. Tests that need an account call
 * `AccountTest.register` before building the main screen and `AccountTest.logIn` after it, so each
 * test uses its own phone number.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovan.kuriosity.model.Bean.BrandModel;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.brand.BrandDetailActivity;
import com.drarovan.kuriosity.ui.brand.DesignerDetailActivity;

import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class BrandsTest extends ShopTest {

    /** Opens the main screen's tab, then its page by the page's tab; returns the view of that page with the id. */
    private static <T extends View> T page(MainActivity main, int tab, int page, int id) {
        // The bottom tab's fragment may attach only after this tap. The wait on `visibleTab` must
        // come first, or the next line would call `findViewById` on null.
        tap(main.findViewById(tab));
        waitFor(() -> visibleTab(main) != null);
        // `R.id.container` is the id that `visibleTab` tests for, so the returned view is known to
        // hold this pager.
        ViewPager pager = visibleTab(main).findViewById(R.id.container);
        // The array maps page index 0 to 3 onto the four top tabs; page 1 taps `tab_two`. Any
        // index above 3 throws `ArrayIndexOutOfBoundsException`.
        tap(visibleTab(main).findViewById(new int[]{R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four}[page]));
        // The pager scrolls to the page as it draws its frames, which Robolectric doesn't: the test draws them.
        waitFor(() -> {
            pager.computeScroll();
            // All three must hold. For page 1 on a pager 1080 px wide, the item must be 1 and
            // `scrollX` exactly 1080. The `findViewById` check also makes sure the page's layout
            // has been inflated.
            return pager.getCurrentItem() == page && pager.getScrollX() == page * pager.getWidth() && pager.findViewById(id) != null;
        });
        return pager.findViewById(id);
    }

    /**
     * Returns the root view of the first visible fragment that contains the pager, or null while
     * none does, so callers wrap it in `waitFor`.
     */
    static View visibleTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.container) != null) return f.getView();
        }
        return null;
    }

    @Test
    public void brandsAreSortedAToZAndTheSideBarFindsALetter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = page(main, R.id.tab_classification, 1, R.id.listview);
        // The adapter is set only after the server's reply, so both its presence and the count of
        // 4 are waited on.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) names.add(((BrandModel) list.getAdapter().getItem(i)).getName());
        // A plain String comparison would put 北木 last, because its first character sorts after
        // every Latin letter. The expected order places it between the A and C names.
        assertEquals(List.of("Aurora", "北木", "Cuckoo", "Nordic Home"), names);
        tap(list.getChildAt(0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        // `String.valueOf` on both sides lets the id match whether the adapter keeps it as a
        // number or the extra holds it as text.
        assertEquals(String.valueOf(((BrandModel) list.getAdapter().getItem(0)).getId()), String.valueOf(opened.getExtras().get("id")));

        View sideBar = visibleTab(main).findViewById(R.id.sidebar);
        // The bar gets a fixed 20 by 270 px box so touch positions can be computed. With 27 equal
        // slots, each slot is 10 px high.
        sideBar.layout(0, 0, 20, 270);
        long now = SystemClock.uptimeMillis();
        // 2.5 × 270 / 27 = 25 px, the middle of the third slot (20 to 30 px). The list should then
        // select row 2, "Cuckoo" in the order asserted above.
        float cY = 2.5f * 270 / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, cY, 0));
        waitFor(() -> list.getSelectedItemPosition() == 2);
    }

    @Test
    public void productTypesListTheirMidTypesWhichOpenTheirProducts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tab_classification));
        waitFor(() -> visibleTab(main) != null && visibleTab(main).findViewById(R.id.expandableListView) != null);
        ExpandableListView types = visibleTab(main).findViewById(R.id.expandableListView);
        // Three groups are expected; group 0 must have three children, checked next.
        waitFor(() -> types.getExpandableListAdapter() != null && types.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals(3, types.getExpandableListAdapter().getChildrenCount(0));
        // Tapping group row 0 expands it, so the first of its children becomes view index 1, right
        // under the group row.
        tap(types.getChildAt(0));
        waitFor(() -> types.getChildCount() > 1);
        View midType = types.getChildAt(1);
        assertEquals("台灯", ((TextView) midType.findViewById(R.id.type_btn)).getText().toString());
        tap(midType.findViewById(R.id.type_btn));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", -1));
        // The started screen gets type 1 and id 11 as int extras. `getIntExtra` returns the
        // default -1 if either is missing or not an int.
        assertEquals(11, intent.getIntExtra("id", -1));
    }

    @Test
    public void deletingOneOfThreeCollectedProductsLeavesTheOtherTwoOnce() {
        AccountTest.register("13800000102", "secret102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000102", "secret102");
        // Collects three products. Each pass waits for the name before tapping, so the detail data
        // has loaded.
        for (String product : new String[]{"1", "3", "5"}) {
            Intent intent = new Intent(main, CommodityDetailActivity.class).putExtra("product", product);
            CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
            waitFor(() -> ((TextView) detail.findViewById(R.id.name_tv)).getText().length() > 0);
            // The screen's own collect row: the recommended cards below hold rows of the same id.
            TextView collected = org.robolectric.util.ReflectionHelpers.getField(detail, "collection_tv");
            // The text is captured before the tap, so the wait below ends only once the screen
            // shows a changed count.
            String count = collected.getText().toString();
            tap(org.robolectric.util.ReflectionHelpers.getField(detail, "collection_layout"));
            waitFor(() -> !count.equals(collected.getText().toString()));
        }
        android.support.v7.widget.RecyclerView collected = (android.support.v7.widget.RecyclerView) (View) page(main, R.id.tab_collection, 0, R.id.commodity_recyclerView);
        waitFor(() -> collected.getChildCount() == 3);
        // A long click on the first card opens the delete popup. The popup's content view is then
        // tapped as the delete action.
        collected.getChildAt(0).performLongClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        waitFor(() -> collected.getAdapter().getItemCount() == 2 && collected.getChildCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) names.add(((TextView) collected.getChildAt(i).findViewById(R.id.commodity_name_tv)).getText().toString());
        // Two distinct names mean the two remaining cards are different products, not one product
        // shown twice.
        assertEquals(2, names.stream().distinct().count());
    }

    @Test
    public void theShopsPageShowsTheShopFromTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = (TextView) (View) page(main, R.id.tab_classification, 3, R.id.shop_name_tv);
        waitFor(() -> name.getText().toString().equals("Kuriosity 旗舰店"));
        View shop = (View) name.getParent();
        assertEquals("广东省 广州市 天河区 天河路1号", ((TextView) shop.findViewById(R.id.shop_addr_tv)).getText().toString());
        assertEquals("02000000000", ((TextView) shop.findViewById(R.id.shop_phone_tv)).getText().toString());
    }

    @Test
    public void aFollowedDesignerCountsOneMore() {
        AccountTest.register("13800000026", "secret26");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000026", "secret26");
        DesignerDetailActivity designer = Robolectric.buildActivity(DesignerDetailActivity.class,
                new Intent(main, DesignerDetailActivity.class).putExtra("id", "2")).setup().get();
        TextView followers = designer.findViewById(R.id.attention_number_tv);
        waitFor(() -> followers.getText().toString().startsWith("10"));
        tap(designer.findViewById(R.id.bottom_layout).findViewById(R.id.collection_layout));
        waitFor(() -> followers.getText().toString().startsWith("11"));
    }

    @Test
    public void aVisitorsCollectedBrandsStopRefreshingAndSayWhy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Toasts are cleared before the page opens, so only toasts from this page's load count.
        org.robolectric.shadows.ShadowToast.reset();
        View view = page(main, R.id.tab_collection, 1, R.id.brand_listView);
        while (!(view instanceof in.srain.cube.views.ptr.PtrFrameLayout)) view = (View) view.getParent();
        in.srain.cube.views.ptr.PtrFrameLayout frame = (in.srain.cube.views.ptr.PtrFrameLayout) view;
        // The toast text must match exactly, including its trailing space. The frame must also
        // have stopped refreshing for the wait to end.
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("服务器禁止执行访问 ") && !frame.isRefreshing());
    }

    @Test
    public void aFollowedBrandShowsInTheCollectionUntilRemoved() {
        AccountTest.register("13800000005", "secret5");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000005", "secret5");

        Intent intent = new Intent(main, BrandDetailActivity.class).putExtra("id", "2");
        BrandDetailActivity brand = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
        TextView followers = brand.findViewById(R.id.attention_number_tv);
        // "20关注" must match exactly, so the page has loaded before the follow tap; the count then
        // goes up by one.
        waitFor(() -> followers.getText().toString().equals("20关注"));
        tap(brand.findViewById(R.id.bottom_layout).findViewById(R.id.collection_layout));
        waitFor(() -> followers.getText().toString().equals("21关注"));

        ListView collected = page(main, R.id.tab_collection, 1, R.id.brand_listView);
        waitFor(() -> collected.getAdapter() != null && collected.getAdapter().getCount() == 1
                && ((BrandModel) collected.getAdapter().getItem(0)).getName().equals("北木"));
        // Calls the long-click listener directly, with a view made fresh by the adapter for
        // position 0, instead of a laid-out child.
        collected.getOnItemLongClickListener().onItemLongClick(collected, collected.getAdapter().getView(0, null, collected), 0, 0);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Removing the only collected brand must leave the adapter empty.
        waitFor(() -> collected.getAdapter().getCount() == 0);
    }
}
