package app.ui.animation;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.draratro.promobile.ctbm.main.R;

import g.e.b_2;
import g.e.c_2;

/**
 * 指定のViewをフェードインまたはフェードアウトするクラス
 * 
 */

public final class ViewFader {

	private static final b_2 log = c_2.a(ViewFader.class);

	private ViewFader() {
		super();
	}

	public static void hideView2(final View isView) {
		// isShown is false if any ancestor is hidden or the view is detached, so such a view gets
		// no fade.
		if (isView.isShown()) {
			isView.startAnimation(AnimationUtils.loadAnimation(isView.getContext(), R.anim.fade_out));
			// INVISIBLE keeps the view's layout space, so surrounding views do not shift.
			isView.setVisibility(View.INVISIBLE);
			log.d("hideView()");
		}
	}

	public static void showView2(final View isView) {
		if (!(isView.isShown())) {
			isView.startAnimation(AnimationUtils.loadAnimation(isView.getContext(), R.anim.fade_in));
			isView.setVisibility(View.VISIBLE);
			log.d("showView()");

		}
	}

}
