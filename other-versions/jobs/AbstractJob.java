/*
 * Abstract drawing job that holds fixed start and end values and runs against a DrawContext.
 */
package jobs;

import draw.DrawContext;

public abstract class AbstractJob {
    public final int start, end;

    public AbstractJob(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public abstract void run(DrawContext context);
}
