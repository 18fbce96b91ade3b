/*
 * Outlines an effector with either a circle or a rectangle, chosen from the effector's shape at
 * draw time, plus an arrow showing its direction and strength. Both shapes are kept and activated
 * together, and update pulls radius, size, strength and rotation from the effector.
 */
package com.seldatec.engine.editor.meshes;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.entities.Effector;
import com.seldatec.engine.utils.ArrowMesh;

public class EffectorSelectionMesh extends AbstractSelectionMesh {


	private Effector effector;
	private CircleSelectionMesh circle;
	private ArrowMesh arrow;
	private RectangleSelectionMesh rectangle;
	private Vector2 arrowHead;

	public EffectorSelectionMesh(Vector2 position, Effector entity) {
		super(position);
		this.effector = entity;
		this.circle  = new CircleSelectionMesh(position, effector.getRadius());
		this.rectangle = new RectangleSelectionMesh(position, effector.getWidth(), effector.getHeight());
		this.arrowHead = new Vector2();
		updateArrow();
	}

	@Override
	public void setColor(float color) {
		circle.setColor(color);
		rectangle.setColor(color);
	}

	private void updateArrow() {
		// The arrow head is (strength, 0) rotated by the rotation in degrees and offset from
		// position; strength 3 at 90° ends 3 units above position.
		arrowHead.set(effector.getStrength(), 0).rotate(effector.getRotation()).add(position);
		// Recreates the arrow after deactivate has disposed of it, so update must run before draw
		// after a deactivate.
		if(arrow != null) 
			arrow.setPosition(position, arrowHead);
		else 
			arrow = new ArrowMesh(position, arrowHead);
	}

	@Override
	public void update() {
		circle.setRadius(effector.getRadius());
		rectangle.setWidth(effector.getWidth());
		rectangle.setHeight(effector.getHeight());
		circle.update();
		rectangle.update();
		updateArrow();
	}

	@Override
	public void draw() {
		switch(effector.getShape()) {
			case circle : 
				circle.draw();
				break;
			case rectangle:
				rectangle.draw();
				break;
			default:
				break;
		}
		arrow.render();
	}

	@Override
	public boolean isTouched(Vector2 point) {
		return effector.isTouched(point);
	}

	@Override
	public void activate() {
		this.circle.activate();
		this.rectangle.activate();
	}

	@Override
	public void deactivate() {
		super.deactivate();
		circle.deactivate();
		rectangle.deactivate();
		arrow.dispose();
		arrow = null;
	}

	@Override
	public AbstractSelectionMesh copy() {
		return new EffectorSelectionMesh(position, effector);
	}

}
