/*
 * Renders a level preview with one private camera that is set up directly, not through
 * camera-stack events. changeMap frames the new map and stores the resulting zoom. draw with a
 * transition amount subtracts that amount from the stored zoom and then draws the quad tree
 * entities.
 */
package com.seldatec.engine.map;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.entities.CameraEntity;
import com.seldatec.engine.utils.BoundingRect;

public class ChooseLevelMapRenderer extends BaseMapRenderer {
	private float defaultZoom;

	public ChooseLevelMapRenderer(Map map) {
		super(map);

		initCamera(new CameraEntity(new Vector2()));
	}

	public void changeMap(Map map) {
		this.map = map;

		if (map != null) {
			boolean cameraFound = false;
			for (CameraEntity cam : map.getCameraEntities()) {
				// The first camera entity with an empty receive list supplies the position and
				// zoom; if there is none, the view is centred on the quad tree bounds.
				if (cam.getReceiveList().size() == 0) {
					cameraFound = true;
					currentCameraEntity.setPosition(new Vector2(cam.getPosition()));
					currentCameraEntity.setZoom(cam.getZoom());
					break;
				}
			}

			if (!cameraFound) {
				BoundingRect bounds = map.getQuadTree().getBounds();
				float x = bounds.x + bounds.width / 2;
				float y = bounds.y + bounds.height / 2;
				float zoom;
				// Zoom is the shorter side divided by 30: bounds of 300 by 120 give centre (150,
				// 60) and zoom 4.
				if (bounds.width > bounds.height) {
					zoom = bounds.height / 30;
					currentCameraEntity.setZoom(zoom);
				} else {
					zoom = bounds.width / 30;
					currentCameraEntity.setZoom(zoom);
				}
				currentCameraEntity.setPosition(new Vector2(x, y));
			}

			defaultZoom = currentCameraEntity.getZoom();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		map = null;
	}

	@Override
	public void draw(float deltaTime) {

	}

	public void draw(float deltaTime, float transition) {
		if (map != null && currentCamera != null) {
			// A larger transition lowers the zoom below defaultZoom: a transition of 0.5 on zoom 4
			// gives 3.5.
			currentCamera.zoom = defaultZoom - transition;

			currentCameraEntity.update(deltaTime);
			updateCamera();

			batch.setProjectionMatrix(currentCamera.combined);

			batch.begin();

			/* Render objects in quad tree */
			drawQuadTreeSprites(deltaTime);

			batch.end();
		}
	}
}
