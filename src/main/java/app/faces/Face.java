package app.faces;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;

import app.data.ByteReader;
import app.data.ByteWriter;
import app.pallet3.PalletPanel;

/**
 * A stencil (image, text or treatment stamp) placed on a side of the pallet.
 * Its placement is kept relative to the side it stands on, so it follows the
 * side when the drawing area or the side's size changes.
 */
public final class Face
//******************************************************************************
{
    /** Left, top, width and height of the stencil, as fractions of the side. */
    double params[] = new double[4];

    /** Key values of the 3-D outline, one entry per outline vertex. */
    int baseFrames = 0;
    float firstKeys[] = new float[0],
        secondKeys[] = new float[0],
        levelKeys[] = new float[0];

    /** Whether the 3-D outline matches the current layout of the side. */
    public boolean validFaces = false;

    public Face(PalletPanel model, BufferedImage image, int type, int drawWidth, int drawHeight, int originX, int originY)
    //--------------------------------------------------------------------------
    {
        this.image = image;
        this.type = type;
        areaWidth = Math.max(drawWidth, 1);
        areaHeight = Math.max(drawHeight, 1);
        areaX = originX;
        areaY = originY;

        // as tall as the side allows, keeping the image's proportions
        double height = Math.min(1.0, (double) image.getHeight() / areaHeight),
            width = (double) image.getWidth() * height * areaHeight / image.getHeight() / areaWidth;
        if (width > 1.0)
        {
            height /= width;
            width = 1.0;
        }
        params[2] = width;
        params[3] = height;
        params[1] = 0.5 * (1.0 - height);
        params[0] = 0.5 * type * (1.0 - width);
        place();
    }

    public Face(ByteReader input) throws IOException
    //--------------------------------------------------------------------------
    {
        type = input.readInt();
        for (int i = 0; i < params.length; i++)
            params[i] = input.readDouble();
        if (input.readInt() != 0)
        {
            text = input.readString();
            fontName = input.readString();
            fontStyle = input.readInt();
            fontSize = input.readInt();
            baseline = input.readInt();
            textColor = new Color(input.readInt(), true);
        }
        int width = input.readInt(),
            height = input.readInt();
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                image.setRGB(x, y, input.readInt());
    }

    public final void write(ByteWriter output) throws IOException
    //--------------------------------------------------------------------------
    {
        output.writeInt(type);
        for (int i = 0; i < params.length; i++)
            output.writeDouble(params[i]);
        output.writeInt(text == null ? 0 : 1);
        if (text != null)
        {
            output.writeString(text);
            output.writeString(fontName);
            output.writeInt(fontStyle);
            output.writeInt(fontSize);
            output.writeInt(baseline);
            output.writeInt(textColor.getRGB());
        }
        output.writeInt(image.getWidth());
        output.writeInt(image.getHeight());
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                output.writeInt(image.getRGB(x, y));
    }

    public final void setText(String text, String fontName, int style, int size, int baseline, Color color)
    //--------------------------------------------------------------------------
    {
        this.text = text;
        this.fontName = fontName;
        fontStyle = style;
        fontSize = size;
        this.baseline = baseline;
        textColor = color;
    }

    /** The design the side belongs to changed: the 3-D outline is rebuilt. */
    public final void setDesign(PalletPanel model)
    //--------------------------------------------------------------------------
    {
        validFaces = false;
    }

    public final void setActive(boolean value)
    //--------------------------------------------------------------------------
    {
        if (active != value)
            validFaces = false;
        active = value;
    }

    /**************************************************************************
     The faces follow a side whose height changed: their placement is relative
     to the side, so only their 3-D outlines are rebuilt.
     **************************************************************************/
    public static Face[] resize(double sideHeight, Face faces[])
    //--------------------------------------------------------------------------
    {
        if (faces != null)
            for (int i = 0; i < faces.length; i++)
                faces[i].validFaces = false;
        return faces;
    }

    /** Places the stencil in a drawing area of the given size and origin. */
    public final void layout(int drawWidth, int drawHeight, int originX, int originY)
    //--------------------------------------------------------------------------
    {
        areaWidth = Math.max(drawWidth, 1);
        areaHeight = Math.max(drawHeight, 1);
        areaX = originX;
        areaY = originY;
        place();
    }

    public final void setPlacement(int drawWidth, int drawHeight, int originX, int originY)
    //--------------------------------------------------------------------------
    {
        layout(drawWidth, drawHeight, originX, originY);
    }

    private void place()
    //--------------------------------------------------------------------------
    {
        x = areaX + (int) Math.round(params[0] * areaWidth);
        y = areaY + (int) Math.round(params[1] * areaHeight);
        width = Math.max(1, (int) Math.round(params[2] * areaWidth));
        height = Math.max(1, (int) Math.round(params[3] * areaHeight));
    }

    private void store()
    //--------------------------------------------------------------------------
    {
        params[0] = (double) (x - areaX) / areaWidth;
        params[1] = (double) (y - areaY) / areaHeight;
        params[2] = (double) width / areaWidth;
        params[3] = (double) height / areaHeight;
        validFaces = false;
    }

    private void keepState()
    //--------------------------------------------------------------------------
    {
        if (savedState == null)
            savedState = (double[]) params.clone();
    }

    /** The placement before the changes made since the last call, or null. */
    public final double[] getSavedState()
    //--------------------------------------------------------------------------
    {
        double state[] = savedState;
        savedState = null;
        return state;
    }

    public final void restoreState(double state[])
    //--------------------------------------------------------------------------
    {
        System.arraycopy(state, 0, params, 0, params.length);
        savedState = null;
        validFaces = false;
        place();
    }

    public final void render(Graphics2D g)
    //--------------------------------------------------------------------------
    {
        draw(g, null);
    }

    public final void draw(Graphics2D g)
    //--------------------------------------------------------------------------
    {
        draw(g, null);
    }

    public final void draw(Graphics2D g, Color highlight)
    //--------------------------------------------------------------------------
    {
        g.drawImage(image, x, y, width, height, null);
        if (highlight != null)
        {
            g.setColor(highlight);
            g.setStroke(new BasicStroke(1));
            g.drawRect(x, y, width - 1, height - 1);
        }
    }

    public final boolean contains(int px, int py)
    //--------------------------------------------------------------------------
    {
        return x <= px && px < x + width && y <= py && py < y + height;
    }

    /**************************************************************************
     0 when the point is off the stencil, -1 inside it away from its edges,
     otherwise the edges it is near: 1 left, 2 right, 4 top, 8 bottom.
     **************************************************************************/
    public final int hitTest(int px, int py)
    //--------------------------------------------------------------------------
    {
        int area = 0;
        if (x - edgeReach <= px && px <= x + width + edgeReach && y - edgeReach <= py && py <= y + height + edgeReach)
        {
            if (Math.abs(px - x) <= edgeReach)
                area |= 1;
            else if (Math.abs(px - x - width) <= edgeReach)
                area |= 2;
            if (Math.abs(py - y) <= edgeReach)
                area |= 4;
            else if (Math.abs(py - y - height) <= edgeReach)
                area |= 8;
            if (area == 0)
                area = -1;
        }
        return area;
    }

    /** Moves the stencil, or the edges the cursor type names, by the mouse's motion. */
    public final void drag(int cursorType, int dx, int dy)
    //--------------------------------------------------------------------------
    {
        keepState();
        int left = x, top = y, right = x + width, bottom = y + height;
        switch (cursorType)
        {
            case Cursor.W_RESIZE_CURSOR: left += dx; break;
            case Cursor.E_RESIZE_CURSOR: right += dx; break;
            case Cursor.N_RESIZE_CURSOR: top += dy; break;
            case Cursor.S_RESIZE_CURSOR: bottom += dy; break;
            case Cursor.NW_RESIZE_CURSOR: left += dx; top += dy; break;
            case Cursor.NE_RESIZE_CURSOR: right += dx; top += dy; break;
            case Cursor.SW_RESIZE_CURSOR: left += dx; bottom += dy; break;
            case Cursor.SE_RESIZE_CURSOR: right += dx; bottom += dy; break;
            default: left += dx; right += dx; top += dy; bottom += dy; break;
        }
        if (right - left >= minimumSize && bottom - top >= minimumSize)
        {
            x = left;
            y = top;
            width = right - left;
            height = bottom - top;
            store();
        }
    }

    /** Centers the stencil vertically on its side; tells whether the point is still on it. */
    public final boolean move(int px, int py)
    //--------------------------------------------------------------------------
    {
        keepState();
        y = areaY + (areaHeight - height) / 2;
        store();
        return contains(px, py);
    }

    /** Centers the stencil horizontally on its side; tells whether the point is still on it. */
    public final boolean resize(int px, int py)
    //--------------------------------------------------------------------------
    {
        keepState();
        x = areaX + (areaWidth - width) / 2;
        store();
        return contains(px, py);
    }

    /**************************************************************************
     The stencil's extent on a side reaching halfLength either way along it
     and halfHeight either way across it: x range, y range, and the texture's
     extent.
     **************************************************************************/
    public final double[][] computeEdges(double halfLength, double halfHeight)
    //--------------------------------------------------------------------------
    {
        double x0 = -halfLength + 2.0 * halfLength * params[0],
            y1 = halfHeight - 2.0 * halfHeight * params[1];
        return new double[][] {
            { x0, x0 + 2.0 * halfLength * params[2] },
            { y1 - 2.0 * halfHeight * params[3], y1 },
            { 1.0, 1.0 } };
    }

    /** Takes the textured quads (u, v, x, y per vertex) the stencil is drawn with. */
    public final void setOutline(ArrayList vertices)
    //--------------------------------------------------------------------------
    {
        int count = vertices.size();
        outline = new float[count][];
        vertices.toArray(outline);
        baseFrames = count / 4;
        firstKeys = new float[count];
        secondKeys = new float[count];
        levelKeys = new float[count];
        for (int i = 0; i < count; i++)
        {
            firstKeys[i] = outline[i][2];
            secondKeys[i] = outline[i][3];
            levelKeys[i] = outline[i][1];
        }
        validFaces = true;
    }

    /** The number of the stencil's quads that a curve of the given frames covers. */
    final int frameSpan(int frames)
    //--------------------------------------------------------------------------
    {
        return Math.max(1, Math.min(frames, baseFrames));
    }

    public final int pieceCount(GL2 gl)
    //--------------------------------------------------------------------------
    {
        return (outline.length > 0) ? 1 : 0;
    }

    public final int layerCount(GL2 gl)
    //--------------------------------------------------------------------------
    {
        return pieceCount(gl);
    }

    public final void prepare(int piece, boolean highlighted, GL2 gl)
    //--------------------------------------------------------------------------
    {
        // a texture belongs to the GL context that made it: each view drawing the face makes its own
        texture = textures.computeIfAbsent(gl.getContext(), context -> AWTTextureIO.newTexture(gl.getGLProfile(), image, false));
        texture.enable(gl);
        texture.bind(gl);
    }

    /** Draws the quads raised to the side's middle height center, at depth offset; the back side is seen mirrored. */
    public final void draw(int piece, boolean front, float center, double offset, GL2 gl)
    //--------------------------------------------------------------------------
    {
        TextureCoords coords = texture.getImageTexCoords();
        float z = (float) offset,
            side = front ? 1F : -1F;
        gl.glBegin(GL2.GL_QUADS);
        for (int i = 0; i < outline.length; i++)
        {
            float vertex[] = outline[i];
            gl.glTexCoord2f(coords.left() + vertex[0] * (coords.right() - coords.left()),
                coords.top() + vertex[1] * (coords.bottom() - coords.top()));
            gl.glVertex3f(side * vertex[2], vertex[3] + center, z);
        }
        gl.glEnd();
    }

    private static final int edgeReach = 3,
        minimumSize = 5;

    private BufferedImage image;
    private int type;
    private String text = null,
        fontName = null;
    private int fontStyle = 0,
        fontSize = 0,
        baseline = 0;
    private Color textColor = Color.BLACK;
    private boolean active = true;

    private int areaWidth = 1,
        areaHeight = 1,
        areaX = 0,
        areaY = 0;
    private int x = 0,
        y = 0,
        width = 1,
        height = 1;

    private double savedState[] = null;
    private float outline[][] = new float[0][];
    private Texture texture = null;
    private final Map<GLContext, Texture> textures = new WeakHashMap<>();
}
