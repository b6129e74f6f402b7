/*
 * Opens the background picker and checks that its grid holds one tile per file in the assets' back
 * folder. It then checks that the second tile shows the bitmap the adapter keeps for that item.
 * Tapping that tile must finish the activity with RESULT_OK and the tile's asset path in the path
 * extra.
 */
package com.zalbenor.picture3dmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSelectTest {
    @Test
    public void gridShowsEveryBackgroundAndATapReturnsItsPath() throws Exception {
        BackgroundSelectActivity select = Robolectric.buildActivity(BackgroundSelectActivity.class).setup().get();
        GridView grid = select.findViewById(R.id.gridViewBackground);
        String[] assets = select.getAssets().list("back");
        assertEquals(assets.length, grid.getAdapter().getCount());
        // getView is called with no view to recycle, so the adapter builds the tile fresh;
        // position 1 needs at least two backgrounds in the folder.
        ImageView tile = (ImageView) grid.getAdapter().getView(1, null, grid);
        Bitmap shown = ((BitmapDrawable) tile.getDrawable()).getBitmap();
        assertEquals(select.adapter.items.get(1).getBitmap(), shown);

        grid.performItemClick(tile, 1, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The path is relative to the assets root: "back/" plus the name at the same index in the
        // AssetManager.list order.
        assertEquals("back/" + assets[1], shadowOf(select).getResultIntent().getStringExtra("path"));
        assertTrue(select.isFinishing());
    }
}
