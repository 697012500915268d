/*
 * Draws the game on the GL thread: every frame calls yayoPaint on YayoGameMidlet.ygm, while
 * surface creation and resizing take no action here.
 */
package sz.net.ldbx;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NdkGLRenderer implements GLSurfaceView.Renderer {
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	public void onDrawFrame(GL10 gl) {
		YayoGameMidlet.ygm.yayoPaint();
	}
}
