package app.monitor.ui;

import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * A GLSurfaceView (the RTSP stream's view) whose holder has a surface, as on a phone
 * (Robolectric's holder has none), so the stream player, which waits for the surface, starts.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceViewWithSurface extends ShadowGLSurfaceView {

    private final Surface surface = ReflectionHelpers.callConstructor(Surface.class);
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
