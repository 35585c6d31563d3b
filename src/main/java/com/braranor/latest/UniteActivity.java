/*
 * Hosts three swipeable pages (history, bookmarks and offline pages) in one screen, with a tab
 * strip bound to an IndexViewPager. The toolbar icon and a shared bottom bar change with the page
 * on screen and with the bookmark fragment's mode. The pager adapter creates the fragments and
 * keeps fields pointing at them, and click handlers, key handling and fragment callbacks all act
 * through those fields. Entering bookmark edit mode (mode 1) locks swiping and tab touches, greys
 * the unselected tab text and shows the edit bar; operatorDoneText undoes each of these steps.
 * Selection counts reported by the bookmark fragment enable or disable the modify and delete
 * buttons, and a picked file's path comes back through onActivityResult to be imported.
 */
package com.braranor.latest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.bookmarks.R;
import com.braranor.commontools.systembartint.StatusBarUtils;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.FileUtils;
import com.braranor.latest.fragment.BookmarkFragment;
import com.braranor.latest.fragment.HistoryFragment;
import com.braranor.latest.fragment.OfflineFragment;

import java.lang.reflect.Field;
import java.util.HashMap;

public class UniteActivity extends AppCompatActivity implements View.OnClickListener
        , CalSelectedCountListener, BookmarkFragment.BookmarkOperatorListener {

    /**
     * Page indices. They match the adapter positions and the order of mResIds, so the same number
     * selects a page, its title and its fragment.
     */
    public final static int FRAGMENT_HISTORY = 0;
    public final static int FRAGMENT_BOOKMARK = 1;
    public final static int FRAGMENT_OFFLINE = 2;

    /**
     * Index of the page on screen. switchPicture updates it, and onClick reads it to decide what
     * the toolbar icon does.
     */
    private int mPageId = 0;
    /**
     * Tab titles in page order. The length of this array is the adapter's page count, so adding a
     * page means adding a title here.
     */
    private final int[] mResIds = {R.string.tab_history, R.string.tab_bookmarks, R.string.menu_offline_pages};

    private ImageView mBackImg;
    private ImageView mIvIcon;
    private View mLine;
    private TabLayout mTabLayout;
    private IndexViewPager mViewPager;

    private HistoryFragment mHistoryFragment;
    private BookmarkFragment mBookmarkFragment;
    private OfflineFragment mOfflineFragment;

    private UnitePagerAdapter mPagerAdapter;

    private LinearLayout mUniteBottomContainer;
    private RelativeLayout mHisBottomContainer;
    private RelativeLayout mBmBottomCommonContainer;
    private RelativeLayout mBmBottomEditContainer;
    private TextView mBmEditText;
    private TextView mBmNewFolderText;
    private TextView mBmDoneText;
    private TextView mBmModifyText;
    private TextView mBmDeleteText;
    private TextView mHisClearAllText;
    private ImageView mIvImport;

    /**
     * A context that is not an Activity has no task to start into, so it needs
     * FLAG_ACTIVITY_NEW_TASK. The pageId extra is read in initView, where a missing extra falls
     * back to 0, the history page.
     */
    public static void startActivity(Context context, int pageId) {
        Intent intent = new Intent(context, UniteActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("pageId", pageId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick it up.
        setTheme(R.style.BookmarkSunTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unite_layout);
        StatusBarUtils.setStatusBarColor(UniteActivity.this, ContextCompat.getColor(this, R.color.white_ffffff), false);

        initView();
    }

    /**
     * Looks up the bottom bar views and wires their buttons. drawBottom and showIsSelectedCount
     * use these fields without null checks, so this runs in initView before the page listener is
     * registered.
     */
    private void initBottom() {
        mUniteBottomContainer = (LinearLayout) findViewById(R.id.unite_bottom_container);
        mHisBottomContainer = (RelativeLayout) findViewById(R.id.history_bottom);
        mBmBottomEditContainer = (RelativeLayout) findViewById(R.id.bookmark_bottom_edit);
        mBmBottomCommonContainer = (RelativeLayout) findViewById(R.id.bookmark_bottom_common);
        mBmEditText = (TextView) findViewById(R.id.bookmark_bottom_common_edit);
        mBmNewFolderText = (TextView) findViewById(R.id.bookmark_bottom_common_new_folder);
        mBmDoneText = (TextView) findViewById(R.id.bookmark_bottom_edit_done);
        mBmModifyText = (TextView) findViewById(R.id.bookmark_bottom_edit_modify);
        mBmDeleteText = (TextView) findViewById(R.id.bookmark_bottom_edit_delete);
        mHisClearAllText = (TextView) findViewById(R.id.bookmark_bottom_clear_all);

        initBottomClickListener();
    }

    private void initBottomClickListener() {

        mBmEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBookmarkFragment != null && mViewPager != null) {
                    // setTablayoutTextColor and drawBottom both read getMode, so they come after
                    // setBottomEdit. The steps are the same as the toolbar icon's path into edit
                    // mode.
                    mViewPager.setSwipeEnabled(false);
                    mBookmarkFragment.setBottomEdit();
                    setTablayoutTextColor();
                    drawBottom(FRAGMENT_BOOKMARK);
                    setTabTouchBlocked(true);
                }
            }
        });
        mBmDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorDoneText();
            }
        });
        mBmModifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBookmarkFragment != null) {
                    mBookmarkFragment.setBookmarkModify();
                }
            }
        });
        mBmNewFolderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBookmarkFragment != null) {
                    mBookmarkFragment.setNewFolder();
                }
            }
        });
        mBmDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBookmarkFragment != null) {
                    mBookmarkFragment.setBottomDelete();
                }
            }
        });
        mHisClearAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHistoryFragment != null) {
                    mHistoryFragment.clearAll();
                }
            }
        });

    }

    /**
     * Leaves bookmark edit mode by reversing each step of entering it. It is reached from the done
     * button, from the toolbar icon while in mode 1, and from the fragment through operatorDone.
     */
    private void operatorDoneText() {
        if (mBookmarkFragment != null && mViewPager != null) {
            mViewPager.setSwipeEnabled(true);
            mBookmarkFragment.setBottomDone();
            setTablayoutTextColor();
            drawBottom(FRAGMENT_BOOKMARK);
            setTabTouchBlocked(false);
        }
    }

    // Consumes (blocks) touches on the tabs when blocked is true
    private void setTabTouchBlocked(final boolean blocked) {
        // The cast assumes the TabLayout's first child is the strip that holds one view per tab.
        // Each call replaces every tab's touch listener, and returning true consumes the touch so
        // the tab cannot be switched, while false lets the tab handle it as usual.
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);

            tabView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return blocked;
                }
            });
        }
    }

    private void initView() {
        mLine = findViewById(R.id.line);
        mBackImg = (ImageView) findViewById(R.id.iv_back);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mIvImport = (ImageView) findViewById(R.id.iv_import);
        mViewPager = (IndexViewPager) findViewById(R.id.unite_view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The adapter fills the fragment fields lazily as the pager creates pages, so those fields
        // can still be null right after this line.
        mPagerAdapter = new UnitePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Tab titles come from the adapter's getPageTitle, so they follow mResIds.
        mTabLayout.setupWithViewPager(mViewPager);

        mBackImg.setOnClickListener(this);
        mIvIcon.setOnClickListener(this);
        mIvImport.setOnClickListener(this);
        initBottom();

        mPageId = getIntent().getIntExtra("pageId", 0);
        // The current item is set before the page listener is added, so onPageSelected does not
        // fire for the first page. That is why the visibility settings and the switchPicture call
        // below are made directly.
        mViewPager.setCurrentItem(mPageId);

        // drawBottom cannot be used here because the bookmark fragment may not exist yet, and with
        // a null fragment it changes nothing for the bookmark page. The bottom bar therefore
        // starts visible only for the bookmark page.
        if (mPageId == FRAGMENT_HISTORY || mPageId == FRAGMENT_OFFLINE) {
            mUniteBottomContainer.setVisibility(View.GONE);
            mIvImport.setVisibility(View.GONE);
        } else {
            mUniteBottomContainer.setVisibility(View.VISIBLE);
            mIvImport.setVisibility(View.VISIBLE);
        }
        mIvIcon.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.GONE);

        switchPicture(mPageId);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                switchPicture(position);
                drawBottom(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Posted so that it runs after layout, once the tab views exist. Each tab's private
        // textView field is read by reflection; if the field is missing, the exception is caught
        // and the tabs keep their default sizing.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
                    int tabPadding = DensityUtils.dip2px(getApplicationContext(), 4);
                    int tabMargin = DensityUtils.dip2px(getApplicationContext(), 10);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);

                        //拿到 textView
                        Field textViewField = tabView.getClass().getDeclaredField("textView");
                        textViewField.setAccessible(true);
                        TextView textView = (TextView) textViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);

                        //测量 textView 的宽度
                        int width = textView.getWidth();
                        // Before the first layout pass the width can still be 0. measure(0, 0)
                        // passes UNSPECIFIED specs, which gives the text's natural width.
                        if (width == 0) {
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }
                        //设置tab宽度和左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab is sized to fit its text plus 4dp on each side, with 10dp
                        // margins. Example: at density 2, a text 60px wide gives a tab 60 + 8*2 =
                        // 76px wide with 20px margins on both sides.
                        params.width = width + tabPadding * 2;
                        params.leftMargin = tabMargin;
                        params.rightMargin = tabMargin;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Records the page and matches the toolbar to it: the edit icon on the bookmark page and the
     * clear-all icon elsewhere, with the import icon shown only on bookmarks.
     */
    private void switchPicture(int position) {
        this.mPageId = position;
        mIvIcon.setImageDrawable(ContextCompat.getDrawable(this, mPageId == FRAGMENT_BOOKMARK ? R.drawable.bookmark_edit : R.drawable.history_clear_all));
        mIvImport.setVisibility(mPageId == FRAGMENT_BOOKMARK ? View.VISIBLE : View.GONE);
    }

    /**
     * Mode 0 uses the normal unselected text color and mode 1 the grey one, with blue for the
     * selected tab in both. Any other mode, or a null fragment, leaves the colors unchanged.
     */
    private void setTablayoutTextColor() {
        if (mBookmarkFragment != null) {
            int mode = mBookmarkFragment.getMode();
            if (mode == 0) {
                mTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.black_212121), ContextCompat.getColor(this, R.color.blue_3b88c8));
            } else if (mode == 1) {
                mTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.gray_ffb9b9b9), ContextCompat.getColor(this, R.color.blue_3b88c8));
            }

        }
    }

    /**
     * Shows the bottom bar that fits the page and the bookmark mode: the common bar in mode 0 and
     * the edit bar in mode 1. The history and offline pages hide every bar. On the bookmark page
     * with a null fragment nothing changes.
     */
    private void drawBottom(int fragType) {
        if (fragType == FRAGMENT_BOOKMARK) {
            if (mBookmarkFragment != null) {
                int mode = mBookmarkFragment.getMode();
                if (mode == 0) {
                    mUniteBottomContainer.setVisibility(View.VISIBLE);
                    mBmBottomCommonContainer.setVisibility(View.VISIBLE);
                    mBmBottomEditContainer.setVisibility(View.GONE);
                    mHisBottomContainer.setVisibility(View.GONE);
                } else if (mode == 1) {
                    mUniteBottomContainer.setVisibility(View.VISIBLE);
                    mBmBottomCommonContainer.setVisibility(View.GONE);
                    mBmBottomEditContainer.setVisibility(View.VISIBLE);
                    mHisBottomContainer.setVisibility(View.GONE);

                    // Each time edit mode is drawn, the delete label shows a count of 0 and both
                    // actions are disabled. The real count arrives later through
                    // showIsSelectedCount.
                    mBmDeleteText.setText(String.format(getResources().getString(R.string.bookmark_bottom_delete), 0));
                    mBmDeleteText.setClickable(false);
                    mBmDeleteText.setTextColor(ContextCompat.getColor(this, R.color.gray_d3d3d3));
                    mBmModifyText.setClickable(false);
                    mBmModifyText.setTextColor(ContextCompat.getColor(this, R.color.gray_c4c4c4));
                }
            }
        } else {
            if (fragType == FRAGMENT_HISTORY || fragType == FRAGMENT_OFFLINE) {
                mUniteBottomContainer.setVisibility(View.GONE);
                mBmBottomCommonContainer.setVisibility(View.GONE);
                mBmBottomEditContainer.setVisibility(View.GONE);
                mHisBottomContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar icon's action depends on mPageId. On history and offline it clears all
        // entries; on bookmarks it toggles edit mode, entering mode 1 through the same steps as
        // the edit button or leaving it through operatorDoneText.
        if (v == mBackImg) {
            finish();
        } else if (v == mIvIcon) {
            if (mPageId == FRAGMENT_HISTORY && mHistoryFragment != null) {
                mHistoryFragment.clearAll();
            } else if (mPageId == FRAGMENT_OFFLINE && mOfflineFragment != null) {
                mOfflineFragment.clearAll();
            } else {
                if (mBookmarkFragment == null || mViewPager == null) {
                    return;
                }
                if (mBookmarkFragment.getMode() == 1) {
                    operatorDoneText();
                } else {
                    mViewPager.setSwipeEnabled(false);
                    mBookmarkFragment.setBottomEdit();
                    setTablayoutTextColor();
                    drawBottom(FRAGMENT_BOOKMARK);
                    setTabTouchBlocked(true);
                }
            }
        } else if (v == mIvImport) {
            // The import icon is visible only on the bookmark page, because switchPicture and
            // initView hide it elsewhere.
            mBookmarkFragment.importBookmarks(mIvImport);
        }
    }

    /**
     * Creates the three page fragments and keeps the activity's fragment fields pointing at the
     * live instances. It also records the primary fragment so the back key can tell which page is
     * showing.
     */
    public class UnitePagerAdapter extends FragmentPagerAdapter {
        private Fragment mCurrentFragment;
        private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<Integer, Fragment>(4);

        public UnitePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The map is only read, so a fragment is built and stored in the matching field each
            // time the adapter asks for one. FragmentPagerAdapter skips getItem for fragments the
            // FragmentManager restores; instantiateItem takes those into the fields.
            Fragment fragment = mFragmentHashMap.get(position);
            if (fragment == null) {
                switch (position) {
                    case FRAGMENT_HISTORY:
                        mHistoryFragment = HistoryFragment.newInstance();
                        fragment = mHistoryFragment;
                        break;
                    case FRAGMENT_BOOKMARK:
                        mBookmarkFragment = BookmarkFragment.newInstance();
                        mBookmarkFragment.setCalSelectedCountListener(UniteActivity.this);
                        mBookmarkFragment.setBookmarkOperatorListener(UniteActivity.this);
                        fragment = mBookmarkFragment;
                        break;
                    case FRAGMENT_OFFLINE:
                        mOfflineFragment = OfflineFragment.newInstance();
                        fragment = mOfflineFragment;
                        break;
                }
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns either a fragment already in the FragmentManager (for
            // example one restored after recreation) or one built by getItem. The fields are
            // re-pointed here, and the bookmark listeners attached again, so the handlers act on
            // the fragment that is actually on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof HistoryFragment) {
                mHistoryFragment = (HistoryFragment) fragment;
            } else if (fragment instanceof BookmarkFragment) {
                mBookmarkFragment = (BookmarkFragment) fragment;
                mBookmarkFragment.setCalSelectedCountListener(UniteActivity.this);
                mBookmarkFragment.setBookmarkOperatorListener(UniteActivity.this);
            } else if (fragment instanceof OfflineFragment) {
                mOfflineFragment = (OfflineFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is used as an index into mResIds, so it must be in the range 0 to 2.
            return getString(mResIds[position]);
        }

        @Override
        public int getCount() {
            return mResIds.length;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this with the fragment of the current page; onKeyDown uses it to
            // tell whether the bookmark page is showing.
            mCurrentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }
    }

    @Override
    public void showIsSelectedCount(int selectCount) {
        mBmDeleteText.setText(String.format(getResources().getString(R.string.bookmark_bottom_delete), selectCount));
        if (selectCount != 0) {

            if (selectCount == 1) {
                mBmModifyText.setClickable(true);
                mBmModifyText.setTextColor(ContextCompat.getColor(this, R.color.blue_14A8ED));
            } else {
                mBmModifyText.setClickable(false);
                mBmModifyText.setTextColor(ContextCompat.getColor(this, R.color.gray_c4c4c4));
            }
            mBmDeleteText.setClickable(true);
            mBmDeleteText.setTextColor(ContextCompat.getColor(this, R.color.blue_14A8ED));
        } else {
            mBmDeleteText.setClickable(false);
            mBmDeleteText.setTextColor(ContextCompat.getColor(this, R.color.gray_d3d3d3));
            mBmModifyText.setClickable(false);
            mBmModifyText.setTextColor(ContextCompat.getColor(this, R.color.gray_c4c4c4));
        }
    }

    @Override
    public void operatorDone() {
        operatorDoneText();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed, since ret stays true. Only other keys reach the default
        // handling through super.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPagerAdapter != null) {
                // On the bookmark page, back first leaves edit mode. In mode 0 it finishes the
                // activity when getStackSize is 0 or less, and otherwise passes the key to the
                // fragment. On any other page, back finishes the activity. If the adapter is null,
                // the back press is consumed and nothing happens.
                if (mPagerAdapter.getCurrentFragment() instanceof BookmarkFragment) {
                    if (mBookmarkFragment != null) {
                        if (mBookmarkFragment.getMode() == 1) {
                            if (mViewPager != null) {
                                // The mode is set to 0 first because setTablayoutTextColor and
                                // drawBottom both read it to pick the normal colors and the common
                                // bar.
                                mBookmarkFragment.setMode(0);
                                mBookmarkFragment.setBottomDone();
                                setTablayoutTextColor();
                                mViewPager.setSwipeEnabled(true);
                                setTabTouchBlocked(false);

                                drawBottom(FRAGMENT_BOOKMARK);
                            }
                        } else {
                            if (mBookmarkFragment.getStackSize() <= 0) {
                                finish();
                            } else {
                                mBookmarkFragment.onKeyDown(keyCode, event);
                            }
                        }
                    }
                } else {
                    finish();
                    ret = true;
                }
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE_PATH is handled; a result with no data is ignored, and the selected
        // file's path goes to the bookmark fragment for import.
        if ((requestCode == BookmarkFragment.REQUEST_CODE_PATH) && (mBookmarkFragment != null)) {
            if (data != null) {
                Uri uri = data.getData();
                String path = FileUtils.getPath(getApplicationContext(), uri);
                mBookmarkFragment.importBmPath(path);
            }
        }
    }
}
