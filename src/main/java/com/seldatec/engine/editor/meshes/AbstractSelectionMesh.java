/*
 * Base for the editor's outline meshes: subclasses build the mesh in activate, rewrite its
 * vertices from position and color in update, and hit-test in isTouched. draw renders a line strip
 * only while a mesh exists, and deactivate disposes of the mesh so that activate can build it
 * again later.
 */
package com.seldatec.engine.editor.meshes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.utils.GL10Compat;

public abstract class AbstractSelectionMesh {

	protected static final float defaultColor = Color.toFloatBits(255, 0, 0, 0);

	/**
	 * Held by reference rather than copied, so when a vector is shared with its owner, the outline
	 * moves on the next update.
	 */
	protected Vector2 position;
	protected Mesh mesh = null;
	protected float color;

	public AbstractSelectionMesh(Vector2 position) {
		this.position = position;
		this.color = defaultColor;
	}

	public void setColor(float color) {
		this.color = color;
	}

	public void setPosition(Vector2 pos) {
		this.position = (pos);
	}

	public abstract void activate();

	public abstract void update();
	
	public abstract boolean isTouched(Vector2 point);

	public void draw() {
		if (mesh != null)
			GL10Compat.render(mesh, GL20.GL_LINE_STRIP);
	}

	public void deactivate() {
		if (mesh != null) {
			mesh.dispose();
			mesh = null;
		}
	}

	public abstract AbstractSelectionMesh copy();


}
