/*
 * Draws each custom button at 100x100 on white and reads pixels to see which drawable, shape or
 * colour it rendered for its state. It also checks that each of ActionDialog's three buttons
 * reaches the matching listener method and dismisses the dialog. A plain activity built in setup
 * serves as the context for the buttons and the dialog.
 */
package com.zalbenor.picture3dmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.ActionDialog;

import com.zalbenor.picture3dmaker.widget.DrawableButton;
import com.zalbenor.picture3dmaker.widget.DrawableShape3DButton;
import com.zalbenor.picture3dmaker.widget.DrawableShapeButton;
import com.zalbenor.picture3dmaker.widget.DrawableSizeButton;
import com.zalbenor.picture3dmaker.widget.DrawableStatusButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Draws the view at 100x100 on white. */
    private static Bitmap draw(View view) {
        // Measuring with EXACTLY specs and laying out at 0..100 fixes the view's size, so the same
        // pixel coordinates mean the same spot in every test.
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The white background shows through wherever the view draws nothing, which is what the
        // white checks rely on.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawableButtonDrawsTheDrawableOfItsStateAndItsCaption() {
        DrawableButton button = new DrawableButton(activity);
        // The first drawable is for the enabled state and the second for the disabled one, as the
        // red and grey checks show.
        button.setDrawables(new ColorDrawable(Color.RED), new ColorDrawable(Color.GRAY));
        button.setText("Go");
        Bitmap enabled = draw(button);
        assertEquals(Color.RED, enabled.getPixel(50, 30));
        boolean caption = false;
        // The caption is expected somewhere in the bottom quarter, rows 75 to 99, so any non-white
        // pixel there counts as drawn text.
        for (int x = 0; x < 100; x++) {
            for (int y = 75; y < 100; y++) {
                caption |= enabled.getPixel(x, y) != Color.WHITE;
            }
        }
        assertTrue(caption);

        button.setEnabled(false);
        // Disabling the button switches it to the grey drawable.
        assertEquals(Color.GRAY, draw(button).getPixel(50, 30));
    }

    @Test
    public void statusButtonDrawsTheDrawableOfItsStatusAndZeroDisablesIt() {
        DrawableStatusButton button = new DrawableStatusButton(activity);
        // The drawables map holds one drawable per status value.
        button.drawables.put(1, new ColorDrawable(Color.RED));
        button.drawables.put(2, new ColorDrawable(Color.BLUE));
        button.setStatus(2);
        assertTrue(button.isEnabled());
        // Status 2 selects the blue drawable.
        assertEquals(Color.BLUE, draw(button).getPixel(50, 50));

        button.setStatus(0);
        assertFalse(button.isEnabled());
        // Status 0 has no drawable and disables the button, so the centre stays white.
        assertEquals(Color.WHITE, draw(button).getPixel(50, 50));
    }

    @Test
    public void shapeAndSizeButtonsDrawTheirShapeAndColour() {
        DrawableShapeButton shape = new DrawableShapeButton(activity);
        shape.setShape(DrawableShapeButton.Shape.LINE);
        // The line passes through the centre.
        assertNotEquals(Color.WHITE, draw(shape).getPixel(50, 50));
        shape.setShape(DrawableShapeButton.Shape.CIRCLE);
        Bitmap circle = draw(shape);
        // The circle is drawn as an outline: the centre stays white while (80, 50) lies on the
        // ring.
        assertEquals(Color.WHITE, circle.getPixel(50, 50));
        assertNotEquals(Color.WHITE, circle.getPixel(80, 50));

        DrawableShape3DButton shape3d = new DrawableShape3DButton(activity);
        shape3d.setShape(DrawableShape3DButton.Shape.STAR);
        // The star's colour fills the centre.
        assertEquals(0xFFFDD835, draw(shape3d).getPixel(50, 50));

        DrawableSizeButton size = new DrawableSizeButton(activity);
        size.setColor(Color.RED);
        Bitmap round = draw(size);
        assertEquals(Color.RED, round.getPixel(50, 50));
        // The round button has a red centre and a light grey ring near the edge, and the corner
        // (12, 12) lies outside the circle.
        assertEquals(Color.LTGRAY, round.getPixel(50, 14));
        assertEquals(Color.WHITE, round.getPixel(12, 12));
        size.setCircle(false);
        Bitmap square = draw(size);
        // As a square, the grey border reaches (12, 12) and the red fill reaches (22, 22).
        assertEquals(Color.LTGRAY, square.getPixel(12, 12));
        assertEquals(Color.RED, square.getPixel(22, 22));
    }

    @Test
    public void actionDialogButtonsReachTheListenerAndDismiss() {
        final List<String> calls = new ArrayList<>();
        ActionDialog dialog = new ActionDialog(activity);
        dialog.listener = new ActionDialog.Listener() {
            public void onPrimary() {
                calls.add("primary");
            }

            public void onSecondary() {
                calls.add("secondary");
            }

            public void onCancel() {
                calls.add("cancel");
            }
        };
        for (int id : new int[]{R.id.dialog_btn_action, R.id.dialog_btn_action2, R.id.dialog_btn_cancel}) {
            // Each click dismisses the dialog, so it is shown again before each button is tried.
            dialog.show();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        // The order of calls matches the order of the ids, one call per button.
        assertEquals(java.util.Arrays.asList("primary", "secondary", "cancel"), calls);
    }
}
