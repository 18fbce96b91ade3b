package com.seldatec.engine.map;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.utils.IVertices;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds data of a texture, or surface.
 * 
 */
public class Surface implements Comparable<Surface>, IVertices {
	/**
	 * Number of texture pixels per world unit; a region 100 px wide is 2.0 units wide.
	 */
	public static final float worldScale = 50f;

	/**
	 * An id, uniquely identifying this surface and used for referencing in e.g.
	 * a map file.
	 */
	public final int id;

	/**
	 * A descriptive name
	 */
	public final String name;

	/**
	 * The texture which defines the look of this surface
	 */
	public TextureRegion texture;

	/**
	 * If the surface has the low version texture
	 */
	public boolean isLowVersion;

	/**
	 * Offset between the low version texture and the original size, in world units
	 */
	public Vector2 lowVersionOffset;

	/**
	 * The texture region name of this surface
	 */
	public final String path;

	/**
	 * The surface edges
	 */
	public LinkedList<Vector2> edges;

	public Surface(int id, String name, String texturePath) {
		if (name == null)
			throw new IllegalArgumentException("Name must be set.");

		if (texturePath == null)
			throw new IllegalArgumentException("Texture must not be null.");

		this.id = id;
		this.name = name;

		edges = new LinkedList<Vector2>();

		// Reduces a file path to a bare region name, so "maps/rock.png" becomes "rock". A path
		// with no "." is kept unchanged, directory and all.
		if (texturePath.contains(".")) {
			if (texturePath.contains("/"))
				texturePath = texturePath.substring(texturePath.lastIndexOf("/") + 1);

			texturePath = texturePath.substring(0, texturePath.lastIndexOf("."));
		}

		// Low quality needs the original size from the pseudo atlas in order to compute the
		// offset.
		if (!Assets.highQuality) {
			texture = Assets.textureAtlas.findRegion(texturePath);

			isLowVersion = true;
			PseudoTextureAtlas.PseudoAtlasRegion highTexture = Assets.pseudoTextureAtlas.findRegion(texturePath);
			if (highTexture == null || texture == null) {
				throw new GdxRuntimeException(texturePath + " must not be null!");
			}

			// Half the size difference in world units; a 64 px region with a 128 px original gives
			// (64 - 128) / 2 / 50 = -0.64.
			lowVersionOffset = new Vector2(
					((texture.getRegionWidth() - highTexture.originalWidth) / 2) / worldScale,
					((texture.getRegionHeight() - highTexture.originalHeight) / 2 / worldScale));
		} else {
			texture = Assets.textureAtlas.findRegion(texturePath);
		}

		this.path = texturePath;

		// In high quality this is the only check for a missing region.
		if (texture == null) {
			throw new IllegalArgumentException("Texture must exist: " + texturePath);
		}
	}

	public float getWidth() {
		return texture.getRegionWidth() / worldScale;
	}

	public float getHeight() {
		return texture.getRegionHeight() / worldScale;
	}

	@Override
	public int compareTo(Surface otherSurface) {
		// Orders surfaces by ascending id; equal ids compare as 0.
		return id > otherSurface.id ? 1 : id < otherSurface.id ? -1 : 0;
	}

	@Override
	public List<Vector2> getVertices() {
		return edges;
	}

	@Override
	public String toString() {
		return name + " (" + id + ")";
	}
}
