/*
 * Draws an external OES texture, such as one fed by a SurfaceTexture, as a full-viewport quad
 * whose texture coordinates come from a crop rectangle. init compiles the shader pair through
 * ShaderProgramLoader, looks up attribute and uniform locations and builds direct native-order
 * vertex and texture buffers. It has to run with a current GL context before any drawTexture call.
 * Each drawTexture clears to transparent, binds the texture, uploads the matrix and rewrites the
 * texture buffer from the crop rectangle. It then hands both buffers to drawVertices for one
 * four-vertex triangle strip.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class QuadRenderer {

  /**
   * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
   */
  static final float[] VERTEX_COORDS = new float[] {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

  /**
   * These only seed textureBuffer in init; every drawTexture overwrites them with the crop
   * rectangle.
   */
  static final float[] TEXTURE_COORDS =
          new float[] {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

  private int program;
  private int aPosLocation;
  private int aTexLocation;
  private int uTextureLocation;
  private int uMatrixLocation;
  private FloatBuffer vertexBuffer;
  private FloatBuffer textureBuffer;
  /**
   * Reused across draws; holds the four (u, v) pairs built from the crop rectangle.
   */
  private final float[] clipCoords = new float[8];

  /** Initialize the GL resources needed for this renderer. */
  public void init() {
    program =
        ShaderProgramLoader.createProgram(
            "attribute vec4 aPos; \n"
                + "        attribute vec2 aTexCoord; \n"
                + "        varying vec2 vTexCoord; \n"
                + "        uniform mat4 uMatTex; \n"
                + "        void main() { \n"
                + "            gl_Position = vec4(aPos.xyz, 1.0); \n"
                + "            vTexCoord = (uMatTex * vec4(aTexCoord, 0.0, 1.0)).xy; \n"
                + "        } ",
            " #extension GL_OES_EGL_image_external : require \n"
                + "        precision highp float; \n"
                + "        varying vec2 vTexCoord; \n"
                + "        uniform samplerExternalOES uTexture; \n"
                + "        void main() { \n"
                + "            gl_FragColor = texture2D(uTexture, vTexCoord); \n"
                + "        }");
    aPosLocation = GLES20.glGetAttribLocation(program, "aPos");
    aTexLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
    uTextureLocation = GLES20.glGetUniformLocation(program, "uTexture");
    uMatrixLocation = GLES20.glGetUniformLocation(program, "uMatTex");
    // Widens each 2D corner to (x, y, 0), so four corners give 12 floats, stored in a 48-byte
    // direct buffer.
    float[] vertices = new float[VERTEX_COORDS.length / 2 * 3];
    for (int i = 0; i < VERTEX_COORDS.length / 2; i++) {
      vertices[i * 3] = VERTEX_COORDS[i * 2];
      vertices[i * 3 + 1] = VERTEX_COORDS[i * 2 + 1];
      vertices[i * 3 + 2] = 0.0f;
    }
    vertexBuffer =
        ByteBuffer.allocateDirect(vertices.length * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    ((Buffer) vertexBuffer.put(vertices)).position(0);

    textureBuffer =
        ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    ((Buffer) textureBuffer.put(TEXTURE_COORDS)).position(0);
  }

  public void drawTexture(int textureId, RectF clipArea, float[] matrix) {
    GLES20.glUseProgram(program);
    GLES20.glClearColor(0, 0, 0, 0);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    GLES20.glUniform1i(uTextureLocation, 0);
    GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);

    // Corners pair with VERTEX_COORDS in order, so vertex (-1, -1) samples (left, top) and (1, 1)
    // samples (right, bottom), before uMatTex transforms them in the vertex shader.
    clipCoords[0] = clipArea.left;
    clipCoords[1] = clipArea.top;
    clipCoords[2] = clipArea.right;
    clipCoords[3] = clipArea.top;
    clipCoords[4] = clipArea.left;
    clipCoords[5] = clipArea.bottom;
    clipCoords[6] = clipArea.right;
    clipCoords[7] = clipArea.bottom;
    ((Buffer) vertexBuffer).position(0);
    ((Buffer) textureBuffer).position(0);
    ((Buffer) textureBuffer.put(clipCoords)).position(0);
    // The put above leaves textureBuffer at position 8, hence the reset to 0;
    // glVertexAttribPointer reads from a buffer's current position.
    drawVertices(aPosLocation, vertexBuffer, aTexLocation, textureBuffer);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    GLES20.glDisable(GLES20.GL_BLEND);
  }

  private void drawVertices(
      int aPosition, Buffer vertexCoords, int aTexCoord, Buffer texCoords) {

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT, false, 0, vertexCoords);
    GLES20.glEnableVertexAttribArray(aPosition);
    // glGetAttribLocation gives -1 when the name is not an active attribute, so the texture
    // pointer is set only for a valid location.
    if (aTexCoord >= 0) {
      GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
      GLES20.glEnableVertexAttribArray(aTexCoord);
    }

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    GLES20.glDisableVertexAttribArray(aPosition);
    GLES20.glDisableVertexAttribArray(aTexCoord);
  }
}
