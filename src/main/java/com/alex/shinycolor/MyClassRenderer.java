/*
 * Renders an animated, rotationally symmetric color pattern with OpenGL ES 2.0 through a
 * GLSurfaceView. Mandala evaluates one of 26 formulas, chosen by Settings.Image and driven by
 * three bouncing angles, over a triangular grid of rows j and points i, and turns the results into
 * per-point color, height and normals. getVertex and getColor then walk that grid in the same
 * order, emitting triangles for every wedge into arrays copied to direct buffers that Shader
 * reads. ScreenChanged sizes everything; onSurfaceCreated builds the shader; onSurfaceChanged sets
 * XMax, rebuilds, and relinks the buffers and projection; onDrawFrame recomputes and draws each
 * frame.
 */
package com.alex.shinycolor;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyClassRenderer implements GLSurfaceView.Renderer {

    /**
     * Number of vertex and index slots, 6 per grid point of every wedge, set in ScreenChanged and
     * used as the element count for glDrawElements. Example: 6 wedges with jmax 4 give 6·15 = 90
     * points and 540 slots.
     */
    private int sizeindex;

    /**
     * Direct buffers handed to the shader. ScreenChanged replaces them with new objects, so they
     * must be linked again after it runs. getVertex and getColor only overwrite their contents.
     */
    private FloatBuffer vertexBuffer, colorBuffer, normalBuffer;
    private ShortBuffer indexBuffer;
    /**
     * CPU-side staging arrays filled each frame and copied into the buffers above: 3 floats per
     * slot for vertex and normal, and 4 (RGBA) for color.
     */
    private float[] vertex, color, normal;
    /**
     * Holds 0, 1, 2 … in the order getVertex writes vertices, so the indexed draw visits each
     * emitted vertex once and no vertex is shared between triangles.
     */
    private short[] index0;

    /**
     * Plane positions indexed [wedge][row j][point i]. Only i <= j is filled, so row j holds j+1
     * points spread across that wedge.
     */
    private float[][][] sampleX;
    private float[][][] sampleY;
    /**
     * Height per grid point, derived from the color magnitude in Mandala. It has no wedge index,
     * so every wedge gets the same relief.
     */
    private float[][] sampleZ;
    /**
     * Per-point color from Mandala. getColor combines the three corner values of each triangle
     * into one flat color.
     */
    private float[][] sampleRed;
    private float[][] sampleGreen;
    private float[][] sampleBlue;
    private float[][] sampleAlpha;
    /**
     * Per-point surface normal, left unnormalized here because the vertex shader normalizes it.
     */
    private float[][] normalX;
    private float[][] normalY;
    private float[][] normalZ;
    /**
     * segmentCount is the number of wedges around the center and jmax is the index of the
     * outermost row. Both are read from Settings in ScreenChanged.
     */
    private int segmentCount = 0,  jmax = 0;
    /**
     * Grid step sizes used when building normals, recomputed as XMax / jmax in ScreenChanged.
     */
    private float dx = 0.04f, dz = 0.04f;
    /**
     * XMax is written only in onSurfaceChanged and is 0 until then. The face* fields are
     * getColor's scratch values for the current triangle.
     */
    private float XMax, faceRed, faceGreen, faceBlue, faceRed2, faceGreen2, faceBlue2;
    /**
     * Light and camera positions, reset in ScreenChanged and sent to the fragment shader every
     * frame for the diffuse and specular terms.
     */
    private float xLightPosition, yLightPosition, zLightPosition;
    private float xCamera, yCamera, zCamera;
    /**
     * 4×4 matrices in android.opengl.Matrix layout. modelViewProjectionMatrix = projection × view
     * × model is what the vertex shader receives.
     */
    private float[] modelMatrix, viewMatrix, modelViewMatrix, projectionMatrix, modelViewProjectionMatrix;

    /**
     * Rebuilds every size-dependent array and buffer from Settings.Segment, Settings.Pixelation
     * and the current XMax, and resets the camera, light and model-view matrix. It replaces the
     * buffer and matrix objects, so shader links and the projection must be refreshed afterwards,
     * as onSurfaceChanged does. The animation angles and speeds are fields it leaves untouched, so
     * the pattern keeps its phase across calls.
     */
    void ScreenChanged(){

        // The light sits on the viewing axis 5 units in front of the origin, farther out than the
        // camera at 2.5.
        xLightPosition = 0.0f;
        yLightPosition = 0.0f;
        zLightPosition = 5.0f;

        // Fresh arrays are allocated on every call, so projectionMatrix and
        // modelViewProjectionMatrix stay all zero until onSurfaceChanged fills them after this
        // call.
        modelMatrix = new float[16];
        viewMatrix = new float[16];
        modelViewMatrix = new float[16];
        projectionMatrix = new float[16];
        modelViewProjectionMatrix = new float[16];

        // An identity model matrix makes vertex coordinates equal world coordinates. The shaders
        // rely on this because they light the untransformed a_vertex.
        Matrix.setIdentityM(modelMatrix, 0);
        xCamera = 0.00f; yCamera = 0.00f; zCamera = 2.5f;

        // The camera is on +Z at 2.5, looking at the origin with +Y up. The same camera
        // coordinates go to the fragment shader for the specular term.
        Matrix.setLookAtM(viewMatrix, 0, xCamera, yCamera, zCamera,0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f); //eye, look, up vector
        // modelView = view × model. Matrix.multiplyMM applies the right-hand matrix to a vertex
        // first.
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);

        // Example: Segment 5 gives 6 wedges, each spanning 60 degrees.
        segmentCount = Settings.Segment + 1; // количество сегментов симметрии
        // jmax is the outermost row index, so there are jmax+1 rings. Example: Pixelation 1 gives
        // jmax 4 and rows 0..4.
        jmax = Settings.Pixelation + 3; // Детализация
        // When called from the constructor, XMax is still 0, so dx and dz are 0 and so is every
        // normalZ. Example: XMax 1 and jmax 4 give a step of 0.25.
        dx = XMax / jmax; dz = XMax / jmax; // параметры для освещения
        //--------------- Генерация массивов значений [j][i]---------------
        sampleX = new float[segmentCount][jmax+1][jmax+1]; // для параметра х на окружности сегмента
        sampleY = new float[segmentCount][jmax+1][jmax+1]; // для параметра у на окружности сегмента
        // sampleZ and the color and normal arrays carry no wedge index. Every wedge reuses the
        // same values, which gives the pattern its rotational symmetry.
        sampleZ = new float[jmax+1][jmax+1]; // для параметра z - глубины сегмента
        sampleRed = new float[jmax+1][jmax+1]; // для параметра red - параметр цвета
        sampleGreen = new float[jmax+1][jmax+1]; // для параметра green - параметр цвета
        sampleBlue = new float[jmax+1][jmax+1]; // для параметра blue - параметр цвета
        sampleAlpha = new float[jmax+1][jmax+1]; // для параметра alpha - параметр цвета
        normalX = new float[jmax+1][jmax+1]; // для параметра x - параметр вершины по внешней нормали
        normalY = new float[jmax+1][jmax+1]; // для параметра y - параметр вершины по внешней нормали
        normalZ = new float[jmax+1][jmax+1]; // для параметра z - параметр вершины по внешней нормали

        float m_fi;

        // Builds a polar grid. Row j is a ring of radius 2·j·XMax/jmax, and point i sweeps across
        // wedge k. Only i <= j is filled.
        for (int k = 0; k <= segmentCount-1; k++)
            for (int j = 0; j <= jmax; j++)
                for (int i = 0; i <= j; i++)
                {
                    // Wedge k covers angles from (2k−1)π/S to (2k+1)π/S, centered on 2kπ/S. The
                    // fraction i/j moves across it, and the tiny addend avoids 0/0 at the center
                    // point j=0. Example: S=6, k=1, j=4, i=2 gives π/3 − π/6 + 0.5·π/3 = π/3.
                    m_fi = (float)((2*k*Math.PI)/segmentCount - (Math.PI)/segmentCount + (i/(j+0.0000001f))*(2*Math.PI/segmentCount)); // угол сегмента - фаза создания элемента поверхности
                    // x uses sin and y uses cos, so angles are measured from +Y toward +X.
                    // Example: j=jmax=4, XMax=1, angle π/3 gives x = 8·0.866/4 ≈ 1.732 and y =
                    // 1.0. The outer ring has radius 2·XMax.
                    sampleX[k][j][i] = (float)((2*j*XMax*Math.sin(m_fi))/jmax); // параметр x
                    sampleY[k][j][i] = (float)((2*j*XMax*Math.cos(m_fi))/jmax); // параметр y
                 }


        //-------------- Заполнение массивов данными вершин и цвета -----------------
        int sn = 0;

        // Counts grid points: each wedge has (jmax+1)(jmax+2)/2. Example: jmax 4 gives 15 per
        // wedge, or 90 with 6 wedges.
        for (int s = 0; s <= segmentCount-1; s++)
            for (int j = 0; j <= jmax; j++)
                for (int i = 0; i <= j; i++)
                    sn++;
        // Six slots per grid point. getVertex writes 3·jmax² vertices per wedge (48 for jmax 4, so
        // 288 of the 540 slots with 6 wedges), and the slots it does not write keep their initial
        // zeros.
        sizeindex = 6*sn;

        vertex = new float[3*sizeindex];
        // Each float is 4 bytes. GLES20 calls that take a java.nio Buffer need a direct buffer in
        // native byte order, which is why allocateDirect and order are used.
        ByteBuffer vbbvertex = ByteBuffer.allocateDirect(3*sizeindex*4);
        vbbvertex.order(ByteOrder.nativeOrder());
        vertexBuffer = vbbvertex.asFloatBuffer();
        vertexBuffer.position(0);

        normal= new float[3*sizeindex];
        ByteBuffer vbbnormal = ByteBuffer.allocateDirect(3*sizeindex*4);
        vbbnormal.order(ByteOrder.nativeOrder());
        normalBuffer = vbbnormal.asFloatBuffer();
        normalBuffer.position(0);

        index0 = new short[sizeindex];
        // Each short index is 2 bytes.
        ByteBuffer bbindex0 = ByteBuffer.allocateDirect(sizeindex*2);
        bbindex0.order(ByteOrder.nativeOrder());
        indexBuffer = bbindex0.asShortBuffer();
        // index0 is still all zeros here, so this only writes zeros and moves the position to the
        // end. The position(0) after it lets getVertex's later put start at the front.
        indexBuffer.put(index0);
        indexBuffer.position(0);

        // Four floats (RGBA) per slot. A newly created buffer already starts at position 0.
        color = new float[4*sizeindex];
        ByteBuffer vbb = ByteBuffer.allocateDirect(4*sizeindex*4);
        vbb.order(ByteOrder.nativeOrder());
        colorBuffer = vbb.asFloatBuffer();

    }

    /**
     * Runs ScreenChanged before any surface exists, while XMax is still 0. Every position is
     * therefore 0, but the buffers exist so that onSurfaceCreated has something to link.
     */
    public MyClassRenderer(Context ApplicationContext) {
        ScreenChanged();
    }

    /**
     * Set only in onSurfaceCreated. onDrawFrame and onSurfaceChanged dereference it, relying on
     * GLSurfaceView calling onSurfaceCreated before them.
     */
    private Shader mShader;
    //----------- Генерация трехмерной поверхности с параметрами вершины -----------
    private void getVertex() {
        // Expands the triangular grid into separate, unshared triangles for every wedge. nk counts
        // vertices written and k counts floats, so k stays at 3·nk, and vertex and normal advance
        // in lockstep.
        int nk = 0;
        int k = 0;
        // The traversal order (wedge n, then row j below jmax, then i <= j) and the number of
        // triangles per case must match getColor exactly. Otherwise the RGBA at color[4·v] would
        // no longer belong to vertex v.
        for (int n = 0; n <= segmentCount - 1; n++)
            for (int j = 0; j < jmax; j++)
                for (int i = 0; i <= j; i++)
                    // Ячейка
                {
                    // основание фигуры сегмента
                    if (j == 0) {
                        // Треугольник ji
                        // 1 вершина
                        vertex[k] = sampleX[n][j][i];
                        // Normals come from the [j][i] grid without a wedge index, so a point gets
                        // the same normal in every wedge.
                        normal[k] = normalX[j][i];
                        k++;
                        vertex[k] = sampleY[n][j][i];
                        normal[k] = normalY[j][i];
                        k++;
                        vertex[k] = sampleZ[j][i];
                        normal[k] = normalZ[j][i];
                        k++;
                        // Each index equals its own slot. GL reads GL_UNSIGNED_SHORT values as
                        // unsigned, so the short cast keeps counts up to 65535 intact and wraps
                        // beyond that.
                        index0[nk] = (short) nk;
                        nk++;
                        // 2 вершина
                        vertex[k] = sampleX[n][j + 1][i + 1];
                        normal[k] = normalX[j+1][i+1];
                        k++;
                        vertex[k] = sampleY[n][j + 1][i + 1];
                        normal[k] = normalY[j+1][i+1];
                        k++;
                        vertex[k] = sampleZ[j + 1][i + 1];
                        normal[k] = normalZ[j+1][i+1];
                        k++;
                        index0[nk] = (short) nk;
                        nk++;
                        // 3 вершина
                        vertex[k] = sampleX[n][j + 1][i];
                        normal[k] = normalX[j+1][i];
                        k++;
                        vertex[k] = sampleY[n][j + 1][i];
                        normal[k] = normalY[j+1][i];
                        k++;
                        vertex[k] = sampleZ[j + 1][i];
                        normal[k] = normalZ[j+1][i];
                        k++;
                        index0[nk] = (short) nk;
                        nk++;
                    }

                    // поверхность сегмента i < j
                    if (i < j && j > 0) {
                        // ячейка ji
                        // 1 треугольник ji
                        // 1 вершина
                        vertex[k] = sampleX[n][j][i];
                        normal[k] = normalX[j][i];
                        k++;
                        vertex[k] = sampleY[n][j][i];
                        normal[k] = normalY[j][i];
                        k++;
                        vertex[k] = sampleZ[j][i];
                        normal[k] = normalZ[j][i];
                        k++;
                        index0[nk] = (short) nk;
                        nk++;
                        // 2 вершина
                        vertex[k] = sampleX[n][j + 1][i + 1];
                        normal[k] = normalX[j+1][i+1];
                        k++;
                        vertex[k] = sampleY[n][j + 1][i + 1];
                        normal[k] = normalY[j+1][i+1];
                        k++;
                        vertex[k] = sampleZ[j + 1][i + 1];
                        normal[k] = normalZ[j+1][i+1];
                        k++;
                        index0[nk] = (short) nk;
                        nk++;
                        // 3 вершина
                        vertex[k] = sampleX[n][j + 1][i];
                        normal[k] = normalX[j+1][i];
                        k++;
                        vertex[k] = sampleY[n][j + 1][i];
                        normal[k] = normalY[j+1][i];
                        k++;
                        vertex[k] = sampleZ[j + 1][i];
                        normal[k] = normalZ[j+1][i];
                        k++;
                        index0[nk] = (short) nk;
                        nk++;

                        // 2 треугольник ji
                        // 1 вершина
                        vertex[k] = sampleX[n][j][i];
                        normal[k] = normalX[j][i];
                        k++;
                        vertex[k] = sampleY[n][j][i];
                        normal[k] = normalY[j][i];
                        k++;
                        vertex[k] = sampleZ[j][i];
                        normal[k] = normalZ[j][i];
                        k++;
                        index0[nk] = (short) nk;
                        nk++;
                        // 2 вершина
                        vertex[k] = sampleX[n][j][i + 1];
                        normal[k] = normalX[j][i+1];
                        k++;
                        vertex[k] = sampleY[n][j][i + 1];
                        normal[k] = normalY[j][i+1];
                        k++;
                        vertex[k] = sampleZ[j][i + 1];
                        normal[k] = normalZ[j][i+1];
                        k++;
                        index0[nk] = (short) nk;
                        nk++;
                        // 3 вершина
                        vertex[k] = sampleX[n][j + 1][i + 1];
                        normal[k] = normalX[j+1][i+1];
                        k++;
                        vertex[k] = sampleY[n][j + 1][i + 1];
                        normal[k] = normalY[j+1][i+1];
                        k++;
                        vertex[k] = sampleZ[j + 1][i + 1];
                        normal[k] = normalZ[j+1][i+1];
                        k++;
                        index0[nk] = (short) nk;
                        nk++;
                    }

                    // вершина сегмента i = j
                    if (i == j && j > 0) {
                        // 1 треугольник ji
                        // 1 вершина
                        vertex[k] = sampleX[n][j][i];
                        normal[k] = normalX[j][i];
                        k++;
                        vertex[k] = sampleY[n][j][i];
                        normal[k] = normalY[j][i];
                        k++;
                        vertex[k] = sampleZ[j][i];
                        normal[k] = normalZ[j][i];
                        k++;
                        index0[nk] = (short) nk;
                        nk++;
                        // 2 вершина
                        vertex[k] = sampleX[n][j + 1][i + 1];
                        normal[k] = normalX[j+1][i+1];
                        k++;
                        vertex[k] = sampleY[n][j + 1][i + 1];
                        normal[k] = normalY[j+1][i+1];
                        k++;
                        vertex[k] = sampleZ[j + 1][i + 1];
                        normal[k] = normalZ[j+1][i+1];
                        k++;
                        index0[nk] = (short) nk;
                        nk++;
                        // 3 вершина
                        vertex[k] = sampleX[n][j + 1][i];
                        normal[k] = normalX[j+1][i];
                        k++;
                        vertex[k] = sampleY[n][j + 1][i];
                        normal[k] = normalY[j+1][i];
                        k++;
                        vertex[k] = sampleZ[j + 1][i];
                        normal[k] = normalZ[j+1][i];
                        k++;
                        index0[nk] = (short) nk;
                        nk++;

                    }
                    //-----------------------------j---------------------
                }
        //-------------------------n-------------------

        // закачка вершин, нормалей и индексов в буферы
        vertexBuffer.put(vertex);
        vertexBuffer.position(0);
        normalBuffer.put(normal);
        normalBuffer.position(0);
        // For unchanged sizes the index contents are the same every frame: 0, 1, 2 …
        indexBuffer.put(index0);
        indexBuffer.position(0);

    }
//-------------------------Конец Генерации вершин и нормалей---------------------------
    //---------- Генерация цветов поверхности ---------------------
    private void getColor(){
        // Writes one RGBA per vertex in exactly getVertex's order. All three vertices of a
        // triangle get the same flat RGB and take alpha from corner (j,i).
        int k = 0;
        for (int n = 0; n <= segmentCount-1; n++)
            for (int j = 0; j < jmax; j++)
                for (int i = 0; i <= j; i++)
                    // Ячейка

                {
                    // основание фигуры сегмента
                    if (j == 0) {
                        // Треугольник ji
                        faceRed = (float)(Math.sqrt(sampleRed[j][i]*sampleRed[j][i]+sampleRed[j+1][i+1]*sampleRed[j+1][i+1]+sampleRed[j+1][i]*sampleRed[j+1][i]+0.00001f));
                        faceGreen = (float)(Math.sqrt(sampleGreen[j][i]*sampleGreen[j][i]+sampleGreen[j+1][i+1]*sampleGreen[j+1][i+1]+sampleGreen[j+1][i]*sampleGreen[j+1][i]+0.00001f));
                        faceBlue = (float)(Math.sqrt(sampleBlue[j][i]*sampleBlue[j][i]+sampleBlue[j+1][i+1]*sampleBlue[j+1][i+1]+sampleBlue[j+1][i]*sampleBlue[j+1][i]+0.00001f));

                        // 1 вершина
                        color[k] = faceRed;
                        k++;
                        color[k] = faceGreen;
                        k++;
                        color[k] = faceBlue;
                        k++;
                        // Alpha comes from corner (j,i) only, and Mandala sets every alpha to 1.
                        color[k] = sampleAlpha[j][i];
                        k++;
                        // 2 вершина
                        color[k] = faceRed;
                        k++;
                        color[k] = faceGreen;
                        k++;
                        color[k] = faceBlue;
                        k++;
                        color[k] = sampleAlpha[j][i];
                        k++;
                        // 3 вершина
                        color[k] = faceRed;
                        k++;
                        color[k] = faceGreen;
                        k++;
                        color[k] = faceBlue;
                        k++;
                        color[k] = sampleAlpha[j][i];
                        k++;
                    }

                    // поверхность сегмента i < j
                    if (i < j && j > 0) {
                        // ячейка ji
                        // 1 треугольник ji
                        faceRed = (float)(Math.sqrt(sampleRed[j][i]*sampleRed[j][i]+sampleRed[j+1][i+1]*sampleRed[j+1][i+1]+sampleRed[j+1][i]*sampleRed[j+1][i]+0.00001f));
                        faceGreen = (float)(Math.sqrt(sampleGreen[j][i]*sampleGreen[j][i]+sampleGreen[j+1][i+1]*sampleGreen[j+1][i+1]+sampleGreen[j+1][i]*sampleGreen[j+1][i]+0.00001f));
                        faceBlue = (float)(Math.sqrt(sampleBlue[j][i]*sampleBlue[j][i]+sampleBlue[j+1][i+1]*sampleBlue[j+1][i+1]+sampleBlue[j+1][i]*sampleBlue[j+1][i]+0.00001f));

                        // 1 вершина
                        color[k] = faceRed;
                        k++;
                        color[k] = faceGreen;
                        k++;
                        color[k] = faceBlue;
                        k++;
                        color[k] = sampleAlpha[j][i];
                        k++;
                        // 2 вершина
                        color[k] = faceRed;
                        k++;
                        color[k] = faceGreen;
                        k++;
                        color[k] = faceBlue;
                        k++;
                        color[k] = sampleAlpha[j][i];
                        k++;
                        // 3 вершина
                        color[k] = faceRed;
                        k++;
                        color[k] = faceGreen;
                        k++;
                        color[k] = faceBlue;
                        k++;
                        color[k] = sampleAlpha[j][i];
                        k++;

                        // 2 треугольник ji
                        faceRed2 = (float)(Math.sqrt(sampleRed[j][i]*sampleRed[j][i]+sampleRed[j][i+1]*sampleRed[j][i+1]+sampleRed[j+1][i+1]*sampleRed[j+1][i+1]+0.00001f));
                        faceGreen2 = (float)(Math.sqrt(sampleGreen[j][i]*sampleGreen[j][i]+sampleGreen[j][i+1]*sampleGreen[j][i+1]+sampleGreen[j+1][i+1]*sampleGreen[j+1][i+1]+0.00001f));
                        faceBlue2 = (float)(Math.sqrt(sampleBlue[j][i]*sampleBlue[j][i]+sampleBlue[j][i+1]*sampleBlue[j][i+1]+sampleBlue[j+1][i+1]*sampleBlue[j+1][i+1]+0.00001f));

                        // 1 вершина
                        color[k] = faceRed2;
                        k++;
                        color[k] = faceGreen2;
                        k++;
                        color[k] = faceBlue2;
                        k++;
                        color[k] = sampleAlpha[j][i];
                        k++;
                        // 2 вершина
                        color[k] = faceRed2;
                        k++;
                        color[k] = faceGreen2;
                        k++;
                        color[k] = faceBlue2;
                        k++;
                        color[k] = sampleAlpha[j][i];
                        k++;
                        // 3 вершина
                        color[k] = faceRed2;
                        k++;
                        color[k] = faceGreen2;
                        k++;
                        color[k] = faceBlue2;
                        k++;
                        color[k] = sampleAlpha[j][i];
                        k++;
                    }

                    // вершина сегмента i = j
                    if (i == j && j > 0) {
                        // 1 треугольник ji
                        faceRed = (float)(Math.sqrt(sampleRed[j][i]*sampleRed[j][i]+sampleRed[j+1][i+1]*sampleRed[j+1][i+1]+sampleRed[j+1][i]*sampleRed[j+1][i]+0.00001f));
                        faceGreen = (float)(Math.sqrt(sampleGreen[j][i]*sampleGreen[j][i]+sampleGreen[j+1][i+1]*sampleGreen[j+1][i+1]+sampleGreen[j+1][i]*sampleGreen[j+1][i]+0.00001f));
                        faceBlue = (float)(Math.sqrt(sampleBlue[j][i]*sampleBlue[j][i]+sampleBlue[j+1][i+1]*sampleBlue[j+1][i+1]+sampleBlue[j+1][i]*sampleBlue[j+1][i]+0.00001f));

                        // 1 вершина
                        color[k] = faceRed;
                        k++;
                        color[k] = faceGreen;
                        k++;
                        color[k] = faceBlue;
                        k++;
                        color[k] = sampleAlpha[j][i];
                        k++;
                        // 2 вершина
                        color[k] = faceRed;
                        k++;
                        color[k] = faceGreen;
                        k++;
                        color[k] = faceBlue;
                        k++;
                        color[k] = sampleAlpha[j][i];
                        k++;
                        // 3 вершина
                        color[k] = faceRed;
                        k++;
                        color[k] = faceGreen;
                        k++;
                        color[k] = faceBlue;
                        k++;
                        color[k] = sampleAlpha[j][i];
                        k++;
                    }
                    //---------j-----------------
                }

        // закачка цвета в буфер цвета
        colorBuffer.put(color);
        colorBuffer.position(0);
    }

    /**
     * Three phase angles and their per-frame speeds. They live across frames and across
     * ScreenChanged, and all start at 0.
     */
    private float redAngle = 0.00f, redSpeed = 0.0f, greenAngle = 0.00f, greenSpeed = 0.0f, blueAngle = 0.00f, blueSpeed = 0.0f;
    /**
     * Advances the three angles, evaluates the formula chosen by Settings.Image at every grid
     * point (j, i <= j) into x1, y1 and z1, and folds those into 0..1. It then derives RGB from
     * them, mirrors each row, and computes the height sampleZ and the normals from that color.
     * getVertex and getColor read these arrays afterwards, so it must run before them.
     */
    void Mandala(){
        Random rnd = new Random(); // для генерации случайных чисел

        int ImageAlg; // Выбор рисунка
        ImageAlg = Settings.Image;

        float Speed; // скорость анимации
        // Scales every angle step. A Settings.Speed of 0 freezes the animation.
        Speed = 1f * Settings.Speed;


        // ----------- Формализация угловых преобразований параметров рисунка----------
        if (redSpeed == 0) redSpeed = -0.00125f - rnd.nextInt(10) * 0.00125f;
        if (greenSpeed == 0) greenSpeed = 0.00117f + rnd.nextInt(11) * 0.00127f;
        if (blueSpeed == 0) blueSpeed = 0.00118f + rnd.nextInt(12) * 0.00117f;
        // The angles bounce inside roughly 0..6.28. Reaching either bound picks a new speed of the
        // opposite sign with a fresh random magnitude. Example: red's reverse speed is 0.00117 +
        // k·0.00116, with k in 0..11.
        if (redAngle >= 6.28f) redSpeed = -0.00117f - rnd.nextInt(12) * 0.00116f;
        if (redAngle <= 0f) redSpeed =  0.00113f + rnd.nextInt(13) * 0.00124f;
        if (greenAngle >= 6.28f) greenSpeed = -0.00115f - rnd.nextInt(13) * 0.00122f;
        if (greenAngle <= 0f) greenSpeed = 0.00113f + rnd.nextInt(12) * 0.00126f;
        if (blueAngle >= 6.28f) blueSpeed = -0.00117f - rnd.nextInt(14) * 0.00118f;
        if (blueAngle <= 0f) blueSpeed = 0.00114f + rnd.nextInt(13) * 0.00117f;
        // The step per frame is speed/10·Settings.Speed. Example: redSpeed 0.00237 with Speed 10
        // moves 0.00237 per frame, about 2650 frames to go from 0 to 6.28.
        redAngle = redAngle + (redSpeed / 10) * Speed;
        greenAngle = greenAngle + (greenSpeed / 10) * Speed;
        blueAngle = blueAngle + (blueSpeed / 10) * Speed;


        // ----------------------- Иницилизация----------------------------
        float b_x = 0, b_y = 0, b_xy = 0, x1 = 0, y1 = 0, z1 = 0, xm_i = 0, sin1 = 0f, sin2 = 0f, sin3 = 0f, x0 = 0f, y0 = 0f,
                xd = 0f, yd = 0f, zd = 0f;

        // These are frame-level values. Only one branch runs per call because ImageAlg is fixed,
        // so branches 1, 3, 12 and 17, which read sin1 and sin2 without assigning them, see these
        // values for every point. Branches 5 and 23 read sin6 and cos6.
        sin1 = (float)Math.sin(redAngle+blueAngle); sin2 = (float)(Math.cos(blueAngle)-Math.sin(greenAngle/5.f)); sin3 = Math.abs(sin1-sin2); float sin6 = (float)(3.14f*Math.sin(redAngle-blueAngle));
        float cos6 = (float)(3.14f*(Math.cos(blueAngle)-Math.sin(greenAngle)));
        int i, j;
        // Covers the whole triangle, including the outer row jmax. i/(j+1e-6f) is the fraction
        // across a row (0 to about 1), and j/jmax is the fraction from center to rim. Example:
        // j=4, i=1 gives 0.25.
        for (j = 0; j <= jmax; j++) {
            for (i = 0; i <= j; i++) {


                // ------ Алгоритмы для трансформации выпуклой формы сегмента --------
                if (ImageAlg == 0) {
                    b_x = (float) Math.sin((redAngle + blueAngle));
                    b_y = (float) (Math.cos(blueAngle) - Math.sin(greenAngle) + redAngle);
                    sin1 = (float) (1.5 * Math.sin(2 * Math.PI * j / jmax));
                    sin2 = (float) Math.sin((2 * Math.PI * i / (j + 1e-6f)) + sin1 * b_x);
                    x1 = (float) Math.abs(sin2 * sin2 - sin1 * sin1 + b_x / Math.sqrt(j + 1)); y1 = Math.abs(sin1 * x1 + b_y); z1 = 0.1f * (x1 * x1 + y1 * y1);
                }

                // ----- Алгоритмы для трансформации вогнутой формы сегмента --------
                if (ImageAlg == 1) {
                    xm_i = 2.f * j / jmax + 0.1f * sin1;
                    b_xy = Math.abs(1 - Math.abs(1 - 2.f * i / (j + 1e-6f)) * xm_i) - 1.f * j / jmax * sin1;
                    x1 = Math.abs(b_xy * b_xy - xm_i * xm_i);
                    y1 = (float) Math.abs((xm_i + b_xy + Math.cos(redAngle) - sin2));
                    z1 = (float) Math.sqrt(x1 * x1 + y1 * y1 + 0.01f);
                }

                // ------ Алгоритмы для трансформации выпуклой формы сегмента --------
                if (ImageAlg == 2) {
                    b_x = (float) Math.sin((redAngle + blueAngle));
                    b_y = (float) (Math.cos(blueAngle) - Math.sin(greenAngle));
                    sin1 = (float) Math.sin(Math.PI * j / jmax);
                    sin2 = (float) Math.cos(Math.PI * i / (j + 1e-6f));
                    x1 = (float) Math.abs(sin1 * sin1 - sin2 * sin2 + 1 - 2.f / Math.sqrt(j + 1)); y1 = Math.abs(sin1 + sin2 + b_y); z1 = (float) Math.sqrt(x1 * x1 + y1 * y1 + 0.01f);
                }

                // -----------------------Первое преобразование --------------------
                if (ImageAlg == 3) {
                    b_y = (float) Math.sin(3 * Math.PI * j / jmax);
                    b_xy = (float) Math.abs(Math.sin(Math.PI * i / (j + 1e-6f) + b_y * sin2));
                    x1 = (float) Math.abs(b_xy * b_xy + b_y * b_y + sin2 / Math.sqrt(j + 1)); y1 = Math.abs(b_y * x1 + sin1);
                    z1 = (float) (0.2 * (x1 * x1 + y1 * y1));
                }

                // ---------------- Фрактал Вечный двигатель ----------------
                if (ImageAlg == 4) {
                    b_x = (float) Math.abs(Math.sin(((5+redAngle) * j / jmax) + greenAngle) + (Math.sin(blueAngle)));
                    b_y = (float) Math.abs(Math.cos(((5+greenAngle) * j / jmax) + redAngle) + (Math.cos(blueAngle)));
                    sin1 = Math.abs((3+redAngle/2.f) * (1 - Math.abs(1 - (2.f * i / (j + 1e-6f)))));
                    sin2 = Math.abs((3+greenAngle/2.f)*(1 - (2.f * j / jmax)));
                    sin3 = Math.abs(sin1 - sin2);
                    // b_xy is read here before this branch assigns it at its end, so x1 and y1 use
                    // the previous point's value, or 0 at the first point of each call. Moving
                    // that assignment changes the image.
                    x1 = 2*b_x/(Math.abs( sin1 - sin2 - sin3 - Math.abs(b_xy) ) + 1 + b_x);
                    y1 = 2*b_y/(Math.abs( x1 + sin2 + sin3 + Math.abs(b_xy) ) + 1 + b_y);
                    z1 = 2/(Math.abs( x1 + y1 ) + 0.000001f);
                    b_xy = (float) (Math.PI * i / (j + 1e-6f) - Math.PI / segmentCount);
                }

                // -----------------------Второе преобразование --------------------
                if (ImageAlg == 5) {
                    b_x = (float) Math.sin(2 * Math.PI * i / (j + 1e-6f)); b_y = (float) (Math.cos(2 * Math.PI * j / jmax) - (b_x / 5.f));
                    x1 = (float) Math.abs(b_x * b_x - b_y * b_y + sin6 / Math.sqrt(j + 1)); y1 = Math.abs(b_y + b_x + cos6 + x1);
                    z1 = 0.5f * (x1 * x1 + y1 * y1);
                }

                // -----------------------Третье преобразование --------------------
                if (ImageAlg == 6) {
                    sin1 = (float) (Math.abs(Math.sin(((5+redAngle) * j / jmax) + greenAngle) + (Math.sin(blueAngle))));
                    sin2 = (float) (Math.abs(Math.cos(((5+greenAngle) * j / jmax) + redAngle) + (Math.cos(blueAngle))));
                    x0 = Math.abs(sin1 * (1 - Math.abs(1 - (2.f * i / (j + 1e-6f)))));
                    y0 = Math.abs(sin2 * (Math.abs(1 - (2.f * j / jmax))));
                    b_xy = 1 / (Math.abs(x0-y0) + 1.5f);
                    x1 = (float) (0.2+x0/(Math.abs(1-(2.f*i/(j+1e-6f)))+0.5f*j/jmax+1.f));
                    y1 = (float) (0.2+y0/(Math.abs(1-(2.f*i/(j+1e-6f)))+0.5f*j/jmax+1.f));
                    z1 = (float) Math.abs((0.2+b_xy)/( Math.abs(x1 + y1 ) + 0.1f ));
                }

                //------------------Первое преобразование со вторым градиентом ---------------
                if (ImageAlg == 7) {
                    xm_i = Math.abs (1-(2.f*i/(j+1e-6f)));
                    x0 = (float)Math.sin(greenAngle); y0 = 1.57f*j/jmax;
                    b_x = (float) (Math.sin(greenAngle+y0)*Math.sin(15*y0));
                    b_y = (float) (Math.cos(redAngle+y0)*Math.cos(5*y0));
                    sin2 = (float)(Math.PI/2-Math.sin(Math.PI*j/jmax)); sin1 = xm_i+x0+b_y;
                    x1 = Math.abs((sin1*sin1-sin2*sin2)/(Math.abs(sin1-sin2)+0.000001f)+b_x); y1 = Math.abs(sin2+x1+b_y);
                    z1 = (float) Math.abs(Math.sqrt(x1*x1+y1*y1+0.001f));
                }

                // ---------------- Четвертое преобразование ----------------
                if (ImageAlg == 8) {
                    // The denominator grows with segmentCount, so this branch's pattern also
                    // changes with Settings.Segment. At j=0 the 1e-6 turns 0/0 into 0.
                    x0 = (float) Math.sin(Math.PI * i / ((2 * Math.PI * j / segmentCount) + 1e-6f));
                    y0 = (float) (Math.PI * j / jmax + Math.sin(2 * Math.PI * i / ((2 * Math.PI * j / segmentCount) + 1e-6f)) / 5 + Math.sin(6 * Math.PI * j / jmax) / 5);
                    xd = (float) (Math.cos(x0)*Math.sin(Math.PI*y0));
                    yd = (float) (Math.sin(x0)*Math.sin(Math.PI*y0));
                    zd = (float) (Math.cos(2 * Math.PI * y0) * Math.cos(x0));
                    x1 = xd+redAngle; y1 = yd+greenAngle; z1 = zd+blueAngle;
                }
                //---------------- Пятое преобразование ---------
                if (ImageAlg == 9) {
                    x0 = (float) (Math.abs(Math.sin(((5+redAngle) * j / jmax) + greenAngle) + (Math.sin(blueAngle))));
                    y0 = (float) (Math.abs(Math.cos(((5+greenAngle) * j / jmax) + redAngle) + (Math.cos(blueAngle))));
                    xd = Math.abs((1 - Math.abs(1 - (2.f * i / (j + 1e-6f)))) * x0 * (1 - Math.abs(1 - (2.f * i / (j + 1e-6f)))));
                    yd = Math.abs((Math.abs(1 - (2.f * j / jmax))) * y0);
                    zd = 0.1f / (Math.abs(xd-yd) + 0.1f);
                    x1 = (0.1f+xd)/(Math.abs(1-(2.f*i/(j+1e-6f)))+0.5f*j/jmax+1.f);
                    y1 = (0.1f+yd)/(Math.abs(1-(2.f*i/(j+1e-6f)))+0.5f*j/jmax+1.f);
                    z1 = (0.1f+zd)/( Math.abs(x1+ y1 ) + 0.1f );
                }
                // ---------------- Шестое преобразование  -----------
                if (ImageAlg == 10) {
                    x0 = (float) (Math.abs(Math.sin(((5+redAngle) * j / jmax) + greenAngle) + (Math.sin(blueAngle))));
                    y0 = (float) (Math.abs(Math.cos(((5+greenAngle) * j / jmax) + redAngle) + (Math.cos(blueAngle))));
                    xd = Math.abs((3+redAngle/2) * (1 - Math.abs(1 - (2.f * i / (j + 1e-6f)))) * (1 - Math.abs(1 - (2.f * i / (j + 1e-6f)))));
                    yd = Math.abs((3+greenAngle/2) * Math.abs(1 - (2.f * j / jmax)));
                    zd = 4f + xd / (Math.abs(xd-yd) + 0.5f);
                    // b_x is read here before this branch assigns it below, so x1 uses the
                    // previous point's value, or 0 at the first point of each call.
                    x1 = 3*x0/(Math.abs(xd-yd-zd)+1.f+x0+b_x);
                    y1 = 2*y0/(Math.abs(xd-yd-zd)+1.f+y0);
                    z1 = Math.abs(2/( Math.abs(x1 + y1 ) + 0.3f ));
                    b_x = 2*Math.abs(1 - (2.f * i / (j + 1e-6f)))+3.f*j/jmax;
                }

                if (ImageAlg == 11) {
                    x0 = (float)(Math.sin(((5+redAngle) * j / jmax) + greenAngle) + Math.sin(redAngle));
                    y0 = (float)(Math.cos(((5+greenAngle) * j / jmax) + redAngle) + Math.cos(redAngle));
                    yd = (float)Math.sin(5 - 10.f * j / jmax);
                    xd = (float)(Math.cos(Math.PI - 2 * Math.PI * Math.abs(Math.sin(Math.PI * i / (j + 1e-6f)))));
                    zd = 0.2f*(xd*xd+yd*yd); // управление зоной
                    x1 = (float)(x0 + (xd*yd)*Math.sin(zd));
                    y1 = (float)(y0 + (Math.sin(1.57f*x1)*Math.cos(yd)*Math.cos(zd))); // форма зоны x1
                    z1 = (float)Math.sqrt(0.001f+x1*x1*y1*y1);
                }

                // ---------------- Седьмое преобразование ----------------
                if (ImageAlg == 12) {
                    yd = (float) (sin1+Math.sin(2*Math.PI*j/jmax)); xd = (float) Math.cos(2*Math.PI*i/(j+1e-6f)+yd-Math.PI*sin2);
                    x1 = Math.abs(xd*xd-yd*yd+sin1); y1 = Math.abs(yd+xd+sin2); z1 = (float) Math.sqrt(x1*x1+y1*y1+0.01f);
                }

                // ---------------- Восьмое преобразование ----------------
                if (ImageAlg == 13) {
                    x0 = (float)(Math.sin(((5+redAngle) * j / jmax) + greenAngle) + Math.sin(blueAngle));
                    y0 = (float)(Math.cos(((5+greenAngle) * j / jmax) + redAngle) + Math.cos(blueAngle));
                    yd = (float)(Math.sin((3+greenAngle/5f)*Math.sin(Math.PI*j/jmax)));
                    xd = (float)((3+redAngle/5f)*Math.abs(Math.sin(Math.PI * i / (j + 1e-6f))));
                    zd = Math.abs(xd-yd);
                    x1 = (float)(x0 + (Math.cos(xd)*Math.sin(yd))*Math.sin(zd));
                    y1 = (float)(y0 + (Math.sin(Math.PI/2*x1)*Math.cos(yd)*Math.cos(zd))); // форма зоны x1
                    z1 = (float)((Math.sin(Math.PI/2*x1)-Math.cos(Math.PI/2*y1))*(Math.sin(Math.PI/2*x1)-Math.cos(Math.PI/2*y1)));
                    // x1 and y1 are squared only after z1 has been computed from their unsquared
                    // values, so this line must stay last in the branch.
                    x1 = x1*x1; y1 = y1*y1;
                }

                // ---------------- Девятое преобразование ----------------
                if ((ImageAlg == 14)) {
                    sin1 = (float)Math.sin( 21.f*j/jmax); sin2 = (float)Math.sin( 3.f*j/jmax);  sin3 = (float)Math.sin( 8.f*j/jmax);
                    x0 = (float)(Math.sin(((5+redAngle) * j / jmax) + greenAngle) + Math.sin(blueAngle));
                    y0 = (float)(Math.cos(((5+greenAngle) * j / jmax) + redAngle) + Math.cos(blueAngle));
                    zd = (float)(Math.sin( Math.sin(2*Math.PI*i/(j+1e-6f))+sin1+y0 ));
                    x1 = (float)(Math.sin( 3*Math.PI*i/(j+1) ) - sin2*zd+x0);
                    y1 = x1*sin3+y0;
                    z1 = x1+y1;
                }

                // ---------------- Десятое преобразование ----------------
                if ((ImageAlg == 15)) {
                    x0 = (float)Math.sin(Math.PI * i / ((2 * Math.PI * j / segmentCount) + 1e-7f));
                    y0 = (float)Math.sin(2*Math.PI*j/jmax);
                    xd = (float)(Math.cos(x0)*Math.sin(Math.PI*y0));
                    yd = (float)((Math.sin(x0)*Math.sin(Math.PI*y0)));
                    zd = (float)((Math.cos(2 * Math.PI * y0) * Math.cos(x0)));
                    x1 = Math.abs(zd/3.f+yd/2.f+redAngle+xd); y1 = Math.abs(yd)+(xd/3.f+zd/2.f+greenAngle); z1 = Math.abs(zd)+(yd/3.f+xd/2.f+blueAngle);
                    x1 = Math.abs(x1); y1 = Math.abs(y1); z1 = Math.abs(z1);
                }

                // ---------------- Одиннадцатое преобразование ----------------
                if ((ImageAlg == 16)) {
                    // As in branch 8, the angle here depends on segmentCount through the
                    // denominator.
                    x0 = (float)(2*Math.PI*i/((2*Math.PI*j/segmentCount) + 1e-6f));
                    y0 = (float)(Math.PI * j / jmax + Math.sin(Math.PI * i / ((2 * Math.PI * j / segmentCount) + 1e-6f)) / 5 + Math.sin(3*Math.PI * j / jmax) / 5);
                    xd = (float)(Math.cos(x0)*Math.sin(Math.PI*y0));
                    yd = (float)((Math.sin(x0)*Math.sin(Math.PI*y0)));
                    zd = (float)((Math.cos(2 * Math.PI * y0) * Math.cos(x0)));
                    x1 = Math.abs(Math.abs(xd)+(zd/3.f+yd/5.f+redAngle));
                    y1 = Math.abs(Math.abs(yd)+(xd/3.f+zd/5.f+greenAngle));
                    z1 = Math.abs(Math.abs(zd)+(yd/3.f+xd/5.f+blueAngle));
                }
                // ---------------- Двенадцатое преобразование ----------------
                if (ImageAlg == 17) {
                    yd = (float) (sin1+Math.sin(2*Math.PI*j/jmax)); xd = (float) Math.cos(2*Math.PI*i/(j+1e-6f)+Math.PI*sin2);
                    zd =  (float) Math.sqrt(xd*xd+yd*yd+0.01f);
                    x1 = Math.abs(xd)-zd; y1 = Math.abs(yd)+xd; z1 = Math.abs(zd)+x1+y1;
                }

                // ---------------- Тринадцатое преобразование ----------------
                if (ImageAlg == 18) {
                    x0 = (float)(Math.sin(((5+redAngle) * j / jmax) + greenAngle) + Math.sin(redAngle));
                    y0 = (float)(Math.cos(((5+greenAngle) * j / jmax) + redAngle) + Math.cos(redAngle));
                    yd = (float)Math.sin(5 - 10.f * j / jmax);
                    xd = (float)(Math.PI - 2 * Math.PI * Math.abs(Math.sin(Math.PI * i / (j + 1e-6f))));
                    zd = 0.1f*(xd*xd+yd*yd+0.001f); // управление зоной
                    x1 = (float)(x0 + (Math.sin(xd)*yd)*zd);
                    y1 = (float)(y0 + (Math.cos(Math.PI/2*x1)*(1-yd)*zd)); // форма зоны x1
                    z1 = (float)Math.sqrt(x1*x1*y1*y1+0.001f);
                }

                // ---------------- Работа с цветом  -----------
                if (ImageAlg == 19) {
                    x0 = (float)(Math.sin(((5+redAngle) * j / jmax) + greenAngle) + Math.sin(redAngle));
                    y0 = (float)(Math.cos(((5+greenAngle) * j / jmax) + redAngle) + Math.cos(redAngle));
                    yd = (float)Math.sin(5 - 10.f * j / jmax);
                    xd = 2 * Math.abs(1-Math.abs(1 - (2.f * i / (j + 1e-6f))));
                    zd = Math.abs( xd+yd );
                    x1 = (float)(x0 + (Math.cos(xd)*yd)*zd);
                    y1 = (float)(y0 + (Math.sin(Math.PI/2*x1)*(1-yd))*(1-zd)); // форма зоны x1
                    z1 = (float)Math.abs( (Math.sin(Math.PI/2*x1)+Math.cos(Math.PI/2*y1)) );
                }

                //----------------Четырнадцатое преобразование---------
                if (ImageAlg == 20) {
                    x0 = (float)(Math.sin(2*Math.PI*j/jmax+greenAngle)+Math.sin(redAngle));
                    y0 = (float)(Math.cos(2*Math.PI*j/jmax+greenAngle)+Math.cos(redAngle));
                    yd = (float)(Math.sin(Math.PI-2*Math.PI*j/jmax)+x0);
                    xd = (float)(Math.sin(Math.PI-Math.PI*Math.abs(Math.sin(Math.PI*i/(j+1e-6f)))+y0));
                    x1 = xd-yd;
                    y1 = -xd-yd+y0;
                    z1 = 0.2f*(x1*x1+y1*y1);
                }

                //----------------Пятнадцатое преобразование---------
                if (ImageAlg == 21) {
                    x0 = (float)(Math.sin(2*Math.PI*j/jmax+greenAngle)+Math.sin(redAngle));
                    y0 = (float)(Math.cos(2*Math.PI*j/jmax+greenAngle)+Math.cos(redAngle));
                    yd = (float)Math.sin(Math.PI*j/jmax);
                    xd = Math.abs(1-Math.abs(1-2*i/(j+1e-6f)));
                    x1 = (yd+redAngle/6)*xd+x0;
                    y1 = (1-yd)*x1+y0;
                    z1 = 0.5f*(x1*x1+y1*y1);
                }

                //----------------Шестнадцатое преобразование---------
                if (ImageAlg == 22) {
                    x0 = (float)(Math.sin((5+redAngle)*Math.sin(2.f*j/jmax)+greenAngle)+Math.sin(redAngle));
                    y0 = (float)(Math.cos((5+greenAngle)*Math.sin(2.f*j/jmax)+redAngle)+Math.cos(redAngle));
                    yd = (float)Math.abs(Math.sin(2.f*j/jmax));
                    xd = (float)(1-Math.sin(3.f*j/jmax));
                    zd = (float)(Math.sin(2*Math.PI*i/(j+1e-6f))+1-Math.sin(5.f*j/jmax));
                    x1 = Math.abs(1-2.f*i/(j+1e-6f))*(yd)*zd+x0;
                    y1 = Math.abs(1-Math.abs(1-2.f*i/(j+1e-6f))*(xd)*(1-zd)+y0);
                    z1 = Math.abs(1+x1-y1);
                }

                // -----------------------Второе преобразование --------------------
                if (ImageAlg == 23) {
                    b_x = (float) Math.sin(2 * Math.PI * i / (j + 1e-6f)); b_y = (float) (Math.cos(2 * Math.PI * j / jmax) - (b_x / 5.f));
                    x1 = (float) Math.abs(b_x * b_x - b_y * b_y + sin6 / Math.sqrt(j + 1)); y1 = Math.abs(b_y + b_x + cos6 + x1);
                    z1 = 0.5f * (x1 * x1 + y1 * y1);
                }

                // ------ Алгоритмы для трансформации выпуклой формы сегмента --------
                if (ImageAlg == 24) {
                    b_x = (float) Math.sin((redAngle + blueAngle));
                    b_y = (float) (Math.cos(blueAngle) - Math.sin(greenAngle));
                    sin1 = (float) Math.sin(2 * Math.PI * j / jmax+greenAngle);
                    sin2 = (float) Math.cos((2 * Math.PI * i / (j + 1e-6f))+redAngle);
                    x1 = (float) Math.abs(sin1 * sin2 + 1 - 2.f / Math.sqrt(j + 1));
                    y1 = Math.abs(sin1+sin2+b_y);
                    z1 = (float) Math.sqrt(x1 * x1 + y1 * y1 + 0.01f);
                }
                // ------ Алгоритмы для трансформации выпуклой формы сегмента --------
                if (ImageAlg == 25) {
                    b_x = (float) Math.sin((redAngle + blueAngle));
                    b_y = (float) (Math.cos(blueAngle) - Math.sin(greenAngle));
                    sin1 = (float) Math.sin(2 * Math.PI * j / jmax);
                    sin2 = (float) Math.cos((2 * Math.PI * i / (j + 1e-6f))+redAngle);
                    x1 = (float) Math.abs(sin1 * sin1 - sin2 * sin2 + 1 - 2.f / Math.sqrt(j + 1));
                    y1 = Math.abs(sin1+sin2+b_y);
                    z1 = (float) Math.sqrt(x1 * x1 + y1 * y1 + 0.01f);
                }


                // Folds x1, y1 and z1 into 0..1. Values above 10 are first replaced by their
                // square root until they are 10 or less, then each step mirrors around 5, 4, 3,
                // 2 and 1 in turn, and that order matters. Example: 7.3 becomes 2.7, then 1.3,
                // then 0.7; 50 becomes 7.07, then 2.93, then 1.07, then 0.93. Settings.Image
                // values outside 0..25 leave all three at 0.
                x1 = Math.abs(x1); y1 = Math.abs(y1); z1 = Math.abs(z1);
                while (x1 > 10f) x1 = (float) Math.sqrt(x1);
                while (y1 > 10f) y1 = (float) Math.sqrt(y1);
                while (z1 > 10f) z1 = (float) Math.sqrt(z1);
// ------------- отражение значений обратно в диапазон 0..1 -------
                if (x1 > 5) x1 = 10-x1;
                if (y1 > 5) y1 = 10-y1;
                if (z1 > 5) z1 = 10-z1;

                if (x1 > 4) x1 = 8-x1;
                if (y1 > 4) y1 = 8-y1;
                if (z1 > 4) z1 = 8-z1;

                if (x1 > 3) x1 = 6-x1;
                if (y1 > 3) y1 = 6-y1;
                if (z1 > 3) z1 = 6-z1;

                if (x1 > 2) x1 = 4-x1;
                if (y1 > 2) y1 = 4-y1;
                if (z1 > 2) z1 = 4-z1;

                if (x1 > 1) x1 = 2-x1;
                if (y1 > 1) y1 = 2-y1;
                if (z1 > 1) z1 = 2-z1;
// ------------- граница до 1-------
                if (x1 > 1) x1 = 1;
                if (y1 > 1) y1 = 1;
                if (z1 > 1) z1 = 1;

                // Blends the per-channel value with the magnitude of (x1,y1,z1) by Settings.Size.
                // Example: Size 50 gives 0.85·x1. Size 0 gives 0.65·magnitude on all three
                // channels, i.e. gray. Size 25 with (1,0,0) gives 0.425 + 0.325 = 0.75.
                sampleRed[j][i] = 0.017f*Settings.Size*x1+(float)(0.013f*(50-Settings.Size)*Math.sqrt(x1*x1+y1*y1+z1*z1 + 1e-8f));
                sampleGreen[j][i] = 0.017f*Settings.Size*y1+(float)(0.013f*(50-Settings.Size)*Math.sqrt(x1*x1+y1*y1+z1*z1 + 1e-8f));
                sampleBlue[j][i] = 0.017f*Settings.Size*z1+(float)(0.013f*(50-Settings.Size)*Math.sqrt(x1*x1+y1*y1+z1*z1 + 1e-8f));

                // Alpha is fixed at 1 for every point.
                sampleAlpha[j][i] = 1f;

            }
        }
        //---------------- сохраняем симметрию по горизонтали цвета и координаты вершин

        for (j = 0; j < jmax; j++)
            for (i = 0; i <= j/2; i++)  {
                // Makes each row symmetric around its middle point, which lies on the wedge's
                // center angle, so every wedge is mirror-symmetric. Example: j=4 copies i=0→4, 1→3
                // and 2→2. Only RGB is mirrored because alpha is constant.
                sampleRed[j][j-i] = sampleRed[j][i];
                sampleGreen[j][j-i] = sampleGreen[j][i];
                sampleBlue[j][j-i] = sampleBlue[j][i];
            }

        // The loop above stops at jmax−1, so the outer row is mirrored here.
        for (i = 0; i <= jmax/2; i++) {
            sampleRed[jmax][jmax-i] = sampleRed[jmax][i];
            sampleGreen[jmax][jmax-i] = sampleGreen[jmax][i];
            sampleBlue[jmax][jmax-i] = sampleBlue[jmax][i];
        }


        for (j = 0; j <= jmax; j++)
            for (i = 0; i <= j; i++) {
                // Height is proportional to color magnitude. Example: Shine 50 and RGB (0.6, 0.8,
                // 0) give 0.02·50·1 = 1.
                sampleZ[j][i] = (float) (0.02f * Settings.Shine * Math.sqrt(sampleRed[j][i] * sampleRed[j][i] + sampleGreen[j][i] * sampleGreen[j][i] + sampleBlue[j][i] * sampleBlue[j][i] + 1e-8f));
            }
        //---------Расчет нормалей поверхности-------------------
        for (j = 0; j < jmax; j++)
            for (i = 0; i <= j/2; i++) {
                // The normal is the cross product (dx,0,Δz along the row) × (0,dz,Δz to the next
                // row), using forward differences. Example: dx=dz=0.25, z=0.5, right 0.7, next row
                // 0.4 give (−0.05, 0.025, 0.0625).
                normalX[j][i] = -dz * (sampleZ[j][i+1]-sampleZ[j][i]);
                normalY[j][i] = -dx * (sampleZ[j+1][i]-sampleZ[j][i]);
                normalZ[j][i] = dx * dz;
                //---------сохраняем симметрию вектора нормали-----------
                normalX[j][j-i] = -normalX[j][i];
                normalY[j][j-i] = normalY[j][i];
                normalZ[j][j-i] = normalZ[j][i];
            }


        for (i = 0; i <= jmax/2; i++) {
            // Row jmax has no row jmax+1, so Y uses the backward difference from row jmax−1.
            normalX[jmax][i] = -dz * (sampleZ[jmax][i+1]-sampleZ[jmax][i]);
            normalY[jmax][i] = -dx * (sampleZ[jmax][i]-sampleZ[jmax-1][i]);
            normalZ[jmax][i] = dx * dz;
            //---------сохраняем симметрию вектора нормали-----------
            normalX[jmax][jmax-i] = -normalX[jmax][i];
            normalY[jmax][jmax-i] = normalY[jmax][i];
            normalZ[jmax][jmax-i] = normalZ[jmax][i];
        }



    }

    /**
     * Each frame pushes the uniforms, then recomputes the whole surface on the CPU before drawing.
     * Mandala must precede getVertex and getColor because they read its sample arrays.
     */
    @Override
    public void onDrawFrame(GL10 unused) {

        mShader.linkModelViewProjectionMatrix(modelViewProjectionMatrix);
        mShader.linkCamera(xCamera, yCamera, zCamera);
        mShader.linkLightSource(xLightPosition, yLightPosition, zLightPosition);

        Mandala();

        getVertex();
        getColor();

        // Clear color and depth buffers
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);
        // Draws sizeindex indices from the client-side index buffer. The attribute buffers are the
        // ones linked in onSurfaceChanged and refilled in place by getVertex and getColor.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, sizeindex, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        } //onDrawFrame


    /**
     * Runs after onSurfaceCreated and again on every size change. It sets XMax from the aspect
     * ratio, rebuilds all geometry and buffers, relinks them, and builds the projection.
     */
    @Override
    public void onSurfaceChanged (GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // параметры проекции
        float ratio = (float) width / height;
        float left = -1f * ratio;
        float right = 1f * ratio;
        float bottom = -1f;
        float top=1f;
        float near=0.1f;
        float far=10f;
        // Определяет матрицу ортографической проекции, задающую зону видимости в виде параллелепипеда
        //----- Смотрим из центра в квадрат--------

        if (width < height) XMax = 1f * ratio; //если Ширина экрана меньше его высоты
        if (width >= height) XMax = 1f; // если Ширина не меньше высоты

        // Must follow the XMax assignment because ring radii and dx/dz come from it. It replaces
        // the buffers and matrices, which the steps below depend on.
        ScreenChanged();
        Mandala(); // Формирование данных изображения
        getVertex();
        getColor();

        // передача данных изображения на графический процессор
        mShader.linkVertexBuffer(vertexBuffer);
        mShader.linkNormalBuffer(normalBuffer);
        mShader.linkColorBuffer(colorBuffer);

        // Must run after ScreenChanged, which allocated new projection and MVP arrays. The MVP is
        // projection × modelView and is read by onDrawFrame.
        Matrix.orthoM(projectionMatrix, 0, left, right, bottom, top, near, far); // defines ortho projection
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);




    } //onSurfaceChanged

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // Culls back faces (counter-clockwise triangles count as front by GL default), so the
        // winding that getVertex emits decides which side stays visible.
        GLES20.glEnable(GLES20.GL_CULL_FACE); // обрезание невидимых сторон поверхности

        // The vertex shader passes the untransformed vertex, the normalized normal and the color
        // to the fragment stage. Only gl_Position uses the MVP, so lighting works in model
        // coordinates, which equal world coordinates here.
        String vertexShaderCode =
                        "uniform mat4 u_modelViewProjectionMatrix;" +
                        "attribute vec3 a_vertex;" +
                        "attribute vec3 a_normal;" +
                        "attribute vec4 a_color;" +
                        "varying vec3 v_vertex;" +
                        "varying vec3 v_normal;" +
                        "varying vec4 v_color;" +

                        "void main() {" +
                        "v_vertex=a_vertex;"+
                        "vec3 n_normal=normalize(a_normal);" +
                        "v_normal=n_normal;" +
                        "v_color=a_color;" +
                        "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);"+
                        "}";

        // The fragment shader multiplies the color by ambient 0.1 + 0.7·max(n·l,0) +
        // 0.3·max(v·r,0)^40. Example: with normal, light and view all aligned, the factor is 1.1,
        // so colors can exceed 1 before output.
        String fragmentShaderCode =
                        "precision mediump float;" +
                        "uniform vec3 u_camera;" +
                        "uniform vec3 u_lightPosition;" +
                        "varying vec3 v_vertex;" +
                        "varying vec3 v_normal;" +
                        "varying vec4 v_color;" +

                        "void main() {" +
                        "vec3 n_normal=normalize(v_normal);" +
                        "vec3 lightvector = normalize(u_lightPosition - v_vertex);" +
                        "vec3 lookvector = normalize(u_camera - v_vertex);" +
                        "float ambient=0.1;"+ // параметры источника рассеянного света
                        "float k_diffuse=0.7;"+ // коэффициент диффузного отражения
                        "float k_specular=0.3;"+ // коэффициент зеркального отражения (для имитации блеска)
                        "float diffuse = k_diffuse * max(dot(n_normal, lightvector), 0.0);" +
                        "vec3 reflectvector = reflect(-lightvector, n_normal);" +
                        "float specular = k_specular * pow( max(dot(lookvector,reflectvector),0.0), 40.0 );" +
                        "gl_FragColor = (ambient+diffuse+specular)*v_color;" +
                        "}";

        // The shader is created here, so this callback must run before the other two, which use
        // it.
        mShader = new Shader(vertexShaderCode, fragmentShaderCode);


        // Links the buffers that the constructor's ScreenChanged made. onSurfaceChanged relinks
        // after it rebuilds them.
        mShader.linkVertexBuffer(vertexBuffer); // присоеденение к шейдерной программе буфера вершин
        mShader.linkNormalBuffer(normalBuffer); // присоеденение к шейдерной программе буфера нормалей
        mShader.linkColorBuffer(colorBuffer); // присоеденение к шейдерной программе буфера цвета
        } // onSurfaceCreated
} //Renderer
