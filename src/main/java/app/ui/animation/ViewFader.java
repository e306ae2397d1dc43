/*
 * Fades a view in or out with the fade_in and fade_out animations, and sets the matching final
 * visibility only when isShown() says the view's state must change.
 */
package app.ui.animation;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 指定のViewをフェードインまたはフェードアウトするクラス
 * 
 */

public final class ViewFader {

	private static final Logger log = LoggerFactory.getLogger(ViewFader.class);

	private ViewFader() {
		super();
	}

	public static void hideView(final View isView) {
		if (isView.isShown()) {
			isView.startAnimation(AnimationUtils.loadAnimation(isView.getContext(), R.anim.fade_out));
			isView.setVisibility(View.INVISIBLE);
			log.debug("hideView()");
		}
	}

	public static void showView(final View isView) {
		// isShown() is also false when an ancestor is hidden, so a VISIBLE view inside a hidden
		// parent still gets animated and set VISIBLE here.
		if (!(isView.isShown())) {
			isView.startAnimation(AnimationUtils.loadAnimation(isView.getContext(), R.anim.fade_in));
			isView.setVisibility(View.VISIBLE);
			log.debug("showView()");

		}
	}

}
