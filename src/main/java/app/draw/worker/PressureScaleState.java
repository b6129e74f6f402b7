/*
 * Holds the highest brush pressure seen as the scale; each setScale stores old over new as the
 * base scale, e.g. raising 1 to 1.5 gives 1/1.5.
 */
package app.draw.worker;

import app.draw.tool.BrushTool;
import com.zalbenor.picture3dmaker.doc.DrawEngine;

public class PressureScaleState implements BrushTool.ScaleState {
    public final DrawEngine engine;
    public float scale;
    public float previousScale;

    public PressureScaleState(DrawEngine engine) {
        this.engine = engine;
        this.scale = 1.0f;
        this.previousScale = 1.0f;
    }

    @Override
    public float getScale() {
        return this.scale;
    }

    @Override
    public void setScale(float scale) {
        this.previousScale = this.scale / scale;
        this.scale = scale;
    }

    @Override
    public float getBaseScale() {
        return previousScale;
    }
}
