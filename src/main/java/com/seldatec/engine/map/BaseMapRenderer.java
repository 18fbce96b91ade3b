/*
 * Draws a map through a SpriteBatch and keeps track of the active camera, switching it when the
 * EventManager sends camera-stack events. pushCamera, popCamera and removeCamera maintain a
 * last-in-first-out list of earlier cameras. Every switch goes through initCamera, which also
 * moves the sound receiver and notifies the optional listener. Subclasses implement draw;
 * ChooseLevelMapRenderer calls updateCamera and then drawQuadTreeSprites between batch.begin and
 * batch.end, and drawQuadTreeSprites asks the map's quad tree for entities inside the camera
 * rectangle. The editor helpers switch on, switch off and draw outline meshes for path arcs and
 * quad tree rectangles.
 */
package com.seldatec.engine.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.seldatec.engine.ai.PathArc;
import com.seldatec.engine.editor.EditorBoundingRect;
import com.seldatec.engine.editor.EditorPathArc;
import com.seldatec.engine.entities.CameraEntity;
import com.seldatec.engine.entities.Entity;
import com.seldatec.engine.events.CameraStackEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.sound.SoundManager;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.GL10Compat;
import com.seldatec.engine.utils.IDisposable;
import com.seldatec.engine.utils.QuadTreeItem;
import com.seldatec.engine.utils.QuadTreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class BaseMapRenderer implements IDisposable, IEventListener {

	/* For cameras */
	protected OrthographicCamera currentCamera;
	/**
	 * Cameras displaced by pushCamera, with the newest last; the active camera is held in
	 * currentCameraEntity, not in this list.
	 */
	private LinkedList<CameraEntity> cameraStack;
	protected CameraEntity currentCameraEntity;

	protected Map map;

	/**
	 * Reused buffer that the quad tree query fills each frame; lists are drawn in ascending key
	 * order and emptied afterwards, so entities under lower keys end up underneath.
	 */
	protected SortedMap<Integer, ArrayList<Entity>> quadTreeRenderList;
	protected SpriteBatch batch;
	/**
	 * Number of entities drawn by the last drawQuadTreeSprites call.
	 */
	protected int visibleSprites;

	protected static final int SPRITEBATCHSIZE = 100;

	/**
	 * Visible world area as x, y, width and height, rebuilt from the camera in
	 * drawQuadTreeSprites.
	 */
	protected BoundingRect cameraBoundingRect;

	private BaseMapRendererListener listener;

	public interface BaseMapRendererListener {
		public void cameraChanged(CameraEntity camera);
	}

	public void setBaseMapRendererListener(BaseMapRendererListener listener) {
		this.listener = listener;
	}

	/**
	 * The renderer starts with no camera, so currentCamera stays null until initCamera or a push
	 * runs, and resize and updateCamera need a camera first.
	 */
	public BaseMapRenderer(Map map) {
		super();
		this.map = map;

		batch = new SpriteBatch(SPRITEBATCHSIZE);
		cameraBoundingRect = new BoundingRect(0, 0, 1, 1);
		cameraStack = new LinkedList<CameraEntity>();

		batch.maxSpritesInBatch = 110;

		batch.enableBlending();

		quadTreeRenderList = new TreeMap<Integer, ArrayList<Entity>>();
		cameraBoundingRect = new BoundingRect(0, 0, 1, 1);

		// The listener is registered here and dispose removes it again.
		EventManager.addListener(this, EventType.cameraStackChanged);
	}

	@Override
	public boolean handleEvent(IEventData data) {
		if (data.getType().equals(EventType.cameraStackChanged)) {
			CameraStackEventData event = (CameraStackEventData) data;

			switch (event.event) {
				case push:
					this.pushCamera(event.entity);
					break;

				case pop:
					this.popCamera();
					break;

				case remove:
					this.removeCamera(event.entity);
					break;
			}
		}
		// Returns false for every event, whatever its type.
		return false;
	}

	public CameraEntity getCurrentCamera() {
		return currentCameraEntity;
	}

	protected void removeCamera(CameraEntity camera) {

		// A pop replaces the removed camera only when it is current and a saved camera exists.
		// Otherwise the camera is taken out of the saved stack if it is there and then
		// deactivated, and currentCameraEntity is left as it was.
		if (cameraStack.size() >= 1 && camera == currentCameraEntity) {
			popCamera();
		} else {
			cameraStack.remove(camera);
			camera.onDeactivated();
		}
	}

	/**
	 * The outgoing camera is saved and deactivated before the new one is activated, so pushing A
	 * and then B leaves A on the stack and B current.
	 */
	public void pushCamera(CameraEntity camera) {

		if (currentCameraEntity != null) {
			cameraStack.add(currentCameraEntity);
			currentCameraEntity.onDeactivated();
		}

		initCamera(camera);
	}

	public void popCamera() {
		// With an empty stack nothing happens and the current camera stays active.
		if (cameraStack.size() >= 1) {

			if (currentCameraEntity != null) {
				currentCameraEntity.onDeactivated();
			}

			CameraEntity lastCamera = cameraStack.removeLast();
			initCamera(lastCamera);
		}
	}

	protected void initCamera(CameraEntity e) {
		// Sound position and range follow the camera: a 40 by 30 viewport gives a maximum range of
		// 40.
		SoundManager.getInstance().setReceiverPosition(e.getPosition());
		SoundManager.getInstance().setMaxRange(Math.max(e.getViewportWidth(), e.getViewportHeight()));
		currentCameraEntity = e;
		currentCameraEntity.onActivated();

		currentCamera = e.getCamera();

		// The listener runs after the new camera is active, so getCurrentCamera already returns
		// it.
		if (listener != null) {
			listener.cameraChanged(currentCameraEntity);
		}
	}

	protected void updateCamera() {
		// update recomputes the combined matrix from position and zoom, and it has to run before
		// that matrix is handed to GL10Compat and the batch.
		currentCamera.update();
		GL10Compat.setProjection(currentCamera.combined);
	}

	public void resize(int width, int height) {
		// Needs a current camera; with none set this throws a NullPointerException.
		this.currentCameraEntity.resize(width, height);
	}

	protected void drawQuadTreeSprites(float deltaTime) {
		ArrayList<Entity> currentList;

		// The query uses the rectangle left by the previous call (0, 0, 1, 1 before the first
		// call), because the rectangle is only refreshed below.
		map.quadTree.getItems(cameraBoundingRect, quadTreeRenderList);

		// The visible size scales with zoom and the rectangle is centred on the camera: a 40 by 30
		// viewport at zoom 2 centred on (100, 50) gives x 60, y 20, width 80 and height 60.
		float viewportX = currentCamera.viewportWidth * currentCamera.zoom;
		float viewportY = currentCamera.viewportHeight * currentCamera.zoom;
		cameraBoundingRect.setValues(currentCamera.position.x - viewportX / 2, currentCamera.position.y - viewportY
				/ 2, viewportX, viewportY);

		Iterator<java.util.Map.Entry<Integer, ArrayList<Entity>>> iterator = quadTreeRenderList.entrySet().iterator();

		visibleSprites = 0;

		while (iterator.hasNext()) {
			currentList = iterator.next().getValue();

			/* Just draw all entities */
			int size = currentList.size();
			for (int i = 0; i < size; i++) {
				currentList.get(i).draw(batch, deltaTime);
				visibleSprites++;
			}

			// Clearing keeps the map keys but empties each list, so the next query does not add to
			// this frame's entries.
			currentList.clear();

		}

	}

	/**
	 * Temporary entities bypass the quad tree, and all of them are drawn regardless of the camera
	 * rectangle.
	 */
	protected void drawTemporaryEntities(float deltaTime) {
		int size = map.temporaryEntities.size();
		for (int i = 0; i < size; i++) {
			map.temporaryEntities.get(i).draw(batch, deltaTime);
		}
	}

	/**
	 * Only arcs that are EditorPathArc instances get a selection mesh; other arc types are
	 * skipped.
	 */
	protected void activatePathGraphRendering() {

		for (PathArc p : map.getPathGraph().getArcs()) {

			if (p instanceof EditorPathArc) {
				((EditorPathArc) p).activateSelectionMesh();
			}
		}
	}

	protected void deactivatePathGraphRendering() {
		for (PathArc p : map.getPathGraph().getArcs()) {
			if (p instanceof EditorPathArc) {
				((EditorPathArc) p).removeSelectionMesh();
			}
		}
	}

	protected void drawPaths() {
		// Each arc is cast without a check, so every arc in the graph has to be an EditorPathArc
		// when this runs.
		for (PathArc p : map.getPathGraph().getArcs()) {
			((EditorPathArc) p).drawSelectionMesh();
		}
	}

	/**
	 * Handles both the tree's own node rectangles and each stored item's rectangle, each only when
	 * it is an EditorBoundingRect.
	 */
	protected void activateQuadTreeRendering() {
		/* Get Nodes and add boxes */
		List<QuadTreeNode<Entity>> boxItems = new LinkedList<QuadTreeNode<Entity>>();

		map.getQuadTree().getSubNodes(boxItems);

		for (QuadTreeNode<Entity> i : boxItems) {

			BoundingRect rect = i.getRect();

			if (rect instanceof EditorBoundingRect) {
				((EditorBoundingRect) rect).activateMesh();
			}
		}

		List<QuadTreeItem<Entity>> items = new LinkedList<QuadTreeItem<Entity>>();

		map.getQuadTree().getAllItems(items);

		for (QuadTreeItem<Entity> i : items) {

			BoundingRect rect = i.rect;

			if (rect instanceof EditorBoundingRect) {
				((EditorBoundingRect) rect).activateMesh();
			}
		}
	}

	/**
	 * Mirrors activateQuadTreeRendering and releases the same node and item meshes.
	 */
	protected void deactivateQuadTreeRendering() {
		/* Get Nodes and remove boxes */
		List<QuadTreeNode<Entity>> boxItems = new LinkedList<QuadTreeNode<Entity>>();

		map.getQuadTree().getSubNodes(boxItems);

		for (QuadTreeNode<Entity> i : boxItems) {

			BoundingRect rect = i.getRect();

			if (rect instanceof EditorBoundingRect) {
				((EditorBoundingRect) rect).deactivateMesh();
			}
		}

		List<QuadTreeItem<Entity>> items = new LinkedList<QuadTreeItem<Entity>>();

		map.getQuadTree().getAllItems(items);

		for (QuadTreeItem<Entity> i : items) {

			BoundingRect rect = i.rect;

			if (rect instanceof EditorBoundingRect) {
				((EditorBoundingRect) rect).deactivateMesh();
			}
		}
	}

	/* Draw all bounding boxes */
	protected void drawQuadTreeBoxes() {

		/* Get Nodes and add boxes */
		List<QuadTreeNode<Entity>> boxItems = new LinkedList<QuadTreeNode<Entity>>();

		map.getQuadTree().getSubNodes(boxItems);

		for (QuadTreeNode<Entity> i : boxItems) {

			BoundingRect rect = i.getRect();

			if (rect instanceof EditorBoundingRect) {
				((EditorBoundingRect) rect).drawMesh();
			}
		}

		/* Get Quad Tree Rects */
		List<QuadTreeItem<Entity>> items = new LinkedList<QuadTreeItem<Entity>>();

		map.getQuadTree().getAllItems(items);

		for (QuadTreeItem<Entity> i : items) {

			// Item rectangles are cast without a check, unlike the node rectangles above, so every
			// item has to carry an EditorBoundingRect.
			BoundingRect rect = (EditorBoundingRect) i.rect;

			((EditorBoundingRect) rect).drawMesh();
		}

	}

	/**
	 * The zone and spawn-point hooks do nothing here, and subclasses may override them.
	 */
	protected void activateZoneModeRendering() {

	}

	protected void deactivateZoneModeRendering() {

	}

	protected void drawZones() {

	}

	protected void activateSpawnPointRendering() {

	}

	protected void deactivateSpawnPointRendering() {

	}

	protected void drawSpawnPoints() {

	}

	@Override
	public void dispose() {
		// Setting the batch to null makes a second dispose skip it instead of disposing it twice.
		if (batch != null) {
			batch.dispose();
			batch = null;
		}

		EventManager.removeListener(this, EventType.cameraStackChanged);
	}

	public abstract void draw(float deltaTime);
}
