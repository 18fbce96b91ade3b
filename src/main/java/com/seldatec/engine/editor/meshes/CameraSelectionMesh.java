/*
 * Composes three outlines for a camera entity: a circle and an editor-sized rectangle at the
 * camera position, which act as the grab handle, and a rotatable rectangle showing the area the
 * camera sees. It owns no mesh of its own, and every call is forwarded to the three children.
 * update first reloads zoom, viewport size and rotation from the entity.
 */
package com.seldatec.engine.editor.meshes;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.entities.CameraEntity;

public class CameraSelectionMesh extends AbstractSelectionMesh {


	private CircleSelectionMesh circle;
	private RotatableRectangleSelectionMesh cameraBounds;
	private RectangleSelectionMesh selectionRectangle;
	private CameraEntity entity;
	private float editorWidth;
	private float editorHeight;

	public CameraSelectionMesh(float editorWidth, float editorHeight,
			CameraEntity entity) {
		super(entity.getPosition());
		this.entity = entity;
		this.editorHeight = editorHeight;
		this.editorWidth = editorWidth;
		float zoom = entity.getZoom();
		// The visible area is the viewport size times zoom; e.g. 800×480 at zoom 0.5 gives a
		// 400×240 bounds rectangle.
		float width = entity.getViewportWidth() * zoom;
		float height = entity.getViewportHeight() * zoom;
		// A radius of half the smaller editor dimension keeps the circle inside the selection
		// rectangle that shares its centre.
		circle = new CircleSelectionMesh(position, Math.min(editorWidth,
				editorHeight) / 2);
		selectionRectangle = new RectangleSelectionMesh(position, editorWidth,
				editorHeight);
		cameraBounds = new RotatableRectangleSelectionMesh(width,
				height, entity.getRotation(), position);
	}

	@Override
	public void setColor(float color) {
		super.setColor(color);
		this.circle.setColor(color);
		this.cameraBounds.setColor(color);
		this.selectionRectangle.setColor(color);

	}

	@Override
	public void setPosition(Vector2 pos) {
		circle.setPosition(pos);
		cameraBounds.setPosition(pos);
		selectionRectangle.setPosition(pos);
	}

	@Override
	public void draw() {
		circle.draw();
		cameraBounds.draw();
		selectionRectangle.draw();
	}

	@Override
	public void deactivate() {
		super.deactivate();
		circle.deactivate();
		cameraBounds.deactivate();
		selectionRectangle.deactivate();
	}

	@Override
	public void update() {
		float zoom = entity.getZoom();
		float width = entity.getViewportWidth() * zoom;
		float height = entity.getViewportHeight() * zoom;
		cameraBounds.setWidth(width);
		cameraBounds.setHeight(height);
		cameraBounds.setRotation(entity.getRotation());
		cameraBounds.update();
		circle.update();
		selectionRectangle.update();
	}

	/**
	 * Only the editor-sized rectangle counts for picking; the camera bounds and the circle are
	 * ignored.
	 */
	@Override
	public boolean isTouched(Vector2 point) {
		return selectionRectangle.isTouched(point);
	}

	@Override
	public void activate() {
		circle.activate();
		cameraBounds.activate();
		selectionRectangle.activate();
	}

	@Override
	public AbstractSelectionMesh copy() {
		return new CameraSelectionMesh(editorWidth, editorHeight, entity);
	}


}
