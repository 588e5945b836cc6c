/*
 * Shadows GLES20 so that tests can read what the renderer sends. Each attribute or uniform name
 * gets a location equal to its index in names, and later calls map that location back to the name.
 * Buffer pointers are kept by reference and copied only at glDrawElements, so each entry in drawn
 * shows the contents at that draw.
 */
package com.alex.shinycolor;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records what the renderer hands to GLES20: locations are looked up by name, one per name. */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {

    /**
     * Attributes and uniforms share this list, so their locations never collide.
     */
    static final List<String> names = new ArrayList<>();
    /**
     * Keyed by name: components per vertex, linked buffer, and last uniform value.
     */
    static final Map<String, Integer> sizes = new HashMap<>();
    static final Map<String, FloatBuffer> buffers = new HashMap<>();
    static final Map<String, float[]> uniforms = new HashMap<>();
    /**
     * The count argument of each glDrawElements call, in call order.
     */
    static final List<Integer> drawCounts = new ArrayList<>();
    /** For each draw, a copy of the buffer linked to each attribute at that moment. */
    static final List<Map<String, float[]>> drawn = new ArrayList<>();

    /**
     * All the state is static and lasts across tests, so setUp calls this first.
     */
    static void clear() {
        names.clear();
        sizes.clear();
        buffers.clear();
        uniforms.clear();
        drawCounts.clear();
        drawn.clear();
    }

    /**
     * The first request for a name appends it, and later requests return the same index; for
     * example a_vertex gets 0, a_normal gets 1, and a_vertex again gets 0.
     */
    private static int location(String name) {
        if (!names.contains(name)) names.add(name);
        return names.indexOf(name);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return location(name);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return location(name);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
        // The cast expects a FloatBuffer; any other buffer type throws ClassCastException.
        sizes.put(names.get(index), size);
        buffers.put(names.get(index), (FloatBuffer) ptr);
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        // Cloned so that later changes to the caller's array do not alter the recorded value.
        uniforms.put(names.get(location), value.clone());
    }

    @Implementation
    protected static void glUniform3f(int location, float x, float y, float z) {
        uniforms.put(names.get(location), new float[] {x, y, z});
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        drawCounts.add(count);
        Map<String, float[]> copies = new HashMap<>();
        for (Map.Entry<String, FloatBuffer> linked : buffers.entrySet()) {
            float[] values = new float[linked.getValue().capacity()];
            // A duplicate is read so that the linked buffer's own position is not moved by get.
            linked.getValue().duplicate().get(values);
            copies.put(linked.getKey(), values);
        }
        drawn.add(copies);
    }
}
