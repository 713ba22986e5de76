/*
 * Reports the device's GL_MAX_TEXTURE_SIZE, or 0 when the query fails. getMaxTextureSize picks the
 * route by API level. Below Lollipop it reads the value straight through GLES10 on whatever
 * context is current for the calling thread. From Lollipop on it builds a throwaway EGL display,
 * pbuffer surface and context, reads the limit, then unbinds and destroys them.
 */
package app.support.util;

import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GlesUtils {

    private static int queryMaxTextureSizeLegacy ()  {
        try {
            int[] texSizeRef = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, texSizeRef, 0);
            return texSizeRef[0];
        }catch (Exception e){
            Logger2.log("getGLESTextureLimitBelowLollipop() " + e.toString());
            // Any exception yields 0, the same value the EGL route returns on failure.
            return 0;
        }
    }

    // creates a temporary pbuffer context just to read GL_MAX_TEXTURE_SIZE
    private static int queryMaxTextureSizeEgl() {
        try {
            EGL10 egl = (EGL10)EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);

            // Asks for an RGB colour buffer at level 0 that can back a pbuffer surface; EGL_NONE
            // ends the list.
            int[] configAttr = {
                    EGL10.EGL_COLOR_BUFFER_TYPE,
                    EGL10.EGL_RGB_BUFFER,
                    EGL10.EGL_LEVEL,
                    0,
                    EGL10.EGL_SURFACE_TYPE,
                    EGL10.EGL_PBUFFER_BIT,
                    EGL10.EGL_NONE};

            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfig = new int[1];
            // Only one matching config is requested, and configs[0] is the one used below.
            egl.eglChooseConfig(display, configAttr, configs, configs.length, numConfig);
            int count = numConfig[0];
            EGLConfig config = configs[0];
            // A small 64x64 off-screen surface is enough, since the context is only queried, never
            // drawn to.
            EGLSurface surf = egl.eglCreatePbufferSurface(display, config, new int[]{
                    EGL10.EGL_WIDTH, 64,
                    EGL10.EGL_HEIGHT, 64,
                    EGL10.EGL_NONE});

            // Client version 1 matches the GLES10 call used for the query.
            int[] contextAttrs = new int[]{
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
                    EGL10.EGL_NONE };

            EGLContext eglContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttrs);
            // The context has to be current on this thread before glGetIntegerv can read its
            // limits.
            egl.eglMakeCurrent(display, surf, surf, eglContext);

            int[] texSizeRef = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, texSizeRef, 0);
            int st = texSizeRef[0];

            // The context is unbound before the surface and context are destroyed, and the display
            // is released last.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, surf);
            egl.eglDestroyContext(display, eglContext);
            egl.eglTerminate(display);

            return st;
        }catch (Exception e){
            Logger2.log("getGLESTextureLimitEqualAboveLollipop() " + e.toString());
            return  0;
        }
    }

    public static int getMaxTextureSize ()  {
        int api = Build.VERSION.SDK_INT;
        if(api < Build.VERSION_CODES.LOLLIPOP){
            return queryMaxTextureSizeLegacy();
        }else {
            return queryMaxTextureSizeEgl();
        }
    }
}
