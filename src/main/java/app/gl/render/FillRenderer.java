package app.gl.render;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class FillRenderer {

  private final ShaderProgram program;
  private final ShortBuffer vertexBuffer;
  private int positionAttrib;
  private int viewSizeUniform;
  private int tileSampler;

  /**
   * Only reads the shader sources from assets. Linking waits for setup, which needs a current GL
   * context.
   */
  public FillRenderer(Context context) throws IOException {
    String vs = ShaderProgram.readAsset(context, "gls/Fill.vs");
    String fs = ShaderProgram.readAsset(context, "gls/TileFill.fs");
    this.program = new ShaderProgram(vs, fs);

    // The same strip as GradientFillRenderer's: bottom left, top left, bottom right, top right.
    this.vertexBuffer = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder()).asShortBuffer();
    this.vertexBuffer.put((short) -1).put((short) -1).put((short) -1).put((short) 1);
    this.vertexBuffer.put((short) 1).put((short) -1).put((short) 1).put((short) 1);
  }

  public void setup() {
    program.link();
    positionAttrib = GLES20.glGetAttribLocation(program.getProgram(), "attrPosition");
    viewSizeUniform = GLES20.glGetUniformLocation(program.getProgram(), "unifViewSize");
    tileSampler = GLES20.glGetUniformLocation(program.getProgram(), "sampTile");
  }

  /**
   * Fills the current viewport with the tile, repeated tilesX times across and tilesY times down.
   * With 1 and 1 the texture is stretched once over the viewport, top row at the top.
   */
  public void draw(float tilesX, float tilesY, Texture tile) {
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    ((Buffer) this.vertexBuffer).position(0);
    GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_SHORT, false, 0, this.vertexBuffer);
    GLES20.glEnableVertexAttribArray(this.positionAttrib);

    GLES20.glUseProgram(this.program.getProgram());
    GLES20.glUniform2f(this.viewSizeUniform, tilesX, tilesY);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tile.getTextureId());
    GLES20.glUniform1i(this.tileSampler, 0);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Delegates to the program. Call it on the thread that owns the GL context.
   */
  public void release() {
    program.release();
  }
}
