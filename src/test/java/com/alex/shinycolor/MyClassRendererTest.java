/*
 * Runs the renderer through the same order as the GL thread (surface created, surface changed,
 * then frames) with null GL arguments, while RecordingGLES20 captures each call. Tests change the
 * static Settings before a renderer starts, and then check index counts, buffer sizes, uniforms,
 * value ranges, the segment layout and the normals.
 */
package com.alex.shinycolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

/** Drives the renderer as the GL thread does and checks what reaches GLES20. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class MyClassRendererTest {

    private MyClassRenderer renderer;

    @Before
    public void setUp() {
        // The recordings are static, so they are cleared before each test to keep only that test's
        // draws.
        RecordingGLES20.clear();
        // The service start fills Settings with the defaults, as before any engine exists.
        Robolectric.buildService(LwpService.class).create();
        renderer = new MyClassRenderer(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the snapshot taken at the last draw, which is the frame just drawn.
     */
    private Map<String, float[]> startAndDraw(int width, int height) {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        renderer.onDrawFrame(null);
        return RecordingGLES20.drawn.get(RecordingGLES20.drawn.size() - 1);
    }

    @Test
    public void drawsAllIndicesFromLinkedBuffersWithAnimatedColours() {
        startAndDraw(1080, 1920);
        // Draws a second frame so that consecutive colour snapshots can be compared.
        renderer.onDrawFrame(null);

        // (Segment+1)*3*(jmax+1)*(jmax+2) with jmax = Pixelation+3
        int count = 6 * 3 * 11 * 12;
        // With the defaults Segment 5 and Pixelation 7, count is 6*3*11*12 = 2376, and both frames
        // use it.
        assertEquals(Arrays.asList(count, count), RecordingGLES20.drawCounts);
        assertEquals(3, (int) RecordingGLES20.sizes.get("a_vertex"));
        assertEquals(3, (int) RecordingGLES20.sizes.get("a_normal"));
        assertEquals(4, (int) RecordingGLES20.sizes.get("a_color"));
        // One vertex per index, so the capacities are 3*2376 = 7128 floats for positions and
        // normals and 4*2376 = 9504 for colours.
        assertEquals(3 * count, RecordingGLES20.buffers.get("a_vertex").capacity());
        assertEquals(3 * count, RecordingGLES20.buffers.get("a_normal").capacity());
        assertEquals(4 * count, RecordingGLES20.buffers.get("a_color").capacity());
        // FloatBuffer equality compares contents, so this requires positions and normals to hold
        // different values.
        assertNotEquals(RecordingGLES20.buffers.get("a_vertex"), RecordingGLES20.buffers.get("a_normal"));

        // Orthographic x scale is 1/ratio, with ratio = width/height.
        assertEquals(1920f / 1080f, RecordingGLES20.uniforms.get("u_modelViewProjectionMatrix")[0], 1e-5f);
        // The camera must sit at z 2.5 and the light at z 5, and the check is exact.
        assertArrayEquals(new float[] {0f, 0f, 2.5f}, RecordingGLES20.uniforms.get("u_camera"), 0f);
        assertArrayEquals(new float[] {0f, 0f, 5f}, RecordingGLES20.uniforms.get("u_lightPosition"), 0f);

        // The colours must change from one frame to the next.
        assertFalse(Arrays.equals(RecordingGLES20.drawn.get(0).get("a_color"),
                RecordingGLES20.drawn.get(1).get("a_color")));
    }

    @Test
    public void everyPictureKeepsColoursAndHeightsInRange() {
        // Speed 0 holds every picture at its first pose, where picture 4 has a term above 100.
        Settings.Speed = 0;
        // Pixelation 24 gives a jmax of 27; the loop checks the first 6*3*27*27 = 13122 vertices.
        Settings.Pixelation = 24;
        int written = 6 * 3 * 27 * 27;
        // About 0.85*1.732 + 0.001 = 1.4732, with a small margin for float rounding.
        float colourMax = 0.85f * (float) Math.sqrt(3) + 1e-3f;
        // With the default Shine of 70 this is 1.4*1.4732, about 2.06, the highest z allowed.
        float heightMax = 0.02f * Settings.Shine * colourMax;
        // Covers pictures 0 to 25, all that the image bar offers.
        for (int image = 0; image <= 25; image++) {
            Settings.Image = image;
            // Each picture is drawn by its own newly built renderer.
            renderer = new MyClassRenderer(RuntimeEnvironment.getApplication());
            Map<String, float[]> drawn = startAndDraw(1080, 1920);
            for (int v = 0; v < written; v++) {
                for (int c = 0; c < 3; c++) {
                    float colour = drawn.get("a_color")[4 * v + c];
                    assertTrue("image " + image + " colour " + colour, colour >= 0 && colour <= colourMax);
                }
                // Alpha must be exactly 1.
                assertEquals(1f, drawn.get("a_color")[4 * v + 3], 0f);
                float height = drawn.get("a_vertex")[3 * v + 2];
                assertTrue("image " + image + " height " + height, height >= 0 && height <= heightMax);
            }
        }
    }

    @Test
    public void gridFollowsSegmentAndPixelationAfterSurfaceChange() {
        startAndDraw(1080, 1920);
        // The values change after a first start, so the second surface change must pick them up.
        Settings.Segment = 2;
        Settings.Pixelation = 1;
        // Landscape gives XMax 1, so the outer row lies at radius 2.
        Map<String, float[]> drawn = startAndDraw(1920, 1080);

        // Segment 2 gives 3 segments and Pixelation 1 gives jmax 4, so count is 3*3*5*6 = 270.
        int count = 3 * 3 * 5 * 6;
        assertEquals(count, (int) RecordingGLES20.drawCounts.get(RecordingGLES20.drawCounts.size() - 1));
        assertEquals(3 * count, RecordingGLES20.buffers.get("a_vertex").capacity());

        float[] vertex = drawn.get("a_vertex");
        // The first segment's vertices are the first 48 in the buffer.
        int perSegment = 3 * 4 * 4;
        double radius = 0;
        // Three segments, each a third of a full turn apart.
        double angle = 2 * Math.PI / 3;
        for (int v = 0; v < perSegment; v++) {
            float x = vertex[3 * v], y = vertex[3 * v + 1], z = vertex[3 * v + 2];
            radius = Math.max(radius, Math.hypot(x, y));
            // Each segment is the first one turned by 2π/3 per step, at the same heights.
            for (int k = 1; k < 3; k++) {
                // Float offset of the same vertex k segments later.
                int w = 3 * (v + k * perSegment);
                // Rotating (x, y) by k*angle with these formulas must give the later segment's x
                // and y.
                assertEquals(x * Math.cos(k * angle) + y * Math.sin(k * angle), vertex[w], 1e-5);
                assertEquals(y * Math.cos(k * angle) - x * Math.sin(k * angle), vertex[w + 1], 1e-5);
                assertEquals(z, vertex[w + 2], 0f);
            }
        }
        // The farthest point of the first segment must lie at radius 2.
        assertEquals(2.0, radius, 1e-5);
    }

    @Test
    public void squareSurfaceSpansTheView() {
        // A square surface gives a ratio of 1.
        Map<String, float[]> drawn = startAndDraw(1000, 1000);
        // XMax is 1: the outer row lies at radius 2 and the normals keep their z part dx*dz.
        find(drawn.get("a_vertex"), 2, -Math.PI / 6);
        // Checks the z part of the first vertex's normal against 0.01.
        assertEquals(0.1f * 0.1f, drawn.get("a_normal")[2], 1e-7f);
    }

    @Test
    public void outerRowNormalsSlopeLikeTheRowInside() {
        // Speed 0 fixes the pose, so heights are the same on every run.
        Settings.Speed = 0;
        Map<String, float[]> drawn = startAndDraw(1080, 1920);
        float[] vertex = drawn.get("a_vertex");
        float[] normal = drawn.get("a_normal");
        // Point 0 of rows jmax and jmax-1 of the first segment lie on the ray at angle -π/6.
        int outer = find(vertex, 2 * 0.5625, -Math.PI / 6);
        // 0.5625 is 1080/1920; with jmax 10 the next row in lies at 9/10 of the outer radius,
        // 1.0125 against 1.125.
        int inner = find(vertex, 2 * 0.5625 * 9 / 10, -Math.PI / 6);
        // The two heights differ, so the slope being compared is not zero.
        assertNotEquals(vertex[3 * outer + 2], vertex[3 * inner + 2], 1e-6f);
        // Both take their j-slope from the heights of these two points.
        assertEquals(normal[3 * inner + 1], normal[3 * outer + 1], 1e-7f);
    }

    /**
     * Returns the first vertex at that radius with the angle measured from the +y axis, x being
     * r·sin and y r·cos, each within 1e-5. For example, radius 2 at -π/6 finds (-1, 1.732). It
     * throws if no vertex matches.
     */
    private static int find(float[] vertex, double radius, double angle) {
        for (int v = 0; v < vertex.length / 3; v++) {
            if (Math.abs(vertex[3 * v] - radius * Math.sin(angle)) < 1e-5
                    && Math.abs(vertex[3 * v + 1] - radius * Math.cos(angle)) < 1e-5) {
                return v;
            }
        }
        throw new AssertionError("no vertex at radius " + radius);
    }
}
