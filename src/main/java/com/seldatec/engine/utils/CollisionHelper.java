package com.seldatec.engine.utils;

import com.badlogic.gdx.math.Vector2;

/**
 * Segment tests for collision checks.
 */
public class CollisionHelper {

    public static boolean aabbIntersectsLine(Vector2 position, float width, float height, Vector2 lineStart, Vector2 lineEnd) {
        Vector2 edgeStart = new Vector2(position);
        Vector2 edgeEnd = new Vector2(position);

        edgeStart.set(position);
        edgeStart.add(0, height);

        edgeEnd.set(position);
        edgeEnd.add(width, height);

        // Copies are passed because lineIntersectsLine changes its arguments in place.
        if (lineIntersectsLine(edgeStart, edgeEnd, new Vector2(lineStart), new Vector2(lineEnd))) {
            return true;
        } else {
            edgeStart.set(position);
            edgeStart.add(width, height);

            edgeEnd.set(position);
            edgeEnd.add(width, 0);

            if (lineIntersectsLine(edgeStart, edgeEnd, new Vector2(lineStart), new Vector2(lineEnd))) {
                return true;
            }

            edgeStart.set(position);

            edgeEnd.set(position);
            edgeEnd.add(width, 0);

            if (lineIntersectsLine(edgeStart, edgeEnd, new Vector2(lineStart), new Vector2(lineEnd))) {
                return true;
            }

            edgeEnd.set(position);
            edgeEnd.add(0, height);

            if (lineIntersectsLine(edgeStart, edgeEnd, new Vector2(lineStart), new Vector2(lineEnd))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Solves a1 + t*(a2-a1) = b1 + u*(b2-b1). A hit needs t and u in [0,1], endpoints included;
     * parallel and collinear segments report no hit.
     */
    public static boolean lineIntersectsLine(Vector2 a1, Vector2 a2, Vector2 b1, Vector2 b2) {
        boolean collides = false;

        // sub modifies in place, so a2, b2 and b1 are changed by this call.
        Vector2 b = a2.sub(a1);
        Vector2 d = b2.sub(b1);
        float bDotDPerp = b.x * d.y - b.y * d.x;

        /*
         * if bDotDPerp == 0, the lines are parallel
		 */
        if (bDotDPerp != 0) {
            Vector2 c = b1.sub(a1);
            float t = (c.x * d.y - c.y * d.x) / bDotDPerp;

            if (t < 0)
                collides = false;
			/*
			 * b1 is above a1 when t < 0. 
			 * In this situation, the two segments would intersect some time before the current frame. 
			 */
            else if (t > 1)
                collides = false;
			/*
			 * b1 is below a2 when t > 1. 
			 * In this situation, the two segments won’t intersect until some time after the current frame. 
			 */
            else {
                float u = (c.x * b.y - c.y * b.x) / bDotDPerp;
                if (u < 0)
                    collides = false;
				/*
				 * b1 is left of a1 when u < 0. 
				 * In this situation, the two segments would intersect some time before the current frame. 
				 */
                else if (u > 1)
                    collides = false;
				/*
				 * b1 is right of a2 when u > 1. 
				 * In this situation, the two segments won’t intersect until some time after the current frame. 
				 */
                else {
                    collides = true;
                }
            }
        }

        return collides;
    }
}
