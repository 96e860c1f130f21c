/*
 * Robolectric tests of product lists opened from the home screen's positions and banner and from
 * search. They cover sort buttons, article pages and searches that overlap. Each next screen is
 * built from the intent its opener started, and lists are read after `waitFor` sees the server's
 * rows. `afterPull` lets 3000 ms of uptime pass before a sort tap.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.drarovan.kuriosity.ui.CommodityListActivity;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.SearchActivity;
import com.drarovan.kuriosity.ui.SearchResultActivity;

import com.drarovan.kuriosity.ui.OtherArticleActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductListTest extends ShopTest {

    /** The view, once the pull header has closed: a sort asks for a new pull only then. */
    private static View afterPull(View view) {
        // The deadline is fixed once. If the clock reads 1000 ms now, the wait ends when uptime
        // passes 4000 ms.
        long end = SystemClock.uptimeMillis() + 3000;
        waitFor(() -> SystemClock.uptimeMillis() > end);
        return view;
    }

    @Test
    public void positionOpensItsProductsSortedAsChosen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView positions = main.findViewById(R.id.position_myListView);
        // The home list fills from the server, so the count of 3 is awaited before a row is
        // clicked.
        waitFor(() -> positions.getAdapter().getCount() == 3);
        positions.performItemClick(positions.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityListActivity.class.getName(), intent.getComponent().getClassName());

        CommodityListActivity list = Robolectric.buildActivity(CommodityListActivity.class, intent).setup().get();
        RecyclerView products = list.findViewById(R.id.commodity_recyclerView);
        waitFor(() -> products.getAdapter().getItemCount() == 3);
        assertTrue(texts(products.getChildAt(0)).contains("极简闹钟"));

        // Each sort tap waits out the pull first. The first row is then checked against the
        // product expected at the top under that order.
        tap(afterPull(list.findViewById(R.id.new_btn)));
        waitFor(() -> texts(products.getChildAt(0)).contains("陶瓷壁灯"));
        tap(afterPull(list.findViewById(R.id.price_btn)));
        waitFor(() -> texts(products.getChildAt(0)).contains("极简闹钟"));
        // A second tap on the price button puts a different product first than the first tap did,
        // so the button switches its order on each tap.
        tap(afterPull(list.findViewById(R.id.price_btn)));
        waitFor(() -> texts(products.getChildAt(0)).contains("橡木边几"));
    }

    @Test
    public void homeArticlesOfAPositionAndABannerOpenTheArticlePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView positions = main.findViewById(R.id.position_myListView);
        waitFor(() -> positions.getChildCount() == 3);
        // Row 2 of the positions opens an article page with id "2", not a product list.
        tap(positions.getChildAt(2));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
        OtherArticleActivity article = Robolectric.buildActivity(OtherArticleActivity.class, intent).setup().get();
        waitFor(() -> ((android.widget.TextView) article.findViewById(R.id.collection_tv)).getText().length() > 0);

        // The banner's first child is its pager.
        android.support.v4.view.ViewPager pictures = (android.support.v4.view.ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // `false` skips the animation, so `scrollX` jumps straight to item 2.
        pictures.setCurrentItem(2, false);
        waitFor(() -> pictures.getChildCount() > 0);
        View shown = null;
        for (int i = 0; i < pictures.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // the loop keeps the last such match.
            if (pictures.getChildAt(i).getLeft() == pictures.getScrollX()) shown = pictures.getChildAt(i);
        }
        tap(shown);
        Intent fromBanner = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherArticleActivity.class.getName(), fromBanner.getComponent().getClassName());
        // The banner page at item 2 opens article "1".
        assertEquals("1", fromBanner.getStringExtra("id"));
    }

    @Test
    public void aBannerOpensItsOwnProductList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v4.view.ViewPager pictures = (android.support.v4.view.ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pictures.getAdapter().getCount() == 3 && pictures.getChildCount() > 0);
        // The banner's first page must open a product list that loads three products.
        pictures.setCurrentItem(0);
        tap(pictures.getChildAt(0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityListActivity.class.getName(), intent.getComponent().getClassName());
        CommodityListActivity list = Robolectric.buildActivity(CommodityListActivity.class, intent).setup().get();
        RecyclerView products = list.findViewById(R.id.commodity_recyclerView);
        waitFor(() -> products.getAdapter().getItemCount() == 3);
    }

    @Test
    public void searchFindsProductsAndTheBrandOfTheWord() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The hot words come from the server, so the screen is ready once one of them shows.
        waitFor(() -> texts(search.findViewById(R.id.hot_word_layout)).contains("胡桃木"));
        ((android.widget.EditText) search.findViewById(R.id.search_edt)).setText("Aurora");
        tap(search.findViewById(R.id.search_btn));
        Intent intent = shadowOf(search).getNextStartedActivity();
        // The search button passes the typed word to the result screen as the "keyword" extra.
        assertEquals("Aurora", intent.getStringExtra("keyword"));

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView products = result.findViewById(R.id.search_recyclerView);
        RecyclerView brands = result.findViewById(R.id.brand_recyclerView);
        // Both grids must be filled: three products and one brand for "Aurora".
        waitFor(() -> products.getAdapter().getItemCount() == 3 && brands.getAdapter().getItemCount() == 1);

        // A second word searched before the first one's page came: only the second's products show.
        android.widget.EditText word = result.findViewById(R.id.search_edt);
        word.setText("挂钟");
        word.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        word.setText("台灯");
        word.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The second word's single product must show. A reply that arrives late for the first word
        // must not replace it.
        waitFor(() -> products.getAdapter().getItemCount() == 1 && texts(products).contains("云朵台灯"));
        long end = SystemClock.uptimeMillis() + 1000;
        // One more second of uptime gives any late reply time to land before the count is checked
        // again.
        waitFor(() -> SystemClock.uptimeMillis() > end);
        assertEquals(1, products.getAdapter().getItemCount());

        // A word that nothing matches empties the grid.
        word.setText("没有这个词");
        word.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The grid must become empty, not keep the previous word's product.
        waitFor(() -> products.getAdapter().getItemCount() == 0);
    }

}
