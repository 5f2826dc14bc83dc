/*
 * Turns GLSL source into a linked GLES 2 program. loadShader compiles each stage, and
 * createProgram attaches and links both stages. Every failure is logged and returned as handle 0,
 * so callers test for 0 instead of catching errors. All calls need a current GL context on the
 * calling thread.
 */
package com.soltetra.anychat;

import android.opengl.GLES20;

/**
 * Builds the GLES 2 programs of the renderer.
 */
public class AnyChatGLUtil {

	/**
	 * Compiles both shaders and links them; returns the program, or 0 when a step fails.
	 */
	public static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (vertexShader == 0 || fragmentShader == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		if (program == 0) {
			return 0;
		}
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// The info log is read before glDeleteProgram, since it cannot be read once the program is
		// deleted.
		if (status[0] != GLES20.GL_TRUE) {
			AnyChatCoreSDK.Log("[AnyChat] GL link error: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		if (shader == 0) {
			return 0;
		}
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		// A zero status means compilation failed, and the log is taken before the shader is
		// deleted.
		if (compiled[0] == 0) {
			AnyChatCoreSDK.Log("[AnyChat] GL shader error: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}
}
