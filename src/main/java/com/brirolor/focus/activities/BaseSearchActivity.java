/*
 * Abstract activity that gives its subclasses a toolbar search field with a suggestion list, an
 * overflow menu built from the session, and fullscreen only in landscape. Each text change
 * restarts loader 1, whose CursorLoader queries SearchContentProvider with the text as its only
 * selection argument, and the resulting cursor is swapped into the suggestion adapter. Submitting
 * stores the query in the same provider, then routes a search URL built from it through UrlRouter.
 * searchOpen tracks whether the suggestion overlay is shown, while searchSubmitted, set on submit,
 * makes focus changes be ignored until onResume closes the search without animation. The auth
 * observer is added in onResume and removed in onDestroy.
 */
package com.brirolor.focus.activities;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brirolor.focus.R;
import com.brirolor.focus.model.MenuSection;
import com.brirolor.focus.search.SearchContentProvider;
import com.brirolor.focus.session.SessionManager;
import com.brirolor.focus.utils.NotificationCenter;
import com.brirolor.focus.utils.SingleBackRelativeLayout;
import com.brirolor.focus.web.UrlRouter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseSearchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, Observer {

    /**
     * Set by submitSearch. While true, SearchFocusListener ignores focus changes, onPause clears
     * focus without closing, and the next onResume closes the search without animation and resets
     * it.
     */
    protected boolean searchSubmitted = false;
    /**
     * True from openSearch until closeSearch. closeSearch only hides the list when it is set, and
     * a back press only closes the search when it is set.
     */
    protected Boolean searchOpen = false;
    protected Toolbar toolbar;
    protected SearchView searchView;
    protected ListView suggestionList;
    protected SimpleCursorAdapter suggestionAdapter;
    protected SearchView.SearchAutoComplete searchText;
    protected LinearLayout searchEditFrame;
    protected View searchPlate;
    protected ImageView magIcon;
    protected ImageView closeButton;
    /**
     * The edit frame's right margin as read from the layout in setupSearchView. It is restored
     * while the search is open and replaced by 1 pixel while the search is closed.
     */
    protected int defaultRightMargin = 0;
    /**
     * Kept from onCreateOptionsMenu. It is null before that call, and while it is null openSearch
     * and closeSearch leave the menu alone.
     */
    protected Menu optionsMenu;

    /**
     * The subclass layout must contain the toolbar id, which is used unconditionally, and
     * search_view and search_list for the search to work.
     */
    @Override
    protected abstract int getLayoutId();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientationFlags(newConfig);
    }

    /**
     * Landscape swaps FORCE_NOT_FULLSCREEN for FULLSCREEN, and portrait does the reverse. Clearing
     * one flag before adding the other keeps the two from being set together. Any other
     * orientation value leaves the flags unchanged.
     */
    public void applyOrientationFlags(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes first in
        // onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setupSearchView finds suggestionList, and setupSuggestions then gives it an adapter, so
        // this order is required.
        setupSearchView();
        setupSuggestions();

        // The extra is null when it is absent, and setSearchText then treats it as an empty query.
        String query = getIntent().getStringExtra("searchString");
        setSearchText(query);
    }

    /**
     * The adapter starts with no cursor; onLoadFinished swaps one in later. It maps
     * SUGGEST_COLUMN_TEXT_1 to text1, and flags 0 register no auto-requery or content observer, so
     * fresh data only arrives through the loader.
     */
    protected void setupSuggestions() {
        suggestionAdapter = new SimpleCursorAdapter(getBaseContext(),
                R.layout.simple_list_item_1,
                null,
                new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1},
                new int[]{android.R.id.text1},
                0);

        // The binder only restyles each row. It returns false, so the adapter still sets the text.
        suggestionAdapter.setViewBinder(new SuggestionViewBinder(this));
        suggestionList.setAdapter(suggestionAdapter);
    }

    /**
     * Looks up the SearchView's inner appcompat views by id and restyles them. The suggestion list
     * is hidden until openSearch. The text field is black, left-aligned, and shows the search icon
     * inside it, while the built-in magnifier is shrunk away. If there is no search_view, only the
     * toolbar focus and click setup below runs.
     */
    protected void setupSearchView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        if (searchView != null) {
            suggestionList = (ListView) findViewById(R.id.search_list);
            suggestionList.setVisibility(View.INVISIBLE);
            searchText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            if (searchText != null) {
                searchText.setTextColor(Color.BLACK);
                searchText.setHintTextColor(this.getResources().getColor(R.color.focus_search_view_text));
                searchText.clearFocus();
                searchText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                Drawable searchImage = this.getResources().getDrawable(R.drawable.search_icon);
                if (searchImage != null) {
                    // Bounds are required because setCompoundDrawables, unlike the IntrinsicBounds
                    // variant, draws nothing without them.
                    searchImage.setBounds(0, 0, searchImage.getIntrinsicWidth(), searchImage.getIntrinsicHeight());
                    searchText.setCompoundDrawables(searchImage, null, null, null);
                }
                // getDimensionPixelSize already returns pixels, so the unit is PX. Using SP here
                // would scale the size a second time.
                searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.search_font_size));
            }
            searchEditFrame = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
            // The layout margin is captured before setEditFrameMargin(false) overwrites it, so it
            // can be restored later.
            defaultRightMargin = ((LinearLayout.LayoutParams) searchEditFrame.getLayoutParams()).rightMargin;
            setEditFrameMargin(false);
            searchPlate = searchView.findViewById(R.id.search_plate);
            if (searchPlate != null) {
                searchPlate.setBackgroundResource(R.drawable.rounded_corner_green_light);
            }
            closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            if (closeButton != null) {
                closeButton.setImageResource(R.drawable.clear_search_button);
                closeButton.setPadding(0, 0, 14, 0);
            }
            magIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
            if (magIcon != null) {
                // Zero-size layout params hide the stock magnifier, because the icon is shown as
                // the text's compound drawable instead.
                magIcon.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
            searchView.setOnQueryTextListener(this);
            searchView.setQueryHint(getResources().getString(R.string.search_hint));
            searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
            searchView.setOnCloseListener(new SearchCloseListener(this));
            suggestionList.setOnItemClickListener(new SuggestionClickListener(this));
        }
        // The toolbar takes focus so that the search text does not start focused and the search
        // starts closed.
        toolbar.requestFocus();
        // A toolbar tap toggles the search text's focus, and SearchFocusListener then opens or
        // closes the search.
        toolbar.setOnClickListener(new SearchPlateClickListener(this));
    }

    /**
     * Focuses the field, shows the keyboard, hides every menu item, restores the default right
     * margin, and shows the suggestion list on a white plate.
     */
    protected void openSearch() {
        searchView.requestFocus();
        showKeyboard();
        if (optionsMenu != null) {
            for (int i = 0; i < optionsMenu.size(); i++) {
                optionsMenu.getItem(i).setVisible(false);
            }
        }
        setEditFrameMargin(true);
        searchOpen = true;
        if (searchPlate != null) {
            searchPlate.setBackgroundResource(R.drawable.rounded_corner_white);
        }
        suggestionList.setVisibility(View.VISIBLE);
        // Y goes from 1 parent height down to 0, so the list slides up from the bottom into place
        // over 150 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(150L);
        suggestionList.startAnimation(animation);
    }

    /**
     * Always resets the bar: it rebuilds the menu that openSearch hid, uses the 1-pixel margin,
     * clears the query, hides the close button, and sets the green plate. The list is only hidden,
     * and only animated when animated is true, if the search was open.
     */
    protected void closeSearch(boolean animated) {
        if (optionsMenu != null) {
            buildMenu(optionsMenu);
        }
        setEditFrameMargin(false);
        // Clearing with submit=false does not search. It does fire onQueryTextChange, which
        // restarts the loader with an empty query.
        searchView.setQuery("", false);
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        if (searchPlate != null) {
            searchPlate.setBackgroundResource(R.drawable.rounded_corner_green_light);
        }
        if (searchOpen) {
            searchOpen = false;
            if (animated) {
                hideKeyboard();
                searchView.clearFocus();
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // The list slides down by the larger screen side, so it leaves the screen in
                // either orientation; on a 1080x1920 display it moves 1920 px.
                Animation animation = new TranslateAnimation(0, 0, 0, Math.max(size.y, size.x));
                animation.setDuration(150L);
                suggestionList.startAnimation(animation);
            }
            suggestionList.setVisibility(View.GONE);
        }
    }

    /**
     * true restores defaultRightMargin and false sets 1 pixel; the other margins are kept. Setting
     * the params again makes the frame lay out anew.
     */
    protected void setEditFrameMargin(boolean useDefault) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchEditFrame.getLayoutParams();
        if (useDefault) {
            params.setMargins(params.leftMargin, params.topMargin, defaultRightMargin, params.bottomMargin);
        } else {
            params.setMargins(params.leftMargin, params.topMargin, 1, params.bottomMargin);
        }
        searchEditFrame.setLayoutParams(params);
    }

    /**
     * A null query becomes "". The text is the only selection argument, and projection, selection
     * and sort order are left null, so the provider decides both matching and columns. The loader
     * id is ignored; only id 1 is ever used.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String query = args.getString("query");
        if (query == null) {
            query = "";
        }
        return new CursorLoader(this,
                SearchContentProvider.CONTENT_URI,
                null,
                null,
                new String[]{query},
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor leaves the previous suggestions showing. The loader owns the cursors, so
        // swapCursor is used here because it does not close the old cursor.
        if (cursor != null && suggestionAdapter != null) {
            suggestionAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * restartLoader drops any load still running for id 1, so only results for the latest text
     * reach the adapter.
     */
    private void restartSearchLoader(String query) {
        Bundle args = new Bundle();
        args.putString("query", query);
        getSupportLoaderManager().restartLoader(1, args, this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only the string notification "authorizationStateChanged" is handled; any other data is
        // ignored.
        if (data instanceof String) {
            if (((String) data).equals("authorizationStateChanged")) {
                // The menu follows the session: the login item or the session's sections.
                supportInvalidateOptionsMenu();
                onAuthStateChanged();
            }
        }
    }

    /**
     * Returns true when an open search was closed, and onBackPressed then consumes the press.
     */
    protected Boolean handleBackInSearch() {
        Boolean searchClosed = false;
        if (searchOpen) {
            closeSearch(true);
            searchClosed = true;
        }
        return searchClosed;
    }

    /**
     * Hook for subclasses, called after the menu is invalidated on an auth change; the default
     * does nothing.
     */
    public void onAuthStateChanged() {
    }

    @Override
    public void onBackPressed() {
        if (!handleBackInSearch()) {
            super.onBackPressed();
        }
    }

    /**
     * Appended as is after the encoded query, without encoding; the default adds nothing.
     */
    public String getSearchSuffix() {
        return "";
    }

    /**
     * Sets the text without submitting it. A non-empty query gets the white open-style plate, and
     * an empty one gets the green closed-style plate.
     */
    public void setSearchText(String query) {
        if (query == null) {
            query = "";
        }
        searchView.setQuery(query, false);
        if (searchPlate != null) {
            if (query != null && query.length() != 0) {
                searchPlate.setBackgroundResource(R.drawable.rounded_corner_white);
            } else {
                searchPlate.setBackgroundResource(R.drawable.rounded_corner_green_light);
            }
        }
    }

    final void submitSearch(String query) {
        // The flag is set first so that focus changes caused by leaving the screen do not close
        // the search through SearchFocusListener.
        searchSubmitted = true;
        hideKeyboard();
        //save query to suggestion ContentProvider
        ContentResolver cr = getContentResolver();
        // Inserting the query under the "string" key stores it in the provider that the suggestion
        // loader queries.
        ContentValues values = new ContentValues();
        values.put("string", query);
        cr.insert(SearchContentProvider.CONTENT_URI, values);

        String suffix = getSearchSuffix();
        String searchUrl = "https://app.example/search?query=";
        try {
            // URLEncoder uses form encoding, so "red shoes" becomes "red+shoes". UTF-8 is always
            // supported, and if encoding failed no route would run.
            String encodedQuery = URLEncoder.encode(query, "utf-8");
            UrlRouter.routeUrl(searchUrl + encodedQuery + suffix, rootView.getContext(), query, progressDialog);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true marks the submit as handled, so SearchView does not launch its own search
     * intent.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        submitSearch(query);
        return true;
    }

    /**
     * Called on every text change, including the clear done in closeSearch.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        restartSearchLoader(newText);
        return true;
    }

    /**
     * Prefers the search text. If there is none, it falls back to whichever view has focus, and it
     * does nothing when nothing is focused.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (searchText != null) {
            imm.showSoftInput(searchText, 0);
        } else {
            View cf = this.getCurrentFocus();
            if (cf != null) {
                imm.showSoftInput(cf, 0);
            }
        }
    }

    /**
     * Hides the keyboard using the window token of the search text, or of the focused view when
     * there is no search text.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (searchText != null) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        } else {
            View cf = this.getCurrentFocus();
            if (cf != null) {
                imm.hideSoftInputFromWindow(cf.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.removeObserver("authorizationStateChanged", this);
    }

    /**
     * Closing the search before super.onResume means that returning from a submitted search shows
     * a closed bar without animation. The flag is reset only after the close has run.
     */
    @Override
    protected void onResume() {
        if (searchSubmitted) {
            closeSearch(false);
            searchSubmitted = false;
        }

        super.onResume();
        NotificationCenter.addObserver("authorizationStateChanged", this);
        SessionManager.getInstance().refreshSession(getApplicationContext());
        SingleBackRelativeLayout.setActivity(this);
    }

    /**
     * searchSubmitted is still true here, so SearchFocusListener ignores this focus loss instead
     * of running an animated close.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (searchSubmitted) {
            searchView.clearFocus();
        }
    }

    /**
     * Applies the flags for the orientation current at start; onConfigurationChanged only covers
     * changes made while the activity is running.
     */
    @Override
    protected void onStart() {
        super.onStart();
        applyOrientationFlags(getResources().getConfiguration());
    }

    /**
     * Rebuilt each time the menu is prepared, so it follows the current login state; returning
     * true lets the menu show.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        buildMenu(menu);
        return true;
    }

    /**
     * The inflated items are cleared by buildMenu when the menu is prepared. The reference is kept
     * so that openSearch and closeSearch can change the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        optionsMenu = menu;
        return true;
    }

    /**
     * Clears the menu, then adds either the login item or the session's sections, and the main
     * item unless isMainScreen is true. A null section list adds no sections. Every item is
     * forced into the overflow.
     */
    public void buildMenu(Menu menu) {
        Context ctx = this.getApplicationContext();
        menu.clear();
        if (!SessionManager.getInstance().isLoggedIn(ctx)) {
            menu.add(getResources().getString(R.string.menu_login)).setOnMenuItemClickListener(new LoginMenuClickListener(this));
        } else {
            List<MenuSection> menuList = SessionManager.getInstance().getMenuSections(ctx);
            if (menuList != null) {
                for (MenuSection item : menuList) {
                    menu.add(item.name).setOnMenuItemClickListener(new MenuSectionClickListener(this, item));
                }
            }
        }
        if (!isMainScreen()) {
            menu.add(getResources().getString(R.string.menu_main)).setOnMenuItemClickListener(new MainMenuClickListener(this));
        }

        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    /**
     * The home arrow acts as back, so it closes an open search before leaving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Subclasses return true to leave the main-screen item out of the menu.
     */
    protected Boolean isMainScreen() {
        return false;
    }

}
