package mon1scratch;

import android.view.LayoutInflater;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import com.draratro.promobile.ctbm.main.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Mon1ScratchTest {
    @Test
    public void inflates() {
        c.c.b.a.c.d.PreferenceStore.init(org.robolectric.RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_monitor_content, null);
        activity.setContentView(v);
        ConstraintSet s = new ConstraintSet();
        s.clone((ConstraintLayout) v.findViewById(R.id.monitor_content_layout));
        s.clone((ConstraintLayout) v.findViewById(R.id.monitor_full_screen_layout));
        ((com.draratro.promobile.ctbm.monitor.ui.parts.MonitorSliderControl) v.findViewById(R.id.monitor_slider_controller)).setSliderParam("Iris");
        System.out.println("MON1 OK " + v.findViewById(R.id.monitor_lock_overlap));
    }
}
