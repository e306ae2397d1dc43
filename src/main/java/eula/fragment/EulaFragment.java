/*
 * Sets up the EULA screen once the host activity has been created. It builds an
 * EulaContentController over the fragment's content frame, registers this fragment as the header
 * listener, sets the header title and then asks the EulaLayout view to display the agreement.
 */
package eula.fragment;

import android.os.Bundle;

import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.eula.ui.parts.EulaLayout;
import com.draratro.promobile.ctbm.main.R;

import eula.content.EulaContentController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EULA fragment.
 */
public class EulaFragment extends BaseFunctionFragment {

    /**
     * LOG.
     */
    private static final Logger LOG5 = LoggerFactory.getLogger(EulaFragment.class);

    /**
     * 画面を初期化し、EULAを表示する.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The controller is not kept in a field; only its constructor's effect on contentFrame
        // matters here, and this fragment serves as its menu.
        new EulaContentController(getContext(), contentFrame,
                R.layout.layout_eula_content, this);

        getHeaderViewController().setListener(this);
        getHeaderViewController().setTitle(getString(R.string.eula));

        LOG5.debug("initialized.");
        // The cast requires the view with this id to be an EulaLayout; if it is not, a
        // ClassCastException is thrown.
        EulaLayout layout = (EulaLayout) findViewInHost(R.id.eula_fragment_content);
        layout.showEula();
    }
}
