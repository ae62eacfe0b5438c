package app.gl.render;

import app.picker.AnimationLoop;

public class RedrawTask extends AnimationLoop {

  final GLRenderView view2;

  public RedrawTask(GLRenderView view) {
    super(null);
    this.view2 = view;
  }

  /**
   * The offset is ignored. Both paths end in one coalesced requestRedraw.
   */
  @Override
  protected void invalidateDelayed(long frameOffsetMillis) {
    this.view2.requestRedraw();
  }

  @Override
  protected void invalidateView() {
    this.view2.requestRedraw();
  }
}
