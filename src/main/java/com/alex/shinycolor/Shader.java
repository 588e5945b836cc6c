/*
 * Builds one GL program from a vertex and a fragment source and leaves it current, so the link
 * methods can be called straight after construction without selecting it first. Each link method
 * looks up its attribute or uniform location by name on every call and hands the value to GLES20
 * at once.
 */
package com.alex.shinycolor;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Compiles and links the renderer's two GLSL sources into one program, makes it current, and links
 * the renderer's buffers and values to the attribute and uniform names those sources use.
 */
public class Shader {

    /**
     * Set once by the constructor and used by every later location lookup.
     */
    private int program_Handle;

    /**
     * Shaders compile in order and are attached before linking, and the program must be linked
     * before glUseProgram can make it current.
     */
    public Shader(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader_Handle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader_Handle, vertexShaderCode);
        GLES20.glCompileShader(vertexShader_Handle);

        int fragmentShader_Handle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShader_Handle, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader_Handle);

        program_Handle = GLES20.glCreateProgram();
        GLES20.glAttachShader(program_Handle, vertexShader_Handle);
        GLES20.glAttachShader(program_Handle, fragmentShader_Handle);
        GLES20.glLinkProgram(program_Handle);
        // The renderer never calls glUseProgram, so the program is made current here.
        GLES20.glUseProgram(program_Handle);
    }

    /**
     * The array is enabled and pointed at a client-side buffer of tightly packed floats (stride
     * 0), with size floats per vertex, for example 3 for x, y, z.
     */
    private void linkAttribute(String name, int size, FloatBuffer buffer) {
        int handle = GLES20.glGetAttribLocation(program_Handle, name);
        GLES20.glEnableVertexAttribArray(handle);
        GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 0, buffer);
    }

    public void linkVertexBuffer(FloatBuffer vertexBuffer) {
        linkAttribute("a_vertex", 3, vertexBuffer);
    }

    public void linkNormalBuffer(FloatBuffer normalBuffer) {
        linkAttribute("a_normal", 3, normalBuffer);
    }

    public void linkColorBuffer(FloatBuffer colorBuffer) {
        // Colours are RGBA, so four floats per vertex.
        linkAttribute("a_color", 4, colorBuffer);
    }

    public void linkModelViewProjectionMatrix(float[] modelViewProjectionMatrix) {
        // Sends a single matrix that is not transposed, read from offset 0, so the array needs at
        // least 16 floats in column order.
        int handle = GLES20.glGetUniformLocation(program_Handle, "u_modelViewProjectionMatrix");
        GLES20.glUniformMatrix4fv(handle, 1, false, modelViewProjectionMatrix, 0);
    }

    public void linkCamera(float xCamera, float yCamera, float zCamera) {
        // Sets a vec3 uniform from three separate floats; linkLightSource does the same for the
        // light position.
        int handle = GLES20.glGetUniformLocation(program_Handle, "u_camera");
        GLES20.glUniform3f(handle, xCamera, yCamera, zCamera);
    }

    public void linkLightSource(float xLightPosition, float yLightPosition, float zLightPosition) {
        int handle = GLES20.glGetUniformLocation(program_Handle, "u_lightPosition");
        GLES20.glUniform3f(handle, xLightPosition, yLightPosition, zLightPosition);
    }
}
