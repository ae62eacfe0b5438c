/*
 * Wraps one GL texture name and fills it from one of three sources: a blank size, a resource id
 * decoded on demand through BitmapSource, or a given Bitmap. The constructors do no GL work;
 * upload generates the name, sets the filters with clamp-to-edge wrapping and supplies the pixels,
 * so it must run with the GL context current. getWidth and getHeight prefer a held bitmap and
 * otherwise use the stored size, which for a resource is only known after upload. recycle deletes
 * the GL texture and drops the bitmap reference.
 */
package app.gl.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A class representing an OpenGL texture object.
 */
public class Texture {

  public interface BitmapSource {
    Bitmap decode(int resId);
  }

  /**
   * The name lives in a one-element array because the GLES20 gen and delete calls take an array
   * plus offset; 0 means none has been generated, or it was deleted.
   */
  private final int[] textureId = new int[1];
  private final int minFilter;
  private final int magFilter;
  /**
   * Stay 0 for the bitmap constructor, where the getters read the bitmap instead; for a resource,
   * upload fills them in from the decoded bitmap.
   */
  private int width;
  private int height;
  private Bitmap bitmap;
  private BitmapSource source;
  private int resourceId;

  public Texture(int width, int height, int minFilter, int magFilter) {
    if (width <= 0 || height <= 0)
      throw new IllegalArgumentException();
    this.width = width;
    this.height = height;
    this.minFilter = minFilter;
    this.magFilter = magFilter;
  }

  public Texture(int resourceId, BitmapSource source, int minFilter, int magFilter) {
    // Rejected because upload treats id 0 as "no resource" and would fall through to the bitmap or
    // blank path.
    if (resourceId == 0)
      throw new IllegalArgumentException();
    if (source == null)
      throw new NullPointerException();
    this.resourceId = resourceId;
    this.source = source;
    this.minFilter = minFilter;
    this.magFilter = magFilter;
  }

  public Texture(Bitmap bitmap, int minFilter, int magFilter) {
    if (bitmap == null)
      throw new IllegalArgumentException();
    textureId[0] = 0;
    this.bitmap = bitmap;
    this.minFilter = minFilter;
    this.magFilter = magFilter;
  }

  public void deleteTexture() {
    if (textureId[0] != 0) {
      GLES20.glDeleteTextures(1, textureId, 0);
      textureId[0] = 0;
    }
  }

  public int getHeight() {
    return bitmap == null ? height : bitmap.getHeight();
  }

  public int getTextureId() {
    return textureId[0];
  }

  public int getWidth() {
    return bitmap == null ? width : bitmap.getWidth();
  }

  /**
   * A size-only texture reports false, even after upload; a bitmap texture also reports false once
   * recycle has cleared the bitmap.
   */
  public boolean hasSource() {
    return bitmap != null || resourceId != 0;
  }

  public void recycle() {
    deleteTexture();
    // Afterwards a bitmap texture has no pixels left, and its getters fall back to width and
    // height, which that constructor left at 0.
    bitmap = null;
  }

  public void upload() {
    // Every constructor sets one source, so this only fires for a bitmap texture after recycle:
    // bitmap is null, width and height are 0, and resourceId is 0.
    if (bitmap == null && (width <= 0 || height <= 0) && resourceId == 0)
      throw new IllegalStateException();
    GLES20.glGenTextures(1, textureId, 0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    // The decoded bitmap exists only for this upload: its size is kept in width and height, and it
    // is recycled right after, so the getters stay valid.
    if (resourceId != 0) {
      Bitmap bitmap = source.decode(resourceId);
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
      // Mipmaps are generated only for the four mipmap minification filters; without levels such a
      // texture is incomplete in GLES 2.0.
      if (minFilter == GLES20.GL_NEAREST_MIPMAP_NEAREST
          || minFilter == GLES20.GL_NEAREST_MIPMAP_LINEAR
          || minFilter == GLES20.GL_LINEAR_MIPMAP_NEAREST
          || minFilter == GLES20.GL_LINEAR_MIPMAP_LINEAR) {
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
      }
      width = bitmap.getWidth();
      height = bitmap.getHeight();
      bitmap.recycle();
    } else {
      if (bitmap != null) {
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (minFilter == GLES20.GL_NEAREST_MIPMAP_NEAREST
            || minFilter == GLES20.GL_NEAREST_MIPMAP_LINEAR
            || minFilter == GLES20.GL_LINEAR_MIPMAP_NEAREST
            || minFilter == GLES20.GL_LINEAR_MIPMAP_LINEAR) {
          GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
      } else {
        // Null data reserves storage with undefined content, e.g. 256 by 128 RGBA takes 256*128*4
        // = 131072 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE, null);
      }
    }
  }
}
