package com.seldatec.engine.utils;

/**
 * Point moved by Verlet integration: its velocity is implied by the gap between the current and
 * old position.
 */
class VerletPoint {
	/**
	 * Aktuelle Position
	 */
	float x,y;
	
	/**
	 * Alte Position
	 */
	float oldX, oldY;
	
	/**
	 * Gravitationswert
	 */
	private final static float gravity = 4;	

	/**
	 * Konstuktor
	 */
	public VerletPoint() {}
	
	/**
	 * Konstuktor
	 * 
	 * @param x
	 * X Wert der Startposition
	 * 
	 * @param y
	 * Y Wert der Startposition
	 */
	public VerletPoint(float x, float y)
	{
		this.setPosition(x, y);
	}
	
	/**
	 * Setzt die Position des Punktes
	 * 
	 * @param x
	 * X Wert
	 * 
	 * @param y
	 * Y Wert
	 */
    public void setPosition(float x, float y) {
        this.x = x;
        // The old position equals the new one, so the point starts at rest.
        this.oldX = x;
        this.y = y;
        this.oldY = y;
    }
    	
    /**
     * Berechnet die Differenz zwischen letzter und aktueller Position
     * 
     * @return
     * Betrag der Differenz der quadrierten Abstände zum Ursprung
     */
	public float difference()
	{
		// Compares squared distances to the origin, so a move along a circle around the origin
		// gives 0.
		return Math.abs(this.x * this.x + this.y * this.y - (this.oldX * this.oldX + this.oldY * this.oldY));
	}
	
	/**
	 * Updated die Position des Punktes
	 */
	public void update()
	{
		float tempX = this.x;
		float tempY = this.y;
		
		// Keeps the implied velocity: oldX 2 and x 5 give x 8 and oldX 5.
		this.x = this.x + (this.x - this.oldX);
		this.y = this.y + (this.y - this.oldY); 
					
        this.oldX = tempX;
        this.oldY = tempY;
	}
	
	/**
	 * Wendet Gravity auf den Punkt an
	 * 
	 * @param timeStep
	 * TimeStep
	 */
	public void applyGravity(float timeStep)
	{
		// Only y moves, which adds to the implied velocity at the next update.
		this.y = this.y - (gravity * (timeStep));
	}
}
