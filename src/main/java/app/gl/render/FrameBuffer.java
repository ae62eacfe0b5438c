/*
 * Wraps a GL framebuffer object whose colour attachment is a texture, plus two static helpers that
 * fill projection matrices with y growing downward. The constructor only builds the Texture.
 * create() must run with a current GL context to upload the texture, generate the framebuffer and
 * attach the texture, and delete() frees both.
 */
package app.gl.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class FrameBuffer {

  /**
   * Maps x 0..width and y 0..height to clip space with y flipped, so y = 0 is the top edge and y =
   * height is the bottom.
   */
  public static void setOrthoMatrix(float[] matrix, float width, float height) {
      Matrix.orthoM(matrix, 0, 0, width, 0, height, -1, 1);
      Matrix.translateM(matrix, 0, 0, height, 0);
      Matrix.scaleM(matrix, 0, 1, -1, 1);
  }

  /**
   * The near plane sits at 0.6*size with half-width width*0.1. At distance 3*size that grows
   * fivefold to width/2, so the plane z = 0 shows exactly width by height pixels, y down.
   */
  public static void setFrustumMatrix(float[] matrix, float width, float height) {
      float size = Math.min(width, height);
      float clipFront = size * 3;
      float nearPlane = 0.2f;
      float right = width * nearPlane / 2;
      float top = height * nearPlane / 2;
      Matrix.frustumM(matrix, 0, -right, right, -top, top, clipFront * nearPlane, size * 4);
      Matrix.scaleM(matrix, 0, 1, -1, 1);
      Matrix.translateM(matrix, 0, -width / 2, -height / 2, -clipFront);
  }

  private final int handle[] = new int[1];
  private final Texture texture;

  public FrameBuffer(int w, int h) {
    this(w, h, GLES20.GL_NEAREST, GLES20.GL_NEAREST);
  }

  public FrameBuffer(int w, int h, int filterMin, int filterMag) {
    super();
    // Widths in an even block of 32 are widened to the next odd multiple of 32, plus one.
    int W = w;
    // For example, 70 gives 97, while 100 and 64 stay unchanged, and any width below 33 becomes
    // 33.
    if (W % 32 != 0) W /= 32; else W = W / 32 - 1;
    if (W % 2 == 0) W = (W + 1) * 32 + 1; else W = w;
    this.texture = new Texture(W, h, filterMin, filterMag);
  }

  public int getHandle() {
    return this.handle[0];
  }

  public Texture getTexture() {
    return this.texture;
  }

  public void create() {
    this.texture.upload();
    GLES20.glGenFramebuffers(1, this.handle, 0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.handle[0]);
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
        GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
        this.texture.getTextureId(), 0);
  }

  /**
   * handle is zeroed after deletion, so a repeated call skips the framebuffer delete.
   */
  public void delete() {
    // Delete frame buffer.
    if (this.handle[0] != 0) {
        GLES20.glDeleteFramebuffers(1, this.handle, 0);
        this.handle[0] = 0;

    }
    // Delete color buffer.
    this.texture.deleteTexture();
  }

  public void release() {
    this.delete();
  }
}
