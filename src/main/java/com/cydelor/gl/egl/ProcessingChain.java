package com.cydelor.gl.egl;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES20 program that draws a 2D texture over the current viewport, turned, cropped, mirrored or flipped.
 */
public class ProcessingChain {

    static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    // Full-viewport quad as a triangle strip: x, y, then s, t for each corner.
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    private final FloatBuffer quad = createQuad();
    private final float[] mvpMatrix = new float[16];
    private final float[] texMatrix = new float[16];
    private int program;
    private final int positionLoc;
    private final int textureCoordLoc;
    private final int mvpMatrixLoc;
    private final int texMatrixLoc;

    /**
     * Needs a current GL context.
     *
     * @param rotationDegrees clockwise turn of the picture
     * @param mirrored        swaps left and right
     * @param flipped         swaps top and bottom
     */
    public ProcessingChain(int rotationDegrees, boolean mirrored, boolean flipped) {
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.rotateM(mvpMatrix, 0, -rotationDegrees, 0f, 0f, 1f);
        Matrix.scaleM(mvpMatrix, 0, mirrored ? -1f : 1f, flipped ? -1f : 1f, 1f);
        Matrix.setIdentityM(texMatrix, 0);
    }

    /**
     * Draws only cropRect of the texture, given as fractions 0..1 of the picture with the origin
     * at its top-left (e.g. 0, 0.25, 1, 0.75 keeps the middle half); null draws all of it.
     */
    public void setCropRect(RectF cropRect) {
        Matrix.setIdentityM(texMatrix, 0);
        if (cropRect != null) {
            // Texture t runs from the picture's bottom, so the rect's bottom becomes the lowest t.
            Matrix.translateM(texMatrix, 0, cropRect.left, 1f - cropRect.bottom, 0f);
            Matrix.scaleM(texMatrix, 0, cropRect.width(), cropRect.height(), 1f);
        }
    }

    /**
     * Draws the GL_TEXTURE_2D textureId over the current viewport of the current surface.
     */
    public void drawTexture(int textureId) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        drawQuad(quad, positionLoc, textureCoordLoc, mvpMatrixLoc, mvpMatrix, texMatrixLoc, texMatrix);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    static FloatBuffer createQuad() {
        FloatBuffer buffer = ByteBuffer.allocateDirect(QUAD.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(QUAD).position(0);
        return buffer;
    }

    /**
     * Draws the quad with the program in use and the texture bound.
     */
    static void drawQuad(FloatBuffer quad, int positionLoc, int textureCoordLoc,
                         int mvpMatrixLoc, float[] mvpMatrix, int texMatrixLoc, float[] texMatrix) {
        GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        quad.position(0);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(positionLoc);
        quad.position(2);
        GLES20.glVertexAttribPointer(textureCoordLoc, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(textureCoordLoc);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays");
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(textureCoordLoc);
    }

    /**
     * Compiles and links a vertex and a fragment shader; throws on failure.
     */
    static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Once linked, the program keeps the shaders alive until it is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("could not link program: " + log);
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GlUtil.checkGlError("glCreateShader type=" + type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("could not compile shader " + type + ": " + log);
        }
        return shader;
    }
}
