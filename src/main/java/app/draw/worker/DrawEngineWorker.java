/*
 * Runs DrawEngine work on its message thread; what is a DrawEngine.WorkType ordinal and the
 * payload an EngineMessage. Render messages go to the engine along with this worker, so it can
 * post further work.
 */
package app.draw.worker;

import com.zalbenor.picture3dmaker.doc.DrawEngine;

public class DrawEngineWorker extends MessageThread {
    public final DrawEngine engine;

    public DrawEngineWorker(DrawEngine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void processMessage(int what, Payload p) throws InterruptedException {
        DrawEngine.EngineMessage msg = (DrawEngine.EngineMessage) p;
        DrawEngine.WorkType type = DrawEngine.WorkType.values()[what];
        switch (type) {
            case kMsgRender:
                engine.onRenderMessage(msg, this);
                break;
            case kMsgPause:
                msg.dirty = true;
                // Passing true drops everything still queued, including pending renders;
                // kMsgPauseAck has no case here.
                postMessage(DrawEngine.WorkType.kMsgPauseAck.ordinal(), null, true);
                break;
            case kMsgResume:
                msg.dirty = false;
                postMessage(DrawEngine.WorkType.kMsgRender.ordinal(), msg, false);
                break;
        }
    }
}
