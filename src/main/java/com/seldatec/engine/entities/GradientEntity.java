/*
 * Draws an axis-aligned rectangle whose colour blends from firstColor along the top edge to
 * secondColor along the bottom. It renders as a four-vertex mesh outside the SpriteBatch. The
 * centre position, width and height feed both the mesh vertices and a reused bounding rectangle
 * used for hit testing and move notifications. The editor sets position, size and the RGB parts of
 * both colours through text fields, and scale maps to size by a factor of ten. Such changes reach
 * the drawn quad only after updateMesh rebuilds the vertices.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.editor.EditorGradientSelectable;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.FloatAttributeListener;
import com.seldatec.engine.utils.GL10Compat;
import com.seldatec.engine.utils.IScalable;

public class GradientEntity extends Entity implements IScalable {
    protected float width;
    protected float height;
    /**
     * Centre of the rectangle, not its corner; getPosition hands out this vector itself.
     */
    protected Vector2 position;
    protected Mesh mesh;
    private Color firstColor;
    private Color secondColor;
    /**
     * One scale unit equals ten units of width or height.
     */
    private static final float scaleFactor = 10f;

    public void setSecondColor(Color secondColor) {
        // The given Color is stored by reference, so later edits to its components show up here.
        this.secondColor = secondColor;
    }

    public Color getSecondColor() {
        return secondColor;
    }

    public void setFirstColor(Color firstColor) {
        this.firstColor = firstColor;
    }

    public Color getFirstColor() {
        return firstColor;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        // Listeners get the refreshed bounding box so they see the new extent.
        moveHandler.onMove(getBoundingBox());
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
        moveHandler.onMove(getBoundingBox());
    }

    public GradientEntity(Vector2 position, float width, float height, Color firstColor, Color secondColor) {
        super();
        this.width = width;
        this.height = height;
        // The position is copied, so the caller's vector stays independent of this entity.
        this.position = new Vector2(position);
        setFirstColor(firstColor);
        setSecondColor(secondColor);

        createMesh();
    }

    private void createMesh() {
        if (mesh == null) {
            // Each vertex has two position floats plus one float holding the packed colour, so
            // four vertices take 12 floats.
            mesh = new Mesh(true, 4, 4, new VertexAttribute(Usage.Position, 2, "a_position"),
                            new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
            updateMesh();
            // Vertices run top-right, top-left, bottom-left, bottom-right. The strip order 0,1,3,2
            // gives the triangles (0,1,3) and (1,3,2), which together cover the rectangle.
            mesh.setIndices(new short[] {0, 1, 3, 2});
            mesh.setAutoBind(true);
        }
    }

    public void updateMesh() {
        final float x = position.x;
        final float y = position.y;
        // For example, a centre of (10,5) with width 4 and height 2 puts the corners at x 8 and 12
        // and y 4 and 6. The top pair gets the first colour and the bottom pair the second.
        mesh.setVertices(new float[]
                            { width / 2 + x, height / 2 + y,
                              getFirstColor().toFloatBits(),
                              x - width / 2, height / 2 + y,
                              getFirstColor().toFloatBits(),
                              x - width / 2, y - height / 2,
                              getSecondColor().toFloatBits(),
                              width / 2 + x, y - height / 2,
                              getSecondColor().toFloatBits()
                            });
    }

    @Override
    public void draw(SpriteBatch batch, float deltaTime) {
        // The mesh is drawn directly, so the batch is flushed first and restarted afterwards for
        // the sprites that follow.
        batch.end();
        GL10Compat.render(mesh, GL20.GL_TRIANGLE_STRIP, 0, 4);
        batch.begin();
    }

    @Override
    public void setPosition(Vector2 pos) {
        super.setPosition(pos);
        // The superclass position and this class's own vector are both updated, keeping
        // getPosition and the bounding box in step.
        position.set(pos);
    }

    @Override
    public Vector2 getPosition() {
        return position;
    }

    @Override
    public void update(float deltaTime) {
    }

    @Override
    public void dispose() {
        mesh.dispose();
    }

    private BoundingRect cachedRect;

    @Override
    public BoundingRect getBoundingBox() {
        // One rectangle is reused, so every call returns the same object, overwritten each time.
        if (cachedRect == null) {
            cachedRect = new BoundingRect(0, 0, 0, 0);
        }
        // The corner is the centre minus half the size: centre (10,5), width 4, height 2 gives
        // (8,4,4,2).
        cachedRect.setValues(position.x - width / 2, position.y - height / 2, width, height);
        return cachedRect;
    }

    @Override
    public boolean isTouched(Vector2 point) {
        return getBoundingBox().intersects(point);
    }

    @Override
    public Entity copy() {
        // The copy gets new vectors and a new mesh but shares the same two Color objects.
        GradientEntity copy = new GradientEntity(position, width, height, getFirstColor(), getSecondColor());

        return copy;
    }

    @Override
    public void addToMap(Map map) {
        map.addEntity(this);
    }

    @Override
    public void removeFromMap(Map map) {
        map.removeEntity(this);
    }

    @Override
    public IEditorSelectable getEditorSelectable() {
        return new EditorGradientSelectable(this);
    }

    @Override
    public Vector2 getScale() {
        // A width of 20 and height of 5 report a scale of (2, 0.5).
        return new Vector2(width / scaleFactor, height / scaleFactor);
    }

    @Override
    public void setScale(Vector2 scale) {
        // This is the inverse of getScale, so a scale of (2, 0.5) sets width 20 and height 5.
        this.width = scale.x * scaleFactor;
        this.height = scale.y * scaleFactor;
        if (moveHandler != null) {
            moveHandler.onMove(getBoundingBox());
        }
    }

    @Override
    public void createAttributesUI(IEditorAttributesUICreator ui) {
        ui.setEntity(this);
        ui.setTitle("SpriteEntity");
        ui.addTextField("position.x", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                setPosition(new Vector2(value, getPosition().y));
            }

            @Override
            public float getFloat() {
                return getPosition().x;
            }
        });
        ui.addTextField("position.y", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                setPosition(new Vector2(getPosition().x, value));
            }

            @Override
            public float getFloat() {
                return getPosition().y;
            }
        });
        ui.addTextField("width", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                setWidth(value);
            }

            @Override
            public float getFloat() {
                return getWidth();
            }
        });
        ui.addTextField("height", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                setHeight(value);
            }

            @Override
            public float getFloat() {
                return getHeight();
            }
        });
        ui.addTextField("color1 R", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                // The editor shows colour components as 0–255 while Color holds 0–1; entering 255
                // stores 1.0. Alpha is not exposed.
                firstColor.r = value / 255;
            }

            @Override
            public float getFloat() {
                return firstColor.r * 255;
            }
        });
        ui.addTextField("color1 G", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                firstColor.g = value / 255;
            }

            @Override
            public float getFloat() {
                return firstColor.g * 255;
            }
        });
        ui.addTextField("color1 B", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                firstColor.b = value / 255;
            }

            @Override
            public float getFloat() {
                return firstColor.b * 255;
            }
        });
        ui.addTextField("color2 R", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                secondColor.r = value / 255;
            }

            @Override
            public float getFloat() {
                return secondColor.r * 255;
            }
        });
        ui.addTextField("color2 G", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                secondColor.g = value / 255;
            }

            @Override
            public float getFloat() {
                return secondColor.g * 255;
            }
        });
        ui.addTextField("color2 B", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                secondColor.b = value / 255;
            }

            @Override
            public float getFloat() {
                return secondColor.b * 255;
            }
        });
        // The superclass then adds its own attribute fields after these.
        super.createAttributesUI(ui);
    }
}
