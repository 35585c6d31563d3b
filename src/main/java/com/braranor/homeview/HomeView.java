/*
 * Builds a home screen whose news panel slides vertically between an expanded offset below a
 * header (top image, website grid, ad) and a collapsed offset just under the search box. Two touch
 * listeners decide whether to take a gesture, feed drag deltas into updateTranslation, and on
 * release pass the net distance to handleFling, which snaps through setPanelState.
 * updateTranslation is the one place that moves the panel and derives header translations, alphas,
 * visibility and search box mode from the offset, posting state codes on the app bus as it goes.
 * Ad height changes shift the expanded offset at runtime. The instance registers on the bus when
 * constructed, so destroy must be called to unregister it.
 */
package com.braranor.homeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.homeview.adview.HomeAdViewContainer;
import com.braranor.homeview.customlayout.ScrollInterceptFrameLayout;
import com.braranor.homeview.customlayout.TableInterceptFrameLayout;
import com.braranor.homeview.tab.TabStripController;
import com.braranor.sview.homepage.SearchBoxView;
import com.braranor.sview.homepage.TopImageView;
import com.braranor.sview.homepage.WebSitesView;
import com.braranor.sview.search2.SearchInputManager;

/**
 * Implements the search box click callback so a tap on the box opens the search input; the
 * inflated root has no parent and is handed out by getRootView for the caller to attach.
 */
public class HomeView implements SearchBoxView.OnClickSearchListener {
  /**
   * Receives the new panel state (1 collapsed, 2 expanded) before the panel moves; setPanelState
   * and changePanelState call it only when the state actually differs.
   */
  public interface OnPanelStateListener {
    void onStateChanged(int state);
  }

  /**
   * Net vertical drag, in raw pixels not scaled by density, that a release must exceed in
   * handleFling to switch panel state.
   */
  private final int swipeThresholdY = 180;
  private final int swipeThresholdX = 180;
  private Context context;
  private FrameLayout rootView;
  private ScrollInterceptFrameLayout scrollContainer;
  private TableInterceptFrameLayout newsContainer;
  private TopImageView topImageView;
  private ImageView topImageBgView;
  private SearchBoxView searchBoxView;
  private View searchBoxBgView;
  private WebSitesView webSitesView;
  private HomeAdViewContainer adContainer;
  private boolean incognito;
  private SearchInputManager searchInputManager;
  private TabStripController tabManager;
  private ViewGroup parentLayout;
  private OnPanelStateListener stateListener;
  private boolean searchModeActive = false;
  private boolean tabsLocked = false;
  private LinearLayout newsFlowContainer;
  /**
   * One eighth of the platform touch slop, so the intercept checks claim a vertical drag after far
   * less movement than a standard scroll needs.
   */
  private final int touchSlop;
  private int topImageTopMargin;
  private int topImageHeight;
  private int searchBoxTopMargin;
  private int searchBoxAllHeight;
  private int searchBoxTotalHeight;
  private int topSectionHeight;
  private int webSitesHeight;
  private int headerHeight;
  private int adHeight;
  /**
   * Search box translation last applied while the header scrolls; reset to zero when the header
   * settles or when the box background fades during an upward-direction update.
   */
  private int lastTranslation = 0;
  /**
   * Offset last recorded by the direction tracking in updateTranslation; a rise of one pixel or
   * less is not recorded, so small jitter does not flip scrollingUp.
   */
  private int lastScrollY;
  private int statusBarHeight;
  private boolean topReached = true;
  /**
   * Panel offset when collapsed, equal to the search box's full height; fixed after
   * initDimensions, unlike expandedOffset.
   */
  private int collapsedOffset;
  /**
   * Panel offset when expanded, header plus ad height; recomputed whenever the ad container
   * reports a new height.
   */
  private int expandedOffset;
  /**
   * True when the offset grows toward expanded; the touch-up handlers force it true so the final
   * updateTranslation of a snap takes the settle branches.
   */
  private boolean scrollingUp = false;
  /**
   * Starts expanded, matching the initial panel translation set in initViews.
   */
  private int panelState = PANEL_STATE_EXPANDED;
  private static final int PANEL_STATE_COLLAPSED = 1;
  private static final int PANEL_STATE_EXPANDED = 2;
  /**
   * Last state code posted on the bus; starts at 0, so the first post of any code goes out and
   * repeats of the same code are dropped.
   */
  private int currentState;

  public HomeView(Context context, String title) {
    this.context = context;
    this.touchSlop = (ViewConfiguration.get(this.context).getScaledTouchSlop() / 8);
    this.rootView = ((FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.home_view_layout, null));
    this.tabManager = new TabStripController(this.context, title);
    // initDimensions must run before initViews, which reads expandedOffset and the computed
    // heights; listeners come last because they need the containers found by initViews.
    initDimensions();
    initViews();
    initListeners();
    AppBus.getInstance().register(this);
  }

  /**
   * After this, no bus event or panel state change reaches this instance or the former listener;
   * the ad, tab and website views are then released.
   */
  public void destroy() {
    AppBus.getInstance().unregister(this);
    setStateListener(null);
    destroyAdView();
    destroyTabs();
    destroyWebSites();
  }

  /**
   * This flag guards the one-time switch to search box mode in updateTranslation; setting it true
   * suppresses that switch until a touch or a settle clears it.
   */
  public void setSearchModeActive(boolean active) {
    this.searchModeActive = active;
  }

  /**
   * While locked, every upward-direction update goes straight to onScrollSettled, which releases
   * the lock once the panel reaches expandedOffset.
   */
  public void setTabsLocked(boolean locked) {
    this.tabsLocked = locked;
  }

  public View getRootView() {
    return this.rootView;
  }

  public boolean isPanelCollapsed() {
    return this.panelState == PANEL_STATE_COLLAPSED;
  }

  public boolean isPanelExpanded() {
    return this.panelState == PANEL_STATE_EXPANDED;
  }

  /**
   * Animates to collapsed only if not already collapsed; the listener hears the change before the
   * motion starts.
   */
  public void collapsePanel() {
    changePanelState(PANEL_STATE_COLLAPSED, true);
  }

  public void refreshTabs() {
    this.tabManager.refreshCurrent();
  }

  /**
   * Goes through setPanelState, which reassigns the state even if already expanded and animates
   * back when the panel sits off expandedOffset.
   */
  public void expandPanel() {
    setPanelState(PANEL_STATE_EXPANDED, true);
  }

  public void setStateListener(OnPanelStateListener listener) {
    this.stateListener = listener;
  }

  public boolean isSearchShown() {
    return (this.searchInputManager != null) && (this.searchInputManager.isSearchShown());
  }

  public void hideSearchInput(boolean animate) {
    if (this.searchInputManager != null) {
      this.searchInputManager.hideSearchInputView();
    }
  }

  /**
   * Must be set before the first showSearchInput, since the search manager is created lazily with
   * whatever layout is set at that moment.
   */
  public void setParentLayout(RelativeLayout parentLayout) {
    this.parentLayout = parentLayout;
  }

  private void initViews() {
    this.scrollContainer = ((ScrollInterceptFrameLayout) this.rootView.findViewById(R.id.scroll_container));
    this.newsContainer = ((TableInterceptFrameLayout) this.rootView.findViewById(R.id.news_container));
    this.newsContainer.setTranslationY(this.expandedOffset);
    this.newsFlowContainer = ((LinearLayout) this.newsContainer.findViewById(R.id.news_flow_container));
    initTopImage();
    initSearchBox();
    initWebSites();
    initAdView();
    addTabContent();
  }

  private void initListeners() {
    initScrollContainerListener();
    initNewsContainerListener();
  }

  /**
   * Example with top image 600, websites 300, search box 120 and no ad: header 900, so
   * expandedOffset 900 and collapsedOffset 120. With a zero top image height the search box fills
   * the top section and the website grid gets zero height.
   */
  private void initDimensions() {
    this.topImageTopMargin = 0;
    this.topImageHeight = this.context.getResources().getDimensionPixelSize(R.dimen.top_image_all_height);
    this.searchBoxTopMargin = (this.topImageHeight / 4);
    this.searchBoxAllHeight = this.context.getResources().getDimensionPixelSize(R.dimen.search_box_all_height);
    if (this.topImageHeight == 0) {
      this.topSectionHeight = this.searchBoxAllHeight;
      this.webSitesHeight = 0;
    } else {
      this.topSectionHeight = this.topImageHeight;
      this.webSitesHeight = this.context.getResources().getDimensionPixelSize(R.dimen.home_website_height);
    }
    this.headerHeight = (this.topSectionHeight + this.webSitesHeight);
    // adHeight is still 0 at construction, so expandedOffset begins as the header alone and grows
    // when the ad reports its height.
    if (this.adHeight <= 0) {
      this.adHeight = 0;
    }
    this.statusBarHeight = DensityUtils.statusBarHeight(this.context);
    this.collapsedOffset = this.searchBoxAllHeight;
    this.expandedOffset = (this.headerHeight + this.adHeight);
    this.lastScrollY = this.expandedOffset;
    // updateTranslation subtracts this combined height from the collapsed offset to lift the
    // search box above its layout position.
    this.searchBoxTotalHeight = (this.context.getResources().getDimensionPixelSize(R.dimen.search_box_height) + this.context.getResources().getDimensionPixelSize(R.dimen.search_box_all_height));
  }

  /**
   * The top image and search box go straight into rootView, outside the scroll container, so only
   * their own translations set by updateTranslation move them.
   */
  private void initTopImage() {
    this.topImageView = new TopImageView(this.context);
    this.topImageBgView = this.topImageView.getBGView();
    FrameLayout.LayoutParams topImageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.topImageHeight);
    topImageParams.topMargin = this.topImageTopMargin;
    this.rootView.addView(this.topImageView, topImageParams);
  }

  private void initSearchBox() {
    this.searchBoxView = new SearchBoxView(this.context);
    this.searchBoxBgView = this.searchBoxView.getBgView();
    FrameLayout.LayoutParams searchBoxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.searchBoxAllHeight);
    searchBoxParams.topMargin = this.searchBoxTopMargin;
    this.rootView.addView(this.searchBoxView, searchBoxParams);
    this.searchBoxView.setOnClickSearchListener(this);
  }

  /**
   * The website grid sits at index 0 of the scroll container below the top section, so it moves
   * with the container's translation.
   */
  private void initWebSites() {
    this.webSitesView = new WebSitesView(this.context);
    FrameLayout.LayoutParams webSitesParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.webSitesHeight);
    webSitesParams.topMargin = this.topSectionHeight;
    this.scrollContainer.addView(this.webSitesView, 0, webSitesParams);
  }

  /**
   * The ad starts at zero height below the header; the callback resizes it and shifts
   * expandedOffset, so a 200 px ad turns an expandedOffset of 900 into 1100 and grows the scroll
   * container to 1100.
   */
  private void initAdView() {
    this.adContainer = new HomeAdViewContainer(this.context);
    this.adContainer.loadAd();
    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.adHeight);
    adParams.topMargin = this.headerHeight;
    this.scrollContainer.addView(this.adContainer, 1, adParams);
    this.adContainer.setListener(new HomeAdViewContainer.OnHeightChangedListener() {
      @Override
      public void onHeightChanged(int newHeight) {
        HomeView.this.adHeight = newHeight;
        ViewGroup.LayoutParams adParams = HomeView.this.adContainer.getLayoutParams();
        adParams.height = HomeView.this.adHeight;
        HomeView.this.adContainer.requestLayout();
        HomeView.this.expandedOffset = (HomeView.this.headerHeight + HomeView.this.adHeight);
        // Only an expanded panel is moved to the new offset; a collapsed panel stays at
        // collapsedOffset, which the ad does not affect.
        if (HomeView.this.isPanelExpanded()) {
          HomeView.this.newsContainer.setTranslationY(HomeView.this.expandedOffset);
        }
        ViewGroup.LayoutParams params = HomeView.this.scrollContainer.getLayoutParams();
        params.height = (HomeView.this.headerHeight + HomeView.this.adHeight);
        HomeView.this.scrollContainer.setLayoutParams(params);
      }
    });
  }

  public boolean isAdShown() {
    return this.adContainer.isAdShown();
  }

  public void hideAd() {
    this.adContainer.hideAd();
  }

  /**
   * The bottom margin keeps the tab content clear of the search box and the bottom bar, less 2 dp;
   * if the controller returns no view nothing is added.
   */
  private void addTabContent() {
    View tabView = this.tabManager.getView();
    if (tabView != null) {
      LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      tabParams.bottomMargin = this.searchBoxAllHeight + this.context.getResources().getDimensionPixelSize(R.dimen.bottombar_height);
      tabParams.bottomMargin -= DensityUtils.dip2px(this.context, 2.0F);
      this.newsFlowContainer.addView(tabView, tabParams);
    }
  }

  private void destroyTabs() {
    this.tabManager.destroy();
  }

  private void destroyAdView() {
    if (this.adContainer != null) {
      this.adContainer.destroy();
    }
  }

  private void destroyWebSites() {
    if (this.webSitesView != null) {
      this.webSitesView.destroy();
    }
  }

  /**
   * Otto delivers posted BusEventData here; code 290 opens an empty search input, 306 reloads the
   * tabs, and other codes are ignored.
   */
  @Subscribe
  public void onAccept(BusEventData eventData) {
    switch (eventData.getCode()) {
      case 290:
        showSearchInput(null, 0);
        break;
      case 306:
        this.tabManager.reloadTabs();
        break;
    }
  }

  public void setIncognito(boolean incognito) {
    this.incognito = incognito;
  }

  /**
   * The enabled flag goes to the search box mode and the style to the top image; each is skipped
   * if its view is null.
   */
  public void updateSearchStyle(boolean enabled, int style) {
    if (this.searchBoxView != null) {
      this.searchBoxView.updateMode(false, enabled);
    }
    if (this.topImageView != null) {
      this.topImageView.updateStyle(style);
    }
  }

  @Override
  public void onClickSearch() {
    showSearchInput(null, 0);
    AnalyticsProxy.logButtonClickEvent(this.context, "search bar", "Homepage");
  }

  /**
   * Creates the search manager on first use with the current parent layout, and applies the
   * incognito flag on every call so a change since the last show takes effect.
   */
  public void showSearchInput(String keyword, int source) {
    if (this.searchInputManager == null) {
      this.searchInputManager = new SearchInputManager(this.context, this.parentLayout);
    }
    this.searchInputManager.setIncognito(this.incognito);
    this.searchInputManager.showSearchInputView(keyword);
  }

  /**
   * Unlike changePanelState, this always reassigns the state and moves the panel even if it is
   * already in that state. With animation, motion runs only when the panel is not collapsed after
   * the assignment, so only a move to expanded animates; without animation updateTranslation jumps
   * to the target, which is the path handleFling uses.
   */
  private void setPanelState(int state, boolean shouldAnimate) {
    if (this.panelState != state) {
      if (this.stateListener != null) {
        this.stateListener.onStateChanged(state);
      }
    }
    this.panelState = state;
    int targetPosition;
    if (state == PANEL_STATE_COLLAPSED) {
      targetPosition = this.collapsedOffset;
    } else {
      targetPosition = this.expandedOffset;
    }
    if (shouldAnimate) {
      int currentPosition = (int) this.newsContainer.getTranslationY();
      if ((currentPosition != targetPosition) && (!isPanelCollapsed())) {
        // Duration scales with the distance against the full travel of 500 ms: expanded 900,
        // collapsed 120, moving from 510 to 900 gives 390 * 500 / 780 = 250 ms, in integer math.
        final int dur = Math.abs(currentPosition - targetPosition) * 500 / (this.expandedOffset - this.collapsedOffset);
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{currentPosition, targetPosition})
            .setDuration(dur);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
            HomeView.this.updateTranslation(((Integer) valueAnimator.getAnimatedValue()).intValue());
          }
        });
        animator.start();
      }
    } else {
      updateTranslation(targetPosition);
    }
  }

  /**
   * Returns at once if already in the requested state; otherwise notifies, records the state and
   * then animates or jumps.
   */
  private void changePanelState(int state, boolean shouldAnimate) {
    if (this.panelState != state) {
      if (this.stateListener != null) {
        this.stateListener.onStateChanged(state);
      }
      this.panelState = state;
      int targetPosition;
      if (state == PANEL_STATE_COLLAPSED) {
        targetPosition = this.collapsedOffset;
      } else {
        targetPosition = this.expandedOffset;
      }
      if (shouldAnimate) {
        int currentPosition = (int) this.newsContainer.getTranslationY();
        if (currentPosition != targetPosition) {
          final int dur = Math.abs(currentPosition - targetPosition) * 500 / (this.expandedOffset - this.collapsedOffset);
          ValueAnimator animator = ValueAnimator.ofInt(new int[]{currentPosition, targetPosition})
              .setDuration(dur);
          animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
              // Each frame goes through updateTranslation, so header alphas, visibility and bus
              // events follow the animation.
              HomeView.this.updateTranslation(((Integer) valueAnimator.getAnimatedValue()).intValue());
            }
          });
          animator.start();
        }
      } else {
        updateTranslation(targetPosition);
      }
    }
  }

  // Moves the news panel to the given offset and updates the header views to match.
  private void updateTranslation(int translation) {
    float topImageAlpha = 0.0F;
    float searchBoxBgAlpha;
    // Tracking is skipped at expandedOffset, so a scrollingUp forced by a touch-up survives the
    // snap to expanded. A fall or no change clears scrollingUp; only a rise of more than one pixel
    // sets it.
    if (translation < this.expandedOffset) {
      if (translation <= this.lastScrollY) {
        this.scrollingUp = false;
        this.lastScrollY = translation;
      } else if (translation > this.lastScrollY + 1) {
        this.lastScrollY = translation;
        this.scrollingUp = true;
      }
    }
    // Offsets outside collapsedOffset to expandedOffset are ignored, not clamped, so a drag past
    // either end leaves the panel at its last in-range position.
    if ((translation >= this.collapsedOffset) && (translation <= this.expandedOffset)) {
      // Zero when expanded and negative as the panel rises; translation 600 with expandedOffset
      // 900 gives -300.
      int adjustedProgress = translation - this.expandedOffset;
      // Tabs are enabled only at exactly collapsedOffset and disabled only at exactly
      // expandedOffset; in between the last setting holds.
      if (translation == this.collapsedOffset) {
        this.tabManager.setTabsEnabled(true);
      } else if (translation == this.expandedOffset) {
        this.tabManager.setTabsEnabled(false);
      }
      this.newsContainer.setTranslationY(translation);
      this.topImageBgView.setTranslationY(adjustedProgress);
      // Default search box position; the branches below may replace it with the scroll offset.
      this.searchBoxView.setTranslationY(this.collapsedOffset - this.searchBoxTotalHeight);
      if (translation != this.collapsedOffset) {
        // Any offset short of collapsed restores the ad and website grid that onReachTop hides.
        if (this.adContainer.getVisibility() != View.VISIBLE) {
          this.adContainer.setVisibility(View.VISIBLE);
        }
        if (this.webSitesView.getVisibility() != View.VISIBLE) {
          this.webSitesView.setVisibility(View.VISIBLE);
        }
        // Example: adjustedProgress -150 with topImageHeight 600 gives 0.25, so topImageAlpha 0.45
        // and searchBoxBgAlpha 0.05.
        float rawProgress = Math.abs((float) adjustedProgress) / this.topImageHeight;
        float clampedProgress = rawProgress < 0.0F ? topImageAlpha : rawProgress > 1.0F ? 1.0F : rawProgress;
        topImageAlpha = 0.7F - clampedProgress;
        searchBoxBgAlpha = clampedProgress - 0.2F;
        this.topImageBgView.setAlpha(topImageAlpha);
        // When not scrollingUp, with topImageHeight 600 the threshold is -160: above it the box
        // follows the scroll and state 1 is posted, at exactly -160 the box only moves, between
        // -160 and -600 the search mode switch runs once until searchModeActive is cleared, and at
        // -600 or beyond the box background turns opaque.
        if ((!this.scrollingUp) && (adjustedProgress > -(this.topImageHeight / 4 + 10))) {
          this.lastTranslation = adjustedProgress;
          this.searchBoxView.setTranslationY(this.lastTranslation);
          postStateEvent(1);
          this.searchBoxBgView.setAlpha(searchBoxBgAlpha);
        } else if ((!this.scrollingUp) && (adjustedProgress == -(this.topImageHeight / 4 + 10))) {
          this.lastTranslation = adjustedProgress;
          this.searchBoxView.setTranslationY(this.lastTranslation);
        } else if ((!this.scrollingUp) && (adjustedProgress < -(this.topImageHeight / 4 + 10)) && (adjustedProgress > -this.topImageHeight)) {
          if (!this.searchModeActive) {
            postStateEvent(5);
            this.searchBoxView.updateMode(false, true);
            this.searchBoxBgView.setAlpha(searchBoxBgAlpha);
            this.searchModeActive = true;
          }
        } else if ((!this.scrollingUp) && (adjustedProgress <= -this.topImageHeight)) {
          this.searchBoxBgView.setAlpha(1.0F);
        }
        // When scrollingUp with searchBoxAllHeight 120 the boundary is -70: between
        // -topSectionHeight and -70 only the background fades to the progress, above -70 the
        // header settles; when tabs are locked, every upward-direction update settles whatever the
        // offset.
        if ((this.scrollingUp) && (!this.tabsLocked) && (adjustedProgress > -this.topSectionHeight) && (adjustedProgress <= -(this.searchBoxAllHeight - 50))) {
          this.searchBoxBgView.setAlpha(clampedProgress);
          this.lastTranslation = 0;
        } else if ((this.scrollingUp) && (!this.tabsLocked) && (adjustedProgress > -(this.searchBoxAllHeight - 50))) {
          onScrollSettled(translation, topImageAlpha, adjustedProgress);
        } else if ((this.scrollingUp) && (this.tabsLocked)) {
          onScrollSettled(translation, topImageAlpha, adjustedProgress);
        }
      } else {
        // At collapsedOffset the header takes its pinned look instead of the fades.
        onReachTop(translation);
        this.scrollContainer.setTranslationY(adjustedProgress);
      }
      // The scroll container, holding the website grid and ad, rises by the same amount the panel
      // has risen from expanded.
      this.scrollContainer.setTranslationY(adjustedProgress);
    }
  }

  /**
   * Runs on every update at exactly collapsedOffset; the search box lands at the same spot as the
   * default above, and postStateEvent drops the repeated state 6.
   */
  private void onReachTop(int translation) {
    this.topReached = true;
    this.searchBoxView.updateMode(false, true);
    this.searchBoxBgView.setAlpha(1.0F);
    this.webSitesView.getLine().setVisibility(View.GONE);
    postStateEvent(6);
    this.searchBoxView.setTranslationY(translation - this.searchBoxTotalHeight);
    this.webSitesView.setVisibility(View.GONE);
    this.adContainer.setVisibility(View.GONE);
    this.scrollContainer.setBackgroundResource(R.color.white_ffffff);
  }

  /**
   * At expandedOffset this posts 2, makes the top image opaque and releases the tab lock;
   * elsewhere it posts 3 and gives the top image and search box background the same fading alpha.
   * Clearing searchModeActive lets a later non-scrollingUp pass switch search mode again.
   */
  private void onScrollSettled(int translation, float alpha, int offset) {
    this.searchModeActive = false;
    this.lastTranslation = 0;
    if (translation != this.expandedOffset) {
      postStateEvent(3);
      this.topImageBgView.setAlpha(alpha);
      this.searchBoxBgView.setAlpha(alpha);
    } else {
      postStateEvent(2);
      this.topImageBgView.setAlpha(1.0F);
      this.tabsLocked = false;
    }
    this.webSitesView.getLine().setVisibility(View.VISIBLE);
    this.searchBoxView.updateMode(false, false);
    this.searchBoxView.setTranslationY(offset);
  }

  /**
   * Posts a BusEvent with code 309 carrying the state only when it differs from the last one
   * posted, so updateTranslation can call this every frame without repeating events.
   */
  private void postStateEvent(int state) {
    if (this.currentState != state) {
      this.currentState = state;
      BusEvent event = new BusEvent(309);
      event.setData(state);
      AppBus.getInstance().post(event);
    }
  }

  // Snaps the panel to collapsed or expanded depending on the drag distance.
  private void handleFling(int distance) {
    // Distance is the current offset minus the offset at touch down, so positive means a move
    // toward expanded; from collapsed, 200 expands while 150 stays collapsed.
    if (distance > 0) {
      if (isPanelCollapsed()) {
        setPanelState(distance > swipeThresholdY ? PANEL_STATE_EXPANDED : PANEL_STATE_COLLAPSED, false);
      } else {
        // Expanded but caught below its end (mid-animation): a move down keeps it expanded.
        setPanelState(PANEL_STATE_EXPANDED, false);
      }
    } else {
      // A move up collapses only past -180; smaller moves, including a net zero, snap back to
      // expanded.
      setPanelState(distance < -swipeThresholdY ? PANEL_STATE_COLLAPSED : PANEL_STATE_EXPANDED, false);
    }
  }

  /**
   * The scroll container covers the header, so this listener lets a vertical drag there move the
   * panel while it is expanded.
   */
  private void initScrollContainerListener() {
    this.scrollContainer.setScrollInterceptionListener(new ScrollInterceptFrameLayout.ScrollInterceptionListener() {
      private boolean dragging;
      private int startY;

      @Override
      public boolean shouldInterceptTouch(MotionEvent event, boolean intercepted, float dx, float dy) {
        // Takes no touches while collapsed or with no tabs; otherwise claims a mostly vertical
        // drag beyond the reduced slop, and any touch while the panel is off expandedOffset, such
        // as mid-animation. The int casts truncate, so sub-pixel deltas count as zero.
        if (HomeView.this.isPanelCollapsed()) {
          return false;
        }
        if (HomeView.this.tabManager.isEmpty()) {
          UmeLogger.i("homeview ScrollContainer mTabManager.isEmpty=%b", new Object[]{Boolean.valueOf(HomeView.this.tabManager.isEmpty())});
          return false;
        }
        if ((Math.abs((int) dy) > HomeView.this.touchSlop) && (Math.abs((int) dy) > Math.abs((int) dx))) {
          return true;
        }
        return HomeView.this.newsContainer.getTranslationY() != HomeView.this.expandedOffset;
      }

      @Override
      public void onTouchDown(MotionEvent event) {
        HomeView.this.searchModeActive = false;
        // This start offset is the reference for the distance handleFling gets on release.
        this.startY = (int) HomeView.this.newsContainer.getTranslationY();
      }

      @Override
      public void onTouchMove(MotionEvent event, float dx, float dy) {
        this.dragging = true;
        // dy is added to the current offset; updateTranslation drops the step if it would leave
        // the valid range.
        HomeView.this.updateTranslation((int) (HomeView.this.newsContainer.getTranslationY() + dy));
      }

      @Override
      public void onTouchUp(MotionEvent event) {
        if (this.dragging) {
          HomeView.this.searchModeActive = false;
          // Forcing scrollingUp before the snap makes the final update at expandedOffset take the
          // settle path; a snap to collapsedOffset takes the onReachTop path regardless.
          HomeView.this.scrollingUp = true;
          HomeView.this.handleFling((int) HomeView.this.newsContainer.getTranslationY() - this.startY);
        }
        this.dragging = false;
      }
    });
  }

  /**
   * When collapsed, the current tab keeps its own scrolling unless it is at its top and the finger
   * moves mainly downward, which pulls the panel; other moves are claimed only if the panel is off
   * collapsedOffset. When expanded, small or mostly horizontal moves are claimed only off
   * expandedOffset, clear vertical drags always, and nothing when there are no tabs.
   */
  private void initNewsContainerListener() {
    this.newsContainer.setScrollInterceptionListener(new TableInterceptFrameLayout.ScrollInterceptionListener() {
      private boolean dragging;
      private int startY;

      @Override
      public boolean shouldInterceptTouch(MotionEvent event, boolean intercepted, float dx, float dy) {
        boolean intercept = false;
        if (HomeView.this.isPanelCollapsed()) {
          if (HomeView.this.tabManager.isCurrentScrollTop()) {
            if (((int) dy <= 0) || ((int) dy <= Math.abs((int) dx))) {
              if (HomeView.this.newsContainer.getTranslationY() == HomeView.this.collapsedOffset) {
                intercept = false;
              } else {
                intercept = true;
              }
              return intercept;
            }
          } else {
            return intercept;
          }
        } else {
          if (HomeView.this.tabManager.isEmpty()) {
            UmeLogger.i("homeview NewsContainer mTabManager.isEmpty=%b", new Object[]{Boolean.valueOf(HomeView.this.tabManager.isEmpty())});
            return intercept;
          }
          if ((Math.abs((int) dy) < HomeView.this.touchSlop) || (Math.abs((int) dy) < Math.abs((int) dx))) {
            if (((int) HomeView.this.newsContainer.getTranslationY() == HomeView.this.expandedOffset)) {
              intercept = false;
            } else {
              intercept = true;
            }
            return intercept;
          }
        }
        intercept = true;
        return intercept;
      }

      @Override
      public void onTouchDown(MotionEvent event) {
        HomeView.this.searchModeActive = false;
        this.startY = (int) HomeView.this.newsContainer.getTranslationY();
      }

      @Override
      public void onTouchMove(MotionEvent event, float dx, float dy) {
        this.dragging = true;
        HomeView.this.updateTranslation((int) (HomeView.this.newsContainer.getTranslationY() + dy));
        // Once an upward drag exceeds header plus ad minus the measured search box height minus
        // 20, the panel snaps mid-gesture: header 900, no ad and a 120 box give 760, so a net -770
        // collapses it before release.
        if (HomeView.this.newsContainer.getTranslationY() - this.startY < -(HomeView.this.headerHeight + HomeView.this.adHeight - HomeView.this.searchBoxView.getMeasuredHeight() - 20)) {
          HomeView.this.handleFling((int) HomeView.this.newsContainer.getTranslationY() - this.startY);
        }
      }

      @Override
      public void onTouchUp(MotionEvent event) {
        if (this.dragging) {
          HomeView.this.searchModeActive = false;
          HomeView.this.scrollingUp = true;
          HomeView.this.handleFling((int) HomeView.this.newsContainer.getTranslationY() - this.startY);
        }
        this.dragging = false;
      }
    });
  }

  public void onConfigurationChanged(Configuration configuration) {
  }
}
