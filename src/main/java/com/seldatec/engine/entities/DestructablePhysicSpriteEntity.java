/*
 * Gives a Box2D sprite entity health that rocket contacts reduce; at zero or below it breaks into
 * triangular fragments. destroy fans the surface polygon into triangles around the vertex mean and
 * turns each triangle into its own dynamic body. Each fragment also gets a texture cut from the
 * surface image, and the original body is deactivated. While destroyed, draw and getBoundingBox
 * switch to the fragments. reset destroys the fragments, restores the health last set through the
 * editor field and reactivates the original body.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.map.Surface;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.utils.IContactListener;
import com.seldatec.engine.utils.IntegerAttributeListener;
import com.seldatec.engine.weapons.Rocket;

import java.util.LinkedList;
import java.util.List;

public class DestructablePhysicSpriteEntity extends PhysicSpriteEntity implements IContactListener
{
	private final int defaultHealth = 50;
	/**
	 * Falls by hit; initialHealth is the value reset restores.
	 */
	private int health = defaultHealth;
	private int initialHealth = defaultHealth;
	/**
	 * An empty array means the entity is intact or has been reset.
	 */
	private DestructionBody[] destructionBodies = new DestructionBody[0];
	private boolean destroyed = false;
	
	/**
	 * Pairs one fragment body with the texture cut for its triangle.
	 */
	private class DestructionBody
	{
		public final TextureRegion tex;
		public final Body body;
		public final Vector2 offset;
		public final BoundingRect rect;
		
		public DestructionBody(TextureRegion tex, Vector2 offset, Body body)
		{
			this.tex = tex;
			this.body = body;
			// scl scales the caller's vector in place and stores that same instance.
			this.offset = offset.scl(0.02f);
			
			this.rect = new BoundingRect();
		}
		
		public void destory()
		{
			this.body.getWorld().destroyBody(this.body);
			this.tex.getTexture().dispose();
		}
		
		/**
		 * Returns the same rect object on every call, overwritten each time.
		 */
		public BoundingRect getBoundingRect()
		{
			Vector2 pos = new Vector2(this.body.getPosition());
			float width = this.tex.getRegionWidth()/Surface.worldScale;
			float height = this.tex.getRegionHeight()/Surface.worldScale;
			float rot = this.body.getAngle();
			
			float sin = (float) Math.sin(rot);
			float cos = (float) Math.cos(rot);
			
			// recalculate bounding box
			if(sin < 0) sin = -sin;
			if(cos < 0) cos = -cos;
			
			// Size of the box around the rotated fragment, using absolute sin and cos so any angle
			// works; width 2 and height 1 at 90 degrees give wn 1 and hn 2.
			float wn = height*sin + width*cos;
			float hn = height*cos + width*sin;
			
			// Starts from the body position and shifts by half the gap between the fragment size
			// and the scaled surface size.
			pos.x -= (width-surface.getWidth()*scaleX)/2; // correct width
			pos.y -= (height-surface.getHeight()*scaleY)/2; // correct height
			
			// Then shifts by half the growth from rotation so the larger box stays centred.
			pos.x -= (wn - width)/2; // correct wn
			pos.y -= (hn - height)/2; // correct hn
			
			this.rect.setValues(pos.x, pos.y, wn, hn);
			return this.rect;
		}
		
		public void draw(SpriteBatch batch)
		{
			float width = this.tex.getRegionWidth()/Surface.worldScale;
			float height = this.tex.getRegionHeight()/Surface.worldScale;
			float textureWidth = surface.texture.getRegionWidth()/Surface.worldScale;
			float textureHeight = surface.texture.getRegionHeight()/Surface.worldScale;
			
			Vector2 pos = this.body.getPosition();
			
			// The region is centred on the body with its centre as origin; the angle is turned
			// from radians to degrees, so PI/2 becomes 90.
			batch.draw(this.tex,
					   pos.x - width/2, pos.y - height/2,
					   width/2, height/2,
					   width, height,
					   scaleX, scaleY,
					   180.0f*(this.body.getAngle()/MathUtils.PI));
		}
	}
	
	public DestructablePhysicSpriteEntity(World world, Surface surface)
	{
		super(world, surface);
	}
	
	@Override
	public BoundingRect getBoundingBox()
	{
		if(this.cachedRect == null)
			this.cachedRect = new BoundingRect(); 
		
		// Once destroyed, the box is built from all fragments; cachedRect then shares the object
		// returned by the first fragment.
		if(this.destructionBodies.length > 0)
		{
			this.cachedRect = this.destructionBodies[0].getBoundingRect();
			for(int i = 1; i < this.destructionBodies.length; i++)
			{
				this.cachedRect.combine(this.destructionBodies[i].getBoundingRect());
			}
			
			return this.cachedRect;
		}
		else
			 return super.getBoundingBox();
	}
	
	@Override
	public void reset()
	{
		// Each fragment's body and texture are destroyed before the array is dropped, because
		// nothing else keeps them.
		for(DestructionBody destructionBody : this.destructionBodies)
			destructionBody.destory();
		this.destructionBodies = new DestructionBody[0];
		
		this.destroyed = false;
		this.health = this.initialHealth;
		// destroy only deactivated the original body, so it can be reused here.
		this.body.setActive(true);
		
		super.reset();
	}

	private void setHealth(int health)
	{
		this.health = health;
		// Also sets initialHealth, so an editor value survives later resets.
		this.initialHealth = health;
	}
	
	private int getHealth()
	{
		return this.health;
	}
	
	public void hit(int damage)
	{
		// Health may go below zero; the destroyed flag keeps destroy from running twice.
		this.health -= damage;
		
		if(this.health <= 0)
			if(!this.destroyed)
				this.destroy();
	}
	
	@Override
	public void onContact(Contact contact, Box2dUserType myType, Object otherUserData)
	{
		// Expects the other user data to be a Rocket whenever this side is tagged as a rocket.
		if(myType == Box2dUserType.rocket)
		{
			this.hit(((Rocket) otherUserData).damage);
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float gameTime)
	{
		if(!this.destroyed)
			super.draw(batch, gameTime);
		else
		{
			for(int i = 0; i < this.destructionBodies.length; i++)
			{
				this.destructionBodies[i].draw(batch);
			}
		}
	}
	
	/**
	 * Builds one triangle per polygon edge: vertices v0..v3 of a square give [v0,v1,c], [v1,v2,c],
	 * [v2,v3,c], then [v3,v0,c], where c is the vertex mean.
	 */
	private void destroy()
	{
		this.destroyed = true;
		LinkedList<LinkedList<Vector2>> newVertices = new LinkedList<LinkedList<Vector2>>();
		
		LinkedList<Vector2> currList = new LinkedList<Vector2>();
		
		World world = this.body.getWorld();
		Body newBody;
		BodyDef bodyDef;
		
		Vector2 firstVertex;
		Vector2 centerPoint;
		Vector2 center;
		
		int count = 0;
		
		firstVertex = this.surface.getVertices().get(0);
		centerPoint = this.calculateCenter(this.surface.getVertices());
	
		
		// --- assemble new vertices ---
		for(Vector2 vertex : this.surface.getVertices())
		{
			currList.add(vertex);
			
			count += 1;
			
			// After each pair the triangle is closed with the centre, and the edge's second vertex
			// starts the next triangle.
			if(count == 2)
			{	
				currList.add(centerPoint);
				newVertices.add(currList);
				
				currList = new LinkedList<Vector2>();
				currList.add(vertex);
				count = 1;
			}
		}
		
		// The leftover last vertex is joined back to the first one to close the loop.
		if(currList.size() == 1)
		{	
			currList.add(firstVertex);
			currList.add(centerPoint);
			newVertices.add(currList);
		}
		// --- assemble new vertices ---
		
		// --- create bodies ---
		
		Pixmap regionPixmap = createPixmap();
		// Takes the region pixels once; every fragment copies from it, and it is disposed after
		// the loop.
		this.destructionBodies = new DestructionBody[newVertices.size()];
		
		count = 0;
		for(LinkedList<Vector2> vertexList : newVertices)
		{
			bodyDef = new BodyDef();
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			newBody = world.createBody(bodyDef);
			newBody.setUserData(this);
			Vector2[] vertexArray = new Vector2[vertexList.size()];
			PolygonShape shape;
			FixtureDef fixDef;
			
			// The triangle list already holds centerPoint, so it is counted twice: (0,0), (2,0)
			// and c=(1,1) give (4,2)/4 = (1,0.5). Vertices become local to that point.
			center = new Vector2();
			for(Vector2 vertex : vertexList)
				center.add(vertex);
			center.add(centerPoint);
			center.scl(1f/(vertexList.size()+1));
			
			int i = 0;
			for(Vector2 vertex : vertexList)
				vertexArray[i++] = new Vector2(vertex).sub(center);
			
			shape = new PolygonShape();
			shape.set(vertexArray);
			fixDef = new FixtureDef();
			fixDef.shape = shape;
			
			// Fragments copy the friction and density of the original body's first fixture.
			fixDef.friction = this.body.getFixtureList().get(0).getFriction();
			fixDef.density = this.body.getFixtureList().get(0).getDensity();
			
			Fixture fixture = newBody.createFixture(fixDef);
			fixture.setUserData(Box2dUserType.physicSprite);
			// The fixture holds its own copy of the shape, so the shape can be freed now.
			shape.dispose();
			
			DestructionBody destructionBody = createDestructionBody(regionPixmap, vertexList, newBody);
			// Places the fragment where its triangle sat: the local centre is rotated by the
			// original angle and added to the entity position, keeping the same angle.
			newBody.setTransform(new Vector2(center).rotateRad(this.body.getAngle()).add(this.getPositionSymmetric()), this.body.getAngle());
			
			this.destructionBodies[count++] = destructionBody;
		}
		
		regionPixmap.dispose();
		
		// Deactivated rather than destroyed, so reset can bring it back.
		this.body.setActive(false);
	}
	
	private Vector2 calculateCenter(List<Vector2> vertices)
	{
		Vector2 center = new Vector2();
		
		for(Vector2 vertex : vertices)
			center.add(vertex);
		
		center.scl(1f/vertices.size());
		
		return center;
	}
	
	/**
	 * Uses only the first three points of the list. It cuts the matching triangle out of
	 * regionPixmap into a new texture.
	 */
	private DestructionBody createDestructionBody(Pixmap regionPixmap, LinkedList<Vector2> list, Body newBody)
	{
		float scale = Surface.worldScale;
		float regionWidth = regionPixmap.getWidth();
		float regionHeight = regionPixmap.getHeight();
		
		// --- sort points by x ---
		
		Vector2 a = new Vector2(list.get(0));
		Vector2 b = new Vector2(list.get(1));
		Vector2 c = new Vector2(list.get(2));
		
		// Three compare-and-swap steps order the points so that a.x <= b.x <= c.x.
		if(a.x > b.x)
		{
			Vector2 temp = new Vector2(a);
			a.set(b);
			b = temp;
		}
		
		if(a.x > c.x)
		{
			Vector2 temp = new Vector2(a);
			a.set(c);
			c = temp;
		}
		
		if(b.x > c.x)
		{
			Vector2 temp = new Vector2(b);
			b.set(c);
			c = temp;
		}
		
		// From world units to pixels, then shifted by half the region size so the surface centre
		// maps to the middle of the region.
		a.scl(scale);
		b.scl(scale);
		c.scl(scale);
		
		// --- Make sure points fit in region ---
		
		Vector2 translationToPixmap = new Vector2(this.surface.texture.getRegionWidth()/2, this.surface.texture.getRegionHeight()/2);
		
		a.add(translationToPixmap);
		b.add(translationToPixmap);
		c.add(translationToPixmap);
		
		raiseToZero(a);
		raiseToZero(b);
		raiseToZero(c);
		
		// --- calculate slopes ---
		
		float mAB = (b.y-a.y)/(b.x-a.x);
		float mAC = (c.y-a.y)/(c.x-a.x);
		float mBC = (c.y-b.y)/(c.x-b.x);
		
		
		// --- determine size (rounded down) ---
		
		int x, y;
		
		int[] dimensions = new int[2];
		
		// Width is the x span of the sorted points; height is their y span, e.g. y values 10, 40
		// and 25 give 30.
		dimensions[0] = (int) Math.floor(Math.abs(c.x - a.x));
		
		int heightAB = (int) Math.floor(Math.abs(a.y - b.y));
		int heightAC = (int) Math.floor(Math.abs(a.y - c.y));
		int heightBC = (int) Math.floor(Math.abs(b.y - c.y));
		
		dimensions[1] = Math.max(heightAB, heightAC);
		dimensions[1] = Math.max(dimensions[1], heightBC);
		
		// --- determine pixmap coordinates ---
		
		int pixmapX = Math.round(a.x);
		int pixmapY = Math.round(Math.min(Math.min(a.y, b.y), c.y));
		
		int pixmapMaxY = Math.round(Math.max(Math.max(a.y, b.y), c.y));
		
		// --- determine mask coordinates ---
		
		int yBCIntercept = Math.round(b.y - ((b.x - pixmapX) * mBC) - pixmapY); // the y intercept of the BC line relative to where the texture starts
		int yAIntercept = Math.round(a.y - pixmapY); // the y of A relative to where the texture starts
		
		// --- create mask ---
		
		boolean[][] mask = new boolean[dimensions[0]+1][dimensions[1]+1];
		for(x = 0; x <= dimensions[0]; x++)
			for(y = 0; y <= dimensions[1]; y++)
				mask[x][y] = false;
		
		int end, start;
		
		// Columns from A up to B lie between lines AB and AC.
		for(x = 0; x < b.x - a.x; x++)
		{
			// from A to BC segment
			start = Math.round(x*mAB + yAIntercept);
			end = Math.round(x*mAC + yAIntercept);
			
			if(start > end)
			{
				int temp = end;
				end = start;
				start = temp;
			}
			
			// validate bounds
			start = this.validateBound(start, dimensions[1]);
			end = this.validateBound(end, dimensions[1]);
			
			for(y = start; y < end; y++)
			{
				mask[x][y] = true;
			}
		}
		
		// Columns from B to C lie between lines AC and BC.
		for(x = Math.round(b.x - a.x); x < dimensions[0]; x++)
		{
			// from BC to C
			start = Math.round(x*mAC + yAIntercept);
			end = Math.round(x*mBC + yBCIntercept);
			
			if(start > end)
			{
				int temp = end;
				end = start;
				start = temp;
			}
			
			// validate bounds
			start = this.validateBound(start, dimensions[1]);
			end = this.validateBound(end, dimensions[1]);
			
			for(y = start; y < end; y++)
			{
				mask[x][y] = true;
			}
		}
		
		// --- draw in maxRegion size ---
		
		Pixmap newPixmap = new Pixmap(MathUtils.nextPowerOfTwo(dimensions[0]), MathUtils.nextPowerOfTwo(dimensions[1]), regionPixmap.getFormat());
		
		float reHeight = this.surface.texture.getRegionHeight();
		
		// Mask rows count upward while pixmap rows count downward, so both indices are flipped:
		// with height 30, mask row 0 goes to row 29.
		for(x = 0; x < dimensions[0]; x++)
			for(y = 0; y < dimensions[1]; y++)
				if(mask[x][y] == true)
					newPixmap.drawPixel(	x, 					// x
											dimensions[1] - 1 - y, 	// y
											regionPixmap.getPixel(	x + pixmapX, 						// x
																	(int) reHeight - 1 - pixmapY - y)); 	// y
		
		// --- create textureRegion ---
		
		TextureRegion region = new TextureRegion(new Texture(newPixmap), 0, 0, dimensions[0], dimensions[1]);
		// The Texture keeps its own copy of the pixels, so the pixmap can be freed.
		newPixmap.dispose();
		
		// --- create offset ---
		// convert to bottom left corner
		Vector2 offset = new Vector2(a.x, c.y - a.y);
		
		return new DestructionBody(region, offset, newBody);
	}
	
	private void raiseToZero(Vector2 vector)
	{
		if(vector.x < 0)
			vector.x = 0;
		if(vector.y < 0)
			vector.y = 0;
	}
	
	/**
	 * With maxHeight 30, -3 becomes 0 and 30 becomes 29.
	 */
	private int validateBound(int bound, int maxHeight)
	{
		if(bound < 0)
			bound = 0;
		else if(bound >= maxHeight)
			bound = maxHeight-1;
		
		return bound;
	}
	
	/**
	 * The caller owns and must dispose the returned pixmap.
	 */
	public Pixmap createPixmap()
	{
		TextureRegion region = this.surface.texture;
		
		// retrieve texture data
		region.getTexture().getTextureData().prepare();
		// consumePixmap may hand over a pixmap the texture data owns, so it is disposed only when
		// disposePixmap says so.
		Pixmap texturePixmap = region.getTexture().getTextureData().consumePixmap();
		
		// determine new pixmap dimensions
		int width = MathUtils.nextPowerOfTwo(region.getRegionWidth());
		int height = MathUtils.nextPowerOfTwo(region.getRegionHeight());
		
		Pixmap regionPixmap = new Pixmap(width, height, texturePixmap.getFormat());
		
		// determine draw start
		int offsetX = (width/2) - (region.getRegionWidth()/2);
		int offsetY = (height/2) - (region.getRegionHeight()/2);
		
		// The region is copied to the top-left corner of a pixmap with power-of-two sides.
		regionPixmap.drawPixmap(texturePixmap, 0, 0, region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight());
		if(region.getTexture().getTextureData().disposePixmap())
			texturePixmap.dispose();
		
		return regionPixmap;
	}
	
	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui)
	{
		super.createAttributesUI(ui);
		// Links the editor's health field to setHealth and getHealth.
		ui.addTextField("health", new IntegerAttributeListener()
		{
			@Override
			public void setInteger(int value)
			{
				DestructablePhysicSpriteEntity.this.setHealth(value);
			}
			@Override
			public int getInteger()
			{
				return DestructablePhysicSpriteEntity.this.getHealth();
			}
		});
	}
}
