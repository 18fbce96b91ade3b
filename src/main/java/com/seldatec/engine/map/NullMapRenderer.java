/*
 * Renderer whose resize and draw do nothing.
 */
package com.seldatec.engine.map;

public class NullMapRenderer extends BaseMapRenderer {

	public NullMapRenderer() {
		super(null);
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void draw(float gameTime) {

	}

}
