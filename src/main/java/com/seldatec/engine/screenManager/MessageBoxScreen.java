/*
 * Popup that asks a yes/no question, or shows a single Okay button, over a centred window image.
 * handleInput checks each new touch against the buttons, tells the listener which one was chosen
 * and exits the screen. draw paints the window, message and buttons between its own begin and end
 * calls on the batch. The nested MessageBoxBackground builds a gradient quad mesh and renders it
 * on request.
 */
package com.seldatec.engine.screenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.utils.GL10Compat;

public class MessageBoxScreen extends Screen {
	private final MessageBoxListener listener;
	private ScreenButton yes;
	private ScreenButton no;
	private final String text;
	private final BitmapFont font;

	private TextureRegion window;

	private static final String Okay = "Okay";
	
	private static final String YES = Translate.yes;
	private static final String NO = Translate.no;

	public MessageBoxScreen(String text, MessageBoxListener listener){
		this(text, listener, false);
	}
	
	public MessageBoxScreen(String text, MessageBoxListener listener, boolean okButton) {
		isPopup = true;

		this.listener = listener;
		this.text = text;
		this.font = ScreenManager.getFont();
		
		// In Okay mode, no stays null, and both handleInput and draw check for that.
		if (!okButton){
			initYesNoButtons();
		}
		else
			initOkButton();

		window = Assets.getTextureRegion("messageboxScreenBackground");
	}

	private void initOkButton() {
		Camera guiCam = ScreenManager.getCamera();

		// The label is centred horizontally using its measured width, and the button sits at half
		// the viewport height.
		yes = new ScreenButton(Okay, (guiCam.viewportWidth - new GlyphLayout(font,
				Okay).width) / 2, guiCam.viewportHeight / 2, font);
	}

	private void initYesNoButtons() {
		Camera guiCam = ScreenManager.getCamera();
		float paddingHeight = 30;
		float paddingWidth = 80;
		TextureRegion btn = Assets.getTextureRegion("startButtonBackground");
		
		// Yes and no are placed on either side of the centre, each 80 units beyond it. With a
		// viewport 800 wide and labels 40 and 30 wide, yes starts at (800-70)/2-80 = 285 and no at
		// (800-30+40)/2+80 = 485. The paddings are passed doubled, as 60 and 160.
		yes = new ImageScreenButton(
			btn, 
			YES, 
			(guiCam.viewportWidth
					- new GlyphLayout(font, YES).width - new GlyphLayout(font, NO).width) / 2
					- paddingWidth,
			guiCam.viewportHeight / 2,
			font,
			(int) (paddingHeight * 2),
			(int) (paddingWidth * 2));
		
		no = new ImageScreenButton(
			btn, 
			NO, 
			(int) ((guiCam.viewportWidth
					- new GlyphLayout(font, NO).width + new GlyphLayout(font, YES).width) / 2
					+ paddingWidth),
			(int) (guiCam.viewportHeight / 2), 
			font,
			(int) (paddingHeight * 2),
			(int) (paddingWidth * 2));
	}

	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		Vector3 touchPoint = new Vector3();
		if(Gdx.input.justTouched()){
			// Touch coordinates arrive in screen pixels and are unprojected into gui camera space
			// before hit testing.
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			// Yes is tested first, so in Okay mode the single button acts as acceptance.
			if (yes.isTouched(touchPoint, false)) {
				// Ok
				if (listener != null)
					listener.MsgBoxAccepted();
				
				exitScreen();
			} else if (no != null && no.isTouched(touchPoint, false)) {
				// Nein
				if (listener != null)
					listener.MsgBoxCancelled();
				
				exitScreen();			
			}	
		}
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {
		float width = ScreenManager.getCamera().viewportWidth;
		float height = ScreenManager.getCamera().viewportHeight;
		
		// begin and end are called here, so the caller must not have begun the batch already;
		// SpriteBatch throws if begin runs twice.
		batch.begin();

		// The window is centred on the viewport and lifted 15 units, and the message is drawn 75
		// units above the centre.
		batch.draw(window, (width - window.getRegionWidth()) / 2, (height - window.getRegionHeight()) / 2 + 15,
				window.getRegionWidth(), window.getRegionHeight());

		font.draw(
				batch,
				text,
				guiCam.viewportWidth / 2 - new GlyphLayout(font, text).width / 2,
				guiCam.viewportHeight / 2 + 75);

		yes.draw(batch, 0);
		
		if(no != null)
			no.draw(batch, 0);

		batch.end();
	}

	public class MessageBoxBackground {

		private Mesh mesh;

		MessageBoxBackground(float screenWidth, float screenHeight, float width,
				float height) {
			float x = (screenWidth - width) / 2;
			float y = (screenHeight - height) / 2;

			if (mesh == null) {
				mesh = new Mesh(true, 4, 4, new VertexAttribute(
						Usage.Position, 3, "a_position"),
						new VertexAttribute(
								Usage.ColorPacked, 4,
								"a_color"));
				// The vertices are in triangle-strip order (bottom-left, bottom-right, top-left,
				// top-right), so indices 0 to 3 form two triangles covering the rectangle. The
				// colour components are 0-255 values: grey at the bottom, lighter at the top, with
				// low alpha.
				mesh.setVertices(new float[] { 
						x,		y,			0,	Color.toFloatBits(128, 128, 128, 20),  
						width+x,y,			0,	Color.toFloatBits(128, 128, 128, 20),
						x, 		height+y,	0,	Color.toFloatBits(166, 166, 166, 20), 
						width+x, height+y,	0,	Color.toFloatBits(166, 166, 166, 20) 
					});
			
				short[] indices = { 0,1,2,3 };
				mesh.setIndices(indices);
				mesh.setAutoBind(true);
			}
		}

		public void render() {

			GL10Compat.render(mesh, GL20.GL_TRIANGLE_STRIP, 0, 4);
		}
	}
}
