/*
 * Compiles and links a GLSL vertex and fragment shader pair held as source strings, and reads
 * those sources from app assets. Construction only stores the sources, while link() and release()
 * make GL calls and need a current context. The program handle stays 0 until a successful link.
 */
package app.gl.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderProgram {

  /**
   * Returns 0 when the shader cannot be created or fails to compile. For a failed compile, the
   * info log is written and the shader deleted before returning.
   */
  private static int compileShader(int type, String shaderCode) {
    int shader = GLES20.glCreateShader(type);
    if (shader != 0) {
      GLES20.glShaderSource(shader, shaderCode);
      GLES20.glCompileShader(shader);
      int[] compiled = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
      if (compiled[0] == 0) {
        Log.e("GLSL", "Could not compile shader " + type + ":");
        Log.e("GLSL", GLES20.glGetShaderInfoLog(shader));
        GLES20.glDeleteShader(shader);
        shader = 0;
      }
    }
    return shader;
  }

  /**
   * Reads one char at a time, decoded with the platform default charset. Closing the buffered
   * stream in finally also closes the asset stream, even when a read throws.
   */
  public static String readAsset(Context context, String path)
      throws IOException {
    StringBuffer strbuild = new StringBuffer();
    InputStream istream = new BufferedInputStream(context.getAssets().open(path));
    InputStreamReader rd = new InputStreamReader(istream);
    try {
      int c;
      while ((c = rd.read()) >= 0) {
        strbuild.append((char)c);
      }
    } finally {
      istream.close();
    }
    return strbuild.toString();
  }

  private final String vertexSource;
  private final String fragmentSource;
  private int vertexShader;
  private int fragmentShader;
  private int program;

  public ShaderProgram(String vertexSource, String fragmentSource) {
    this.vertexSource = vertexSource;
    this.fragmentSource = fragmentSource;
  }

  public int getProgram() { return this.program; }

  /**
   * Needs a current GL context. A compile failure returns before program is assigned, so after a
   * first failed call getProgram() is still 0. A link failure deletes everything and zeroes the
   * handles.
   */
  public void link() {
    this.vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
    if (this.vertexShader == 0) return;
    this.fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
    // Deletes the vertex shader so a fragment failure leaves no compiled shader behind.
    if (this.fragmentShader == 0) {
        GLES20.glDeleteShader(vertexShader);
        this.vertexShader = 0;
        return;
    }

    this.program = GLES20.glCreateProgram();
    if (this.program == 0) {
      GLES20.glDeleteShader(this.vertexShader);
      GLES20.glDeleteShader(this.fragmentShader);
      return;
    }

    // After a good link the shaders stay attached and stay in their fields, and release deletes
    // them.
    GLES20.glAttachShader(this.program, this.vertexShader);
    GLES20.glAttachShader(this.program, this.fragmentShader);
    GLES20.glLinkProgram(this.program);
    int[] linkStatus = new int[1];
    GLES20.glGetProgramiv(this.program, GLES20.GL_LINK_STATUS, linkStatus, 0);
    if (linkStatus[0] != GLES20.GL_TRUE) {
      Log.e("GLSL", "Could not link program: ");
      Log.e("GLSL", GLES20.glGetProgramInfoLog(this.program));
      GLES20.glDeleteProgram(this.program);
      GLES20.glDeleteShader(this.vertexShader);
      GLES20.glDeleteShader(this.fragmentShader);
      this.program = 0;
      this.vertexShader = 0;
      this.fragmentShader = 0;
    }
  }

  /**
   * Each handle is zeroed after deletion, so a second call makes no further GL calls. The program
   * is unbound before it is deleted.
   */
  public void release() {
    if (this.program != 0) {
      GLES20.glUseProgram(0);
      GLES20.glDeleteProgram(this.program);
      this.program = 0;
    }
    if (vertexShader != 0) {
      GLES20.glDeleteShader(this.vertexShader);
      this.vertexShader = 0;
    }
    if (this.fragmentShader != 0) {
      GLES20.glDeleteShader(this.fragmentShader);
      this.fragmentShader = 0;
    }
  }
}
