package com.zalbenor.picture3dmaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.FileProvider;

import app.draw.worker.MessageThread;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's part of a surface: a holder whose canvas draws into a bitmap of a set frame size,
 * as a device's surface would, handed to the callbacks that the activity registered.
 */
public class SurfaceFrame extends ShadowSurfaceView.FakeSurfaceHolder {
    public final Bitmap bitmap;

    public SurfaceFrame(SurfaceView view, int width, int height, MessageThread worker) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every callback the activity registered on the view's own holder gets this holder
        // instead, so whatever it draws lands in the bitmap.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(this);
            callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
        }
        // Returns only once the worker has handled what the callbacks posted.
        idle(worker);
    }

    @Override
    public Canvas lockCanvas() {
        return new Canvas(bitmap);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Grants the storage permissions that the activities ask for, as a user would, and drops the
     * storage roots that FileProvider kept from an earlier test, whose storage folder was another.
     */
    public static void grantStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps its roots in this static field across tests. The lookup throws if the
        // field is ever renamed.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Fails unless each channel of the colour is within 40 of the expected one (JPEG keeps no more). */
    public static void assertColor(int expected, int actual) {
        // Alpha is not compared, so only the colour channels must match.
        if (Math.abs(Color.red(expected) - Color.red(actual)) > 40 || Math.abs(Color.green(expected) - Color.green(actual)) > 40
                || Math.abs(Color.blue(expected) - Color.blue(actual)) > 40) {
            throw new AssertionError(String.format("expected #%08X but was #%08X", expected, actual));
        }
    }

    /** Waits until the drawing worker has run every message it was given. */
    public static void idle(MessageThread worker) {
        try {
            // The worker is done once its queue is empty and it is waiting. A worker that has died
            // also ends the wait. There is no time limit.
            while (worker.isAlive() && (!worker.queue.isEmpty() || worker.getState() != Thread.State.WAITING)) {
                Thread.sleep(2);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
