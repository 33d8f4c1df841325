/*
 * Compiles a vertex shader and a fragment shader and links them into a GL program, returning its
 * handle or 0 on failure. createProgram calls compileShader once per stage. On every failure path,
 * the shader and program objects created so far are deleted before 0 is returned, so a failed call
 * leaves none of them behind.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.opengl.GLES20;
import android.util.Log;

import com.cydelor.slideplayersdk.util2.GlesSupport;

class ShaderProgramLoader {

  /** 读取顶点着色器和片段着色器源码,并编译,生成program */
  static int createProgram(String vertexSource, String fragmentSource) {
    int vertexShaderIndex, fragShaderIndex, programIndex;

    int[] result = new int[1];
    vertexShaderIndex = compileShader(vertexSource, GLES20.GL_VERTEX_SHADER);
    if (vertexShaderIndex == 0) {
      Log.d("Load Program", "Vertex Shader Failed");
      return 0;
    }

    fragShaderIndex = compileShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
    if (fragShaderIndex == 0) {
      Log.d("Load Program", "Fragment Shader Failed");
      GLES20.glDeleteShader(vertexShaderIndex);
      return 0;
    }

    programIndex = GLES20.glCreateProgram();
    GLES20.glAttachShader(programIndex, vertexShaderIndex);
    GlesSupport.checkGlError("Attach vertex shader.");
    GLES20.glAttachShader(programIndex, fragShaderIndex);
    GlesSupport.checkGlError("Attach texture shader.");
    GLES20.glLinkProgram(programIndex);
    GlesSupport.checkGlError("Link shader.");

    // A failed link reports status 0; any non-positive value is treated as failure and all three
    // objects are deleted.
    GLES20.glGetProgramiv(programIndex, GLES20.GL_LINK_STATUS, result, 0);
    if (result[0] <= 0) {
      Log.d("Load Program", "Linking Failed");
      GLES20.glDeleteProgram(programIndex);
      GLES20.glDeleteShader(vertexShaderIndex);
      GLES20.glDeleteShader(fragShaderIndex);
      return 0;
    }
    // After a successful link the shaders are no longer needed. The linked program keeps the
    // compiled code.
    GLES20.glDeleteShader(vertexShaderIndex);
    GlesSupport.checkGlError("Delete vertex shader.");
    GLES20.glDeleteShader(fragShaderIndex);
    GlesSupport.checkGlError("Delete texture shader.");

    return programIndex;
  }

  /** 加载自定义Shader */
  static int compileShader(String shaderCode, int type) {
    // Creates, sources and compiles one shader of the given type and returns its handle; on a
    // failed compile it logs the info log, deletes the shader and returns 0.
    int shader;
    int[] compiled = new int[1];
    shader = GLES20.glCreateShader(type);
    GlesSupport.checkGlError("Create shader.");
    GLES20.glShaderSource(shader, shaderCode);
    GlesSupport.checkGlError("Shader source.");
    GLES20.glCompileShader(shader);
    GlesSupport.checkGlError("Compile shader.");
    // Get the compilation status.
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
    GlesSupport.checkGlError("Shader status.");

    // If the compilation failed, log the error.
    if (compiled[0] == 0) {
      // The info log is read while the shader still exists, before glDeleteShader removes it.
      String error = GLES20.glGetShaderInfoLog(shader);
      Log.d("Load Shader Failed", "Compilation\n" + error);
      GLES20.glDeleteShader(shader);
      return 0;
    }
    return shader;
  }
}
