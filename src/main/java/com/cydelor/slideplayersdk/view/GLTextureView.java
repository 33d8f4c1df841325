package com.cydelor.slideplayersdk.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.cydelor.ui.scaledview.ScaledTextureView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * TextureView that works the way GLSurfaceView does: a GL thread of its own holds an EGL10 context
 * and a window surface on the view's SurfaceTexture, runs the queued events and calls the Renderer
 * on request (render mode 0) or for every frame (render mode 1). onPause drops the surface and the
 * context; onResume makes them again, and the Renderer then sees onSurfaceCreated once more.
 */
public class GLTextureView extends ScaledTextureView implements TextureView.SurfaceTextureListener {
    public static final int RENDERMODE_CONTINUOUSLY = 1;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    public interface ConfigChooser {
        EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
    }

    private Renderer renderer;
    private ConfigChooser configChooser;
    private int clientVersion = 2;
    private int renderMode = RENDERMODE_CONTINUOUSLY;
    private GLThread glThread;
    private boolean detached;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setEGLConfigChooser(ConfigChooser chooser) {
        configChooser = chooser;
    }

    /**
     * Starts the GL thread; a view takes one renderer for its life.
     */
    public void setRenderer(Renderer renderer) {
        if (glThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        this.renderer = renderer;
        glThread = new GLThread(this);
        glThread.start();
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        glThread.changed(null);
    }

    public void requestRender() {
        glThread.changed(t -> t.renderRequested = true);
    }

    /**
     * Runs the event on the GL thread, before the next frame; it runs while paused too.
     */
    public void queueEvent(Runnable r) {
        glThread.changed(t -> t.events.add(r));
    }

    public void onPause() {
        glThread.changed(t -> t.paused = true);
    }

    public void onResume() {
        glThread.changed(t -> {
            t.paused = false;
            t.renderRequested = true;
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach ends the GL thread; coming back gets a new one with the same renderer.
        if (detached && renderer != null) {
            glThread = new GLThread(this);
            glThread.start();
        }
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (glThread != null) {
            glThread.exitAndWait();
        }
        detached = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        glThread.changed(t -> {
            t.surface = surface;
            t.width = width;
            t.height = height;
            t.sizeChanged = true;
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        glThread.changed(t -> {
            t.width = width;
            t.height = height;
            t.sizeChanged = true;
        });
    }

    /**
     * Waits until the GL thread has let go of the window surface before the texture goes.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        glThread.changed(t -> t.surface = null);
        glThread.waitFor(t -> t.eglSurface == null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private interface Change {
        void apply(GLThread t);
    }

    private static class GLThread extends Thread {
        private final GLTextureView view;
        final ArrayList<Runnable> events = new ArrayList<>();
        SurfaceTexture surface;
        int width;
        int height;
        boolean paused;
        boolean exit;
        boolean renderRequested = true;
        boolean sizeChanged = true;
        private EGL10 egl;
        private EGLDisplay display;
        private EGLConfig config;
        private EGLContext context;
        EGLSurface eglSurface;

        GLThread(GLTextureView view) {
            super("GLThread");
            this.view = view;
        }

        /** Applies a change under the thread's lock and wakes the thread. */
        synchronized void changed(Change change) {
            if (change != null) {
                change.apply(this);
            }
            notifyAll();
        }

        synchronized void waitFor(java.util.function.Predicate<GLThread> done) {
            while (isAlive() && Thread.currentThread() != this && !done.test(this)) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        void exitAndWait() {
            changed(t -> t.exit = true);
            if (Thread.currentThread() != this) {
                try {
                    join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void run() {
            try {
                loop();
            } catch (InterruptedException ignored) {
            } finally {
                synchronized (this) {
                    releaseSurface();
                    releaseContext();
                    notifyAll();
                }
            }
        }

        private void loop() throws InterruptedException {
            while (true) {
                Runnable event = null;
                boolean created = false;
                boolean resized = false;
                int w;
                int h;
                synchronized (this) {
                    while (true) {
                        if (exit) {
                            return;
                        }
                        if (!events.isEmpty()) {
                            event = events.remove(0);
                            break;
                        }
                        if (paused || surface == null) {
                            releaseSurface();
                            if (paused) {
                                releaseContext();
                            }
                            notifyAll();
                        }
                        if (!paused && surface != null
                                && (renderRequested || view.renderMode == RENDERMODE_CONTINUOUSLY)) {
                            break;
                        }
                        wait();
                    }
                    if (event == null) {
                        if (context == null) {
                            startEgl();
                            created = true;
                        }
                        if (eglSurface == null) {
                            eglSurface = egl.eglCreateWindowSurface(display, config, surface, null);
                            egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
                            resized = true;
                        }
                        resized |= sizeChanged;
                        sizeChanged = false;
                        renderRequested = false;
                    }
                    w = width;
                    h = height;
                }
                if (event != null) {
                    event.run();
                    continue;
                }
                GL10 gl = (GL10) context.getGL();
                if (created) {
                    view.renderer.onSurfaceCreated(gl, config);
                }
                if (resized) {
                    view.renderer.onSurfaceChanged(gl, w, h);
                }
                view.renderer.onDrawFrame(gl);
                egl.eglSwapBuffers(display, eglSurface);
            }
        }

        private void startEgl() {
            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            config = view.configChooser.chooseConfig(egl, display);
            int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, view.clientVersion, EGL10.EGL_NONE};
            context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
        }

        private void releaseSurface() {
            if (eglSurface != null) {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(display, eglSurface);
                eglSurface = null;
            }
        }

        private void releaseContext() {
            if (context != null) {
                egl.eglDestroyContext(display, context);
                egl.eglTerminate(display);
                context = null;
            }
        }
    }
}
