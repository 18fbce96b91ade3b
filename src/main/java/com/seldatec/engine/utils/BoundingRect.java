package com.seldatec.engine.utils;

import com.badlogic.gdx.math.Vector2;

/**
 * A Box2d correct AABB with default null Constructor. Encodes an AABB composed of a point x,y that defines the left bottom corner and a width & height.
 */
public class BoundingRect {
    /**
     * x and y are the lower-left corner; width and height extend in positive directions.
     */
    public float x;
    public float y;
    public float width;
    public float height;

    public BoundingRect() {
        this(0, 0, 0, 0);
    }

    public BoundingRect(BoundingRect rect) {
        this(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Construct a AABB
     *
     * @param x      lower left x point
     * @param y      lower left y point
     * @param width  width in x direction
     * @param height height in y direction
     */
    public BoundingRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Adjust the properties of this rect.
     *
     * @param x      x lower left x point
     * @param y      y lower left y point
     * @param width  width in x direction
     * @param height height in y direction
     */
    public void setValues(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Checks if an Point is inside this Rect
     */
    public boolean Contains(Vector2 Point) {
        // Edges are inclusive, so a point on the border counts as contained.
        return (x <= Point.x && x + width >= Point.x) && (y <= Point.y && y + height >= Point.y);
    }

    /**
     * Enlarge the rectangle to a size that contains both, the current rectangle and the given one.
     *
     * @param rect The other AABB
     */
    public void combine(BoundingRect rect) {
        float iLeft = x < rect.x ? x : rect.x;
        float iRight = x + width > rect.x + rect.width ? x + width : rect.x + rect.width;

        // iTop holds the smaller y and iBottom the larger, so y ends at the lower edge.
        float iTop = y < rect.y ? y : rect.y;
        float iBottom = y + height > rect.y + rect.height ? y + height : rect.y + rect.height;

        width = iRight - iLeft;
        height = iBottom - iTop;

        x = iLeft;
        y = iTop;
    }

    /**
     * Enlarge the rectangle to a size that contains both, the current rectangle and the given point.
     *
     * @param pointx The point (x)
     * @param pointy The point (y)
     */
    public void combine(float pointx, float pointy) {
        float iLeft = x;
        float iRight = x + width;

        float iBottom = y;
        float iTop = y + height;

        if (pointx < iLeft)
            iLeft = pointx;
        if (pointx > iRight)
            iRight = pointx;

        if (pointy < iBottom)
            iBottom = pointy;
        if (pointy > iTop)
            iTop = pointy;

        width = iRight - iLeft;
        height = iTop - iBottom;

        x = iLeft;
        y = iBottom;
    }

    /**
     * Enlarge the rectangle to a size that contains both, the current rectangle and the given point.
     *
     * @param point The point
     */
    public void combine(Vector2 point) {
        float iLeft = x;
        float iRight = x + width;

        float iBottom = y;
        float iTop = y + height;

        if (point.x < iLeft)
            iLeft = point.x;
        if (point.x > iRight)
            iRight = point.x;

        if (point.y < iBottom)
            iBottom = point.y;
        if (point.y > iTop)
            iTop = point.y;

        width = iRight - iLeft;
        height = iTop - iBottom;

        x = iLeft;
        y = iBottom;
    }

    /**
     * Add padding to all sides, shifting the anchor point in negative directions
     */
    public void addPadding(float padding) {
        x -= padding;
        y -= padding;
        width += 2 * padding;
        height += 2 * padding;
    }

    /**
     * Check if the given rectangle intersects with this one.
     *
     * @param Rect The other AABB
     * @return true if they intersect.
     */
    public boolean intersects(BoundingRect Rect) {
        // Comparisons are inclusive, so rects that only share an edge count as intersecting.
        return !(y > Rect.y + Rect.height || y + height < Rect.y || x + width < Rect.x || x > Rect.x + Rect.width);
    }

    public boolean intersects(Vector2 point) {
        // Same inclusive test as Contains.
        return !(y > point.y || y + height < point.y || x + width < point.x || x > point.x);
    }

    /**
     * Move the aabb around.
     *
     * @param delta The offset to be added to the current position.
     */
    public void move(Vector2 delta) {
        this.x += delta.x;
        this.y += delta.y;
    }

    /**
     * Set from another AABB.
     *
     * @param newAABB the other AABB.
     */
    public void set(BoundingRect newAABB) {
        this.x = newAABB.x;
        this.y = newAABB.y;
        this.height = newAABB.height;
        this.width = newAABB.width;
    }

    public Vector2 getCenter() {
        // Returns a new vector each call.
        return new Vector2(x + (width / 2), y + (height / 2));
    }
}
