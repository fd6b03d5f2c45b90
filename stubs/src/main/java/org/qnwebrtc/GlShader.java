/*
 * Stand-in for Qiniu WebRTC's GlShader (org.qnwebrtc): a compiled GL program (GLES calls go to the platform).
 */
package org.qnwebrtc;

import android.opengl.GLES20;

public class GlShader {
    private int program;

    public GlShader(String vertexSource, String fragmentSource) {
        program = GLES20.glCreateProgram();
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        // Compile and link status are not checked, so a bad source gives a broken program here,
        // where WebRTC's GlShader throws.
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public int getAttribLocation(String label) {
        return GLES20.glGetAttribLocation(program, label);
    }

    public int getUniformLocation(String label) {
        return GLES20.glGetUniformLocation(program, label);
    }

    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    public void release() {
        if (program != -1) {
            GLES20.glDeleteProgram(program);
            program = -1;
        }
    }
}
