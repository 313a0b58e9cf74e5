/*
 * Single-method contract for work run against a DrawContext.
 */
package jobs;

import draw.DrawContext;

public interface Job {
    void run(DrawContext context);
}
