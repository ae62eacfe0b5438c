/*
 * Adapts the animation loop to a GL view: both invalidation hooks just request a coalesced redraw,
 * ignoring the frame offset.
 */
package app.gl.render;

import app.picker.AnimationLoop;

public class RedrawTask extends AnimationLoop {

  final GLRenderView renderView;

  public RedrawTask(GLRenderView view) {
    super(null);
    this.renderView = view;
  }

  @Override
  protected void invalidateDelayed(long frameOffsetMillis) {
    this.renderView.requestRedraw();
  }

  @Override
  protected void invalidateView() {
    this.renderView.requestRedraw();
  }
}
