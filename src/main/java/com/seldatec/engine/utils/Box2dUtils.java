/*
 * Computes axis-aligned bounds of a Box2D body's fixtures and creates single-fixture bodies of
 * box, edge or circle shape. getBoundingBox walks every fixture, turning circles into their
 * enclosing square and growing one BoundingRect vertex by vertex for polygons, edges and chains.
 * The create methods each build a BodyDef of the requested type, add one fixture with the given
 * density, and dispose the temporary Shape once the fixture holds its copy.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;

public class Box2dUtils {
    public static BoundingRect getBoundingBox(Body body) {
        // Starts with no rect, so the result covers only this body's fixtures.
        return getBoundingBox(body, null);
    }

    /**
     * Extends the given rect in place when it is non-null, otherwise starts from the first
     * fixture; a body without fixtures returns null. Coordinates are shape-local, so the body's
     * position and angle are not applied.
     */
    public static BoundingRect getBoundingBox(Body body, BoundingRect boundingRect) {
        for (Fixture fixture : body.getFixtureList()) {
            Shape shape = fixture.getShape();

            switch (shape.getType()) {
                case Circle:
                    Vector2 pos = ((CircleShape) shape).getPosition();
                    float radius = ((CircleShape) shape).getRadius();
                    float diameter = (2 * radius);

                    // A circle at (1,2) with radius 0.5 gives the box x=0.5, y=1.5,
                    // width=height=1.
                    BoundingRect circleBox = new BoundingRect(pos.x - radius, pos.y - radius, diameter, diameter);

                    if (boundingRect == null) {
                        boundingRect = circleBox;
                    } else {
                        boundingRect.combine(circleBox);
                    }

                    break;
                case Polygon:
                    int vCount = ((PolygonShape) shape).getVertexCount();

                    for (int i = 0; i < vCount; i++) {
                        Vector2 vertex = new Vector2();
                        ((PolygonShape) shape).getVertex(i, vertex);

                        if (boundingRect == null) {
                            // The first vertex seeds a zero-size rect that later combine calls
                            // grow; vertices (0,0) and (2,1) give width 2 and height 1.
                            boundingRect = new BoundingRect(vertex.x, vertex.y, 0, 0);
                        } else {
                            boundingRect.combine(vertex);
                        }
                    }
                    break;
                case Edge:
                    Vector2 vertex1 = new Vector2();
                    Vector2 vertex2 = new Vector2();

                    ((EdgeShape) shape).getVertex1(vertex1);
                    ((EdgeShape) shape).getVertex2(vertex2);

                    if (boundingRect == null) {
                        boundingRect = new BoundingRect(vertex1.x, vertex1.y, 0, 0);
                        boundingRect.combine(vertex2);
                    } else {
                        boundingRect.combine(vertex1);
                        boundingRect.combine(vertex2);
                    }
                    break;
                case Chain:
                    int vertexCount = ((ChainShape) shape).getVertexCount();

                    for (int i = 0; i < vertexCount; i++) {
                        Vector2 vertex = new Vector2();
                        ((ChainShape) shape).getVertex(i, vertex);

                        if (boundingRect == null) {
                            boundingRect = new BoundingRect(vertex.x, vertex.y, 0, 0);
                        } else {
                            boundingRect.combine(vertex);
                        }
                    }
                    break;
            }
        }

        return boundingRect;
    }

    public static Body createBox(World world, BodyDef.BodyType bodyType, float width, float height, float density) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;

        Body box = world.createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the box measures 2*width by 2*height, centred on the
        // body origin.
        shape.setAsBox(width, height);

        box.createFixture(shape, density);
        shape.dispose();

        return box;
    }

    public static Body createEdge(World world, BodyDef.BodyType bodyType, float x1, float y1, float x2, float y2,
                                  float density) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;

        Body box = world.createBody(bodyDef);

        EdgeShape shape = new EdgeShape();
        // The edge is stored relative to its first point, then setTransform moves the body to
        // (x1,y1); (2,3)-(5,7) becomes a local edge (0,0)-(3,4) on a body at (2,3).
        shape.set(new Vector2(0f, 0f), new Vector2(x2 - x1, y2 - y1));

        box.createFixture(shape, density);
        box.setTransform(x1, y1, 0f);

        shape.dispose();

        return box;
    }

    public static Body createCircle(World world, BodyDef.BodyType bodyType, float radius, float density) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;

        Body box = world.createBody(bodyDef);

        CircleShape shape = new CircleShape();
        shape.setRadius(radius);

        box.createFixture(shape, density);
        shape.dispose();

        return box;
    }
}
