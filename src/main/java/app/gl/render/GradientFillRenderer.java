/*
 * Draws a two-colour gradient over the whole viewport with a shader program loaded from assets.
 * The constructor only reads the sources. init() links the program and looks up locations; like
 * draw() and release(), it needs a current GL context. draw() writes a four-vertex clip-space quad
 * and passes sizes in units of the larger view dimension.
 */
package app.gl.render;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class GradientFillRenderer {

  private final ShaderProgram shader;
  private final ShortBuffer vertexBuffer;
  private int positionAttrib;
  private int viewSizeUniform;
  private int centerUniform;
  private int radiusUniform;
  private int colorUniform;

  public GradientFillRenderer(Context context)
      throws IOException {
    String vertexCode = ShaderProgram.readAsset(context, "gls/Fill.vs");
    String fragmentCode = ShaderProgram.readAsset(context, "gls/GradientFill.fs");
    this.shader = new ShaderProgram(vertexCode, fragmentCode);
    // Four vertices of two shorts each, at two bytes per short, give 16 bytes in native order for
    // GL.
    this.vertexBuffer = ByteBuffer.allocateDirect(8 * 2)
        .order(ByteOrder.nativeOrder()).asShortBuffer();
  }

  public void init() {
    this.shader.link();
    this.positionAttrib = GLES20.glGetAttribLocation(this.shader.getProgram(), "attrPosition");
    this.viewSizeUniform = GLES20.glGetUniformLocation(this.shader.getProgram(), "unifViewSize");
    this.centerUniform = GLES20.glGetUniformLocation(this.shader.getProgram(), "unifCenter");
    this.radiusUniform = GLES20.glGetUniformLocation(this.shader.getProgram(), "unifRadius");
    this.colorUniform = GLES20.glGetUniformLocation(this.shader.getProgram(), "unifColor");
  }

  public void draw(int viewWidth, int viewHeight, float x, float y, float r, float[] colors) {
    // Depth test and dither stay disabled after this call returns.
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    GLES20.glDisable(GLES20.GL_DITHER);

    ((Buffer) this.vertexBuffer).position(0);
    this.vertexBuffer.put((short) -1).put((short) -1); // 0: bottom left
    this.vertexBuffer.put((short) -1).put((short) 1); // 1: top left
    this.vertexBuffer.put((short) 1).put((short) -1); // 2: bottom right
    this.vertexBuffer.put((short) 1).put((short) 1); // 3: top right
    ((Buffer) this.vertexBuffer).position(0);
    // The buffer was rewound after the puts because glVertexAttribPointer reads from its current
    // position.
    GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_SHORT, false, 0, this.vertexBuffer);
    GLES20.glEnableVertexAttribArray(this.positionAttrib);

    GLES20.glUseProgram(this.shader.getProgram());
    // Example: a 1080 by 1920 view gives scale 1/1920 and view size (0.5625, 1). A centre at (540,
    // 960) becomes (0.28125, 0.5), and radius 960 becomes 0.5.
    float scale = 1f / Math.max(viewWidth, viewHeight);
    GLES20.glUniform2f(this.viewSizeUniform, viewWidth * scale, viewHeight * scale);
    GLES20.glUniform2f(this.centerUniform, x * scale, y * scale);
    GLES20.glUniform1f(this.radiusUniform, scale * r);
    // Uploads two vec4 colours, so colors needs at least eight floats.
    GLES20.glUniform4fv(this.colorUniform, 2, colors, 0);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  public void release() {
    this.shader.release();
  }
}
