package com.seldatec.engine.map;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;

/**
 * Reads the regions of a pack file without loading its page textures, so the sizes of another
 * atlas (e.g. the high quality one) are known while only the low quality textures are loaded.
 */
public class PseudoTextureAtlas {

	public static class PseudoAtlasRegion {
		/** Size of the image before whitespace was stripped by the packer, in pixels. */
		public int originalWidth, originalHeight;
	}

	private final TextureAtlasData data;

	public PseudoTextureAtlas(FileHandle packFile) {
		data = new TextureAtlasData(packFile, packFile.parent(), false);
	}

	/**
	 * Returns the first region with the given name, or null when the pack has none.
	 */
	public PseudoAtlasRegion findRegion(String name) {
		for (TextureAtlasData.Region region : data.getRegions()) {
			if (region.name.equals(name)) {
				PseudoAtlasRegion pseudoRegion = new PseudoAtlasRegion();
				pseudoRegion.originalWidth = region.originalWidth;
				pseudoRegion.originalHeight = region.originalHeight;
				return pseudoRegion;
			}
		}
		return null;
	}
}
