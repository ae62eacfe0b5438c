package app.gl.render;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FillRenderer {

  private final ShaderProgram program;

  /**
   * Only reads the shader sources from assets. Linking waits for setup, which needs a current GL
   * context.
   */
  public FillRenderer(Context context) throws IOException {
    String vs = ShaderProgram.readAsset(context, "gls/Fill.vs");
    String fs = ShaderProgram.readAsset(context, "gls/TileFill.fs");
    this.program = new ShaderProgram(vs, fs);

    ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder()).asShortBuffer();
  }

  public void setup() {
    program.link();
    GLES20.glGetAttribLocation(program.getProgram(), "attrPosition");
    GLES20.glGetUniformLocation(program.getProgram(), "unifViewSize");
    GLES20.glGetUniformLocation(program.getProgram(), "sampTile");
  }

  /**
   * Delegates to the program. Call it on the thread that owns the GL context.
   */
  public void release() {
    program.release();
  }
}
