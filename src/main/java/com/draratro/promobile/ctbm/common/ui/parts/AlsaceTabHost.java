/*
 * Shows a set of pages in a ViewFlipper, with a matching row of clickable titles above them,
 * inside a fixed inflated layout. Subclasses add pages through addTab from onTabsCreated, which
 * keeps the tabs list, the title row and the flipper children in the same order. In landscape only
 * the current title shows, with left and right arrows to step through pages. In portrait every
 * title shows, and tapping one jumps to its page. When the fade-in ends, the titles are redrawn
 * and onTabSelected reports the new index.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * タブホスト
 */
public class AlsaceTabHost extends FrameLayout implements View.OnClickListener, Animation.AnimationListener {
	/**
	 * Each entry pairs a title view with its page; index i matches child i of both titleContainer
	 * and flipper.
	 */
	private final List<Pair<AlsaceTabHostTitle, ViewGroup>> tabs = new ArrayList<>();
	private LinearLayout titleContainer;
	private Animation inAnimation;
	private Animation outAnimation;
	private ImageButton arrowLeft;
	private ImageButton arrowRight;
	protected ViewFlipper flipper;

	/** アニメーションが多重実行されないように制御するフラグ */
	private boolean animating = false;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public AlsaceTabHost(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs DOMに定義された属性
	 */
	public AlsaceTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 *
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs DOMに定義された属性
	 * @param defStyle スタイル
	 */
	public AlsaceTabHost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Returns true when a transition is already locked, telling the caller to ignore the request.
	 * Otherwise it takes the lock and schedules its release after three times the fade-in
	 * duration; for example, a 300 ms fade ignores further arrow taps for 900 ms. The lock is
	 * taken even when the arrow then has no page to move to.
	 */
	private boolean lockTransition() {
		boolean ret = animating;
		if (!ret) {
			animating = true;
			AlsaceTabHost.this.postDelayed(new Runnable() {
				@Override
				public void run() {
					animating = false;
				}
			}, inAnimation.getDuration() * 3);
		}
		return ret;
	}

	private void showPreviousTab() {
		if (lockTransition()) {
			return;
		}
		// The bounds check keeps the flipper from wrapping around from the first page to the last;
		// showNextTab does the same at the other end.
		if (flipper.getDisplayedChild() > 0) {
			flipper.showPrevious();
		}
	}

	private void showNextTab() {
		if (lockTransition()) {
			return;
		}
		if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
			flipper.showNext();
		}
	}

	private void updateTitle() {
		setDisplayTitle(flipper.getDisplayedChild());
	}

	/**
	 * Shows only the current title, emphasized, and hides each arrow that has no page in its
	 * direction: with three tabs, index 0 hides the left arrow and index 2 hides the right one.
	 */
	private void setDisplayLandscapeTitle(int currentIndex) {
		arrowLeft.setVisibility(currentIndex == 0 ? View.GONE : View.VISIBLE);
		arrowRight.setVisibility(currentIndex >= tabs.size() - 1 ? View.GONE : View.VISIBLE);
		for (int i = 0; i < tabs.size(); i++) {
			Pair<AlsaceTabHostTitle, ViewGroup> pair = tabs.get(i);
			pair.first.emphasize();
			pair.first.setVisibility(currentIndex == i ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Every title shows side by side with no arrows; the current one gets the active style and the
	 * rest the inactive style.
	 */
	private void setDisplayPortraitTitle(int currentIndex) {
		arrowLeft.setVisibility(View.GONE);
		arrowRight.setVisibility(View.GONE);

		for (int i = 0; i < tabs.size(); i++) {
			Pair<AlsaceTabHostTitle, ViewGroup> pair = tabs.get(i);
			pair.first.setVisibility(View.VISIBLE);
			pair.first.applyTransparentBackground();
			if (currentIndex == i) {
				pair.first.activate();
			} else {
				pair.first.deactivate();
			}
		}
	}

	private void setDisplayTitle(int currentIndex) {
		if (isPortrait()) {
			setDisplayPortraitTitle(currentIndex);
		} else {
			setDisplayLandscapeTitle(currentIndex);
		}
	}

	protected final boolean isPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Only inAnimation has this class as its listener, so the titles and onTabSelected update once
	 * the incoming page finishes fading in, not when the switch is requested.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		setDisplayTitle(flipper.getDisplayedChild());
		onTabSelected(flipper.getDisplayedChild());
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_title_arrow_left:
			showPreviousTab();
			break;
		case R.id.tab_title_arrow_right:
			showNextTab();
			break;
		default:
			// Title taps navigate only in portrait; in landscape a tap on the single visible title
			// does nothing.
			if (isPortrait()) {
				for (int i = 0; i < tabs.size(); i++) {
					if (view.equals(tabs.get(i).first)) {
						if (i != flipper.getDisplayedChild()) {
							// The animations are set again before the jump, so the switch fades
							// and the end callback fires; tapping the title already shown does
							// nothing.
							flipper.setInAnimation(inAnimation);
							flipper.setOutAnimation(outAnimation);
							flipper.setDisplayedChild(i);
						}
						break;
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation can change while the view is alive, so the title row is rebuilt for the new
		// mode.
		updateTitle();
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_alsace_tab_host, null);
		addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		titleContainer = (LinearLayout) view.findViewById(R.id.tab_title_text);
		arrowLeft = (ImageButton) view.findViewById(R.id.tab_title_arrow_left);
		arrowLeft.setOnClickListener(this);
		arrowRight = (ImageButton) view.findViewById(R.id.tab_title_arrow_right);
		arrowRight.setOnClickListener(this);

		flipper = (ViewFlipper) view.findViewById(R.id.tab_contents);

		inAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		inAnimation.setAnimationListener(this);
		outAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		flipper.setInAnimation(inAnimation);
		flipper.setOutAnimation(outAnimation);

		// onTabsCreated runs inside the constructor, so a subclass's own field initializers have
		// not run yet when it adds tabs; updateTitle then lays out titles for whatever it added.
		onTabsCreated();
		updateTitle();
	}

	/**
	 * タブを追加する。
	 *
	 * @param titleId タイトルのリソースID
	 * @param layoutId レイアウトのリソースID
	 * @return タブとして追加されたViewGroup
	 */
	protected View addTabByResId(int titleId, int layoutId) {
		return addTab(getContext().getString(titleId), layoutId);
	}

	/**
	 * タブを追加する。
	 *
	 * @param title タイトル
	 * @param layoutId レイアウトのリソースID
	 * @return タブとして追加されたViewGroup
	 */
	protected View addTab(String title, int layoutId) {
		// Taking the index from the flipper's child count places the title at the same position as
		// its page.
		int index = flipper.getChildCount();

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		AlsaceTabHostTitle tabTitle = (AlsaceTabHostTitle) inflater.inflate(R.layout.layout_alsace_tab_host_title, null);
		tabTitle.setTitle(title);
		tabTitle.setOnClickListener(this);

		// Zero width with weight 1 makes all titles share the row width equally.
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		titleParams.weight = 1;
		titleContainer.addView(tabTitle, index, titleParams);

		ViewGroup content = (ViewGroup) inflater.inflate(layoutId, null);
		flipper.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		tabs.add(new Pair<>(tabTitle, content));

		return content;
	}

	/**
	 * タブとして追加するViewが生成された時の動作を追加する場合、これをオーバーライドすること。
	 */
	protected void onTabsCreated() {
	}

	/**
	 * タブとして追加するViewが選択された時の動作を追加する場合、これをオーバーライドすること。
	 * @param tabIndex タブ番号
	 */
	protected void onTabSelected(int tabIndex) {
	}
}
