/*
 * Loads game assets before gameplay starts. The constructor queues the density-specific texture
 * atlas and registers FreeType loaders on the shared AssetManager. Each render draws the stage,
 * queues the digit font once, then advances loading. When update reports that everything is
 * loaded, it stores the atlas, texture path and note height in ApplicationSettings, builds the
 * player screen's UI and switches to it.
 */
package com.callavex.guitar.gdxscreens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.callavex.guitar.ApplicationSettings;
import com.callavex.guitar.YokeeGuitarGame;

public class LoadingScreen implements Screen {
	
	public static final int WORLD_HEIGHT = 720;
	public static final int WORLD_WIDTH = 1280;
	
	private final YokeeGuitarGame game;
	private AssetManager assets;
	private Stage stage;
	private boolean fontLoaded;
	final GuitarPlayerScreen playerScreen;
	
	public LoadingScreen(YokeeGuitarGame gdxGame,GuitarPlayerScreen playerScreen) {
		this.game = gdxGame;
		this.playerScreen= playerScreen;
		this.assets = game.getAssetManager();
		
		stage = new Stage(new FillViewport(WORLD_WIDTH, WORLD_HEIGHT));
    
		assets.load("textures/"+game.getGameConfig().getDensityResourcePath() + "/guitarpack.pack", TextureAtlas.class);
	    InternalFileHandleResolver fileHandleResolver = new InternalFileHandleResolver();
		assets.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(fileHandleResolver));
		// Registering this loader for the .ttf suffix lets the font queued in render load as a
		// BitmapFont through the same manager.
		assets.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(fileHandleResolver));
	}

	
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);	
	}

	@Override
	public void dispose() {	
		if(stage != null){
			stage.dispose();
			stage = null;
		}
	}
	
	public void initializeSettings(){
		final AssetManager assetManager=game.getAssetManager();
	    final String path=game.getGameConfig().getDensityResourcePath();
		// get throws unless the asset is loaded, so this must only run after update has returned
		// true, as render does.
		TextureAtlas atlas=assetManager.get("textures/" + path + "/guitarpack.pack");
	    ApplicationSettings.getInstance().setWorldAtlas(atlas);
	    ApplicationSettings.getInstance().setTexturesPath("textures/" + path + "/");
	    TextureRegion singleNoteTexture = ApplicationSettings.getInstance().getSingleNoteTexture();
	    // The note height comes from the single-note texture region's pixel height.
	    ApplicationSettings.getInstance().setNoteHeight(singleNoteTexture.getRegionHeight());
	}
	      
	@Override
	public void render(float delta) {
		stage.draw();
	    
		// The flag makes the font load queue only once, on the first frame.
		if(!fontLoaded){
			if(ApplicationSettings.getInstance().isPreviewMode()){
				// The scale compares screen width with a 1280 reference; a 640-wide preview gets
				// 0.5, and the font below gets size (int)(0.5 * 45) = 22.
				ApplicationSettings.getInstance().setScaleFactor(Gdx.graphics.getWidth()/1280.f);
			}
			FreetypeFontLoader.FreeTypeFontLoaderParameter bitmapFontParameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
			bitmapFontParameter.fontFileName = "Roboto-Medium.ttf";
			bitmapFontParameter.fontParameters.size = (int) (ApplicationSettings.getInstance().getScaleFactor()*45);
			// Only the space and the digits are rasterized, so text with any other character has
			// no glyphs in this font.
			bitmapFontParameter.fontParameters.characters = " 0123456789";
			game.getAssetManager().load("Roboto-Medium.ttf", BitmapFont.class,bitmapFontParameter);
			fontLoaded=true;
		}
			
		// update returns true only once every queued asset, including the font, is loaded; initUI
		// reads textures from ApplicationSettings, so the settings must be stored before it runs.
		if (assets.update()) {
			fontLoaded=true;
			initializeSettings();
			playerScreen.initUI();
			game.setScreen(playerScreen);
			
		}
		      	
	}

	@Override
	public void show() {}

	@Override
	public void hide() {}
	
	@Override
	public void pause() {}

	@Override
	public void resume() {}
}
