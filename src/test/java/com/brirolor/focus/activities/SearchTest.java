/*
 * Tests the search box that MainActivity and DetailsActivity get from BaseSearchActivity.
 * Submitting builds an app.example/search URL with the query form-encoded and opens it in a new
 * viewer. Each submission is stored by SearchContentProvider, and typing later lists matching
 * earlier queries from it. The suggestions helper polls until the adapter has its cursor, since
 * the rows do not arrive at once. The provider test inserts and queries straight through the
 * ContentResolver.
 */
package com.brirolor.focus.activities;

import static com.brirolor.focus.StandIn.startNext;
import static com.brirolor.focus.StandIn.useStandIn;
import static com.brirolor.focus.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;

import com.brirolor.focus.R;
import com.brirolor.focus.search.SearchContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 2: search from the start screen and from a page viewer, with suggestions of earlier queries.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        useStandIn();
    }

    /**
     * Sets the query without submitting, then polls until the adapter has a cursor with exactly
     * expected rows, so expected must be the provider's true count and not an upper bound. Text is
     * read from SUGGEST_COLUMN_TEXT_1 of each row.
     */
    static List<String> suggestions(BaseSearchActivity activity, String typed, int expected) throws Exception {
        activity.searchView.setQuery(typed, false);
        waitFor("suggestions for " + typed, () -> activity.suggestionAdapter.getCursor() != null
                && activity.suggestionAdapter.getCount() == expected);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < activity.suggestionAdapter.getCount(); i++) {
            Cursor row = (Cursor) activity.suggestionAdapter.getItem(i);
            shown.add(row.getString(row.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        return shown;
    }

    @Test
    public void submittedQueriesOpenResultsAndComeBackAsSuggestions() throws Exception {
        ActivityController<MainActivity> controller = StartScreenTest.launch();
        MainActivity main = controller.get();

        // The symbol button opens search: searchOpen becomes true, the suggestion list shows and
        // the first toolbar item is hidden.
        main.findViewById(R.id.main_symbol_button).performClick();
        assertTrue(main.searchOpen);
        assertEquals(View.VISIBLE, main.suggestionList.getVisibility());
        assertFalse(main.toolbar.getMenu().getItem(0).isVisible());

        // Submitting "a b&c" encodes the space as + and & as %26, giving query=a+b%26c, while the
        // new viewer's search box shows the raw text.
        main.searchView.setQuery("a b&c", true);
        DetailsActivity details = startNext(DetailsActivity.class).get();
        assertEquals("https://app.example/search?query=a+b%26c", details.url);
        assertEquals("a b&c", details.searchView.getQuery().toString());

        // Pausing and resuming the start screen closes search, so it must be reopened, here by
        // tapping the toolbar, before anything is typed.
        controller.pause().resume();
        assertFalse(main.searchOpen);
        main.findViewById(R.id.toolbar).performClick();
        // Typed characters match in order, so "a" finds "a b&c".
        assertEquals(List.of("a b&c"), suggestions(main, "a", 1));
        main.searchView.setQuery("abc", true);
        startNext(DetailsActivity.class);
        controller.pause().resume();
        main.findViewById(R.id.toolbar).performClick();
        // Newest first: "abc" was submitted after "a b&c", and both contain a followed by b.
        assertEquals(List.of("abc", "a b&c"), suggestions(main, "ab", 2));
        assertEquals(List.of(), suggestions(main, "zz", 0));

        suggestions(main, "a b", 1);
        // Clicking a suggestion row submits its stored text, which is encoded exactly like a typed
        // query.
        shadowOf(main.suggestionList).performItemClick(0);
        assertEquals("https://app.example/search?query=a+b%26c", startNext(DetailsActivity.class).get().url);

        controller.pause().resume();
        main.findViewById(R.id.main_symbol_button).performClick();
        View root = main.findViewById(R.id.toolbar).getRootView();
        // Both the down and the up event of the back key are sent before the IME; together they
        // close the open search without finishing the activity.
        root.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.searchOpen);
        assertFalse(main.isFinishing());
        // With search already closed, back finishes the start screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchFromPageViewerCarriesRegionAndIndustry() {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("url", "https://app.example/companies?region=66&industry=5");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // The suffix keeps the region and industry parameters from the viewer's URL, in URL order,
        // and drops others such as page.
        assertEquals("&region=66&industry=5", details.getSearchSuffix());
        assertEquals("&industry=5", PageViewerTest.open("https://app.example/companies?industry=5&page=2").getSearchSuffix());
        // A viewer without a URL gives an empty suffix.
        assertEquals("", PageViewerTest.open(null).getSearchSuffix());
        // Parameter values are copied unchanged, = signs included.
        assertEquals("&region=YQ==", PageViewerTest.open("https://app.example/companies?region=YQ==").getSearchSuffix());

        // A search from the viewer appends the suffix after the encoded query.
        details.searchView.setQuery("x", true);
        assertEquals("https://app.example/search?query=x&region=66&industry=5", startNext(DetailsActivity.class).get().url);
    }

    @Test
    public void providerMatchesTypedCharactersInOrderNewestFirst() {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // "abc" is inserted twice. The empty query lists it once, at the newest position, so a
        // repeated query moves up instead of adding a row.
        for (String query : new String[]{"abc", "a b&c", "bca", "100%", "abc"}) {
            ContentValues values = new ContentValues();
            values.put("string", query);
            resolver.insert(SearchContentProvider.CONTENT_URI, values);
        }
        assertEquals(List.of("abc", "a b&c"), rows(resolver, "ab"));
        // "%" is matched as a literal character; as a LIKE wildcard it would match every row.
        assertEquals(List.of("100%"), rows(resolver, "%"));
        // An empty typed string returns every stored query, newest first.
        assertEquals(List.of("abc", "100%", "bca", "a b&c"), rows(resolver, ""));
    }

    private static List<String> rows(android.content.ContentResolver resolver, String typed) {
        List<String> rows = new ArrayList<>();
        // The typed text goes in as the only selection argument, with the selection itself null.
        try (Cursor cursor = resolver.query(SearchContentProvider.CONTENT_URI, null, null, new String[]{typed}, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
                // Cursor-backed suggestion lists need an _id column; the check also requires each
                // id to be positive.
                assertTrue(cursor.getLong(cursor.getColumnIndex("_id")) > 0);
            }
        }
        return rows;
    }
}
