/*
 * Runs DrawMessageLooper work on its message thread; what is a DrawMessageLooper.WorkType ordinal
 * and the payload a LooperMessage. Render messages go to the looper along with this worker.
 */
package app.draw.worker;

import com.zalbenor.picture3dmaker.doc.DrawMessageLooper;

public class DrawMessageWorker extends MessageThread{
    public final DrawMessageLooper looper;

    public DrawMessageWorker(DrawMessageLooper looper) {
        super();
        this.looper = looper;
    }

    @Override
    public void processMessage(int what, Payload p) throws InterruptedException {
        DrawMessageLooper.LooperMessage msg = (DrawMessageLooper.LooperMessage)p;
        DrawMessageLooper.WorkType type = DrawMessageLooper.WorkType.values()[what];
        switch (type) {
            case kMsgRender:
                looper.onRenderMessage(msg, this);
                break;
            case kMsgPause:
                msg.dirty = true;
                // Passing true drops everything still queued, including pending renders.
                postMessage(DrawMessageLooper.WorkType.kMsgPauseAck.ordinal(), null, true);
                break;
            case kMsgResume:
                msg.dirty = false;
                // Requeues the same payload as a render, now with dirty cleared.
                postMessage(DrawMessageLooper.WorkType.kMsgRender.ordinal(), msg, false);
                break;
        }
    }
}
