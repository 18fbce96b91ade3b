/*
 * Element and attribute names of the surface-set XML, matched via toString.
 */
package com.seldatec.engine.map;

public enum SurfaceTags {
	surfaces,
	surface,
	id,
	name,
	image,
	
	bounds,
	pos,
	vertex;
}
