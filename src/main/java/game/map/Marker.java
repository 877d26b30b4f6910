/*
 * A marker is a pixel offset drawn relative to a container point. Subclasses supply the container,
 * the texture index and the team. The texture comes from the MarkerType by index, and the map and
 * UI palettes come from the PlayerType by team. Cell assigns the offset when it lays out its
 * markers.
 */
package game.map;

import engine.kernel.type.geometry.FloatPoint2d;
import engine.kernel.type.geometry.IntPoint2d;
import engine.video.render.Palette;
import engine.video.render.Renderable;
import engine.video.render.TextureRegion;

import game.Data;
import game.Game;
import game.constant.MarkerType;
import game.constant.PlayerType;
import game.constant.Team;
import game.ui.screen.PlayScreen;

public abstract class Marker extends IntPoint2d implements Renderable {
	private MarkerType type;
	private PlayerType playerType;
	
	public Marker(MarkerType type, PlayerType playerType){
		this.type = type;
		this.playerType = playerType;
	}
	
	
	public TextureRegion getTexture(){
		return this.type.getTexture(this.getIndex());
	}
	
	public Palette getMapPalette(){
		return this.playerType.getMapPalette(this.getTeam());
	}
	
	public Palette getUiPalette(){
		return this.playerType.getUiPalette(this.getTeam());
	}
	
	
	public abstract FloatPoint2d getContainer();
	public abstract byte getIndex();
	public abstract Team getTeam();
	
	public boolean render(){
		// Without a container there is no position to draw at, so this returns false. Once it has
		// a position it returns true, even when culled off screen.
		if(getContainer() == null)
			return false;
		
		// ensure integer coordinates
		int x = (int)Math.floor(getContainer().x + this.x);
		int y = (int)Math.floor(getContainer().y + this.y + 4);
		
		if(PlayScreen.solveInbound(x, y, Data.Tilesets.game.getTileWidth(), Data.Tilesets.game.getTileHeight())){
			Game.palette(getMapPalette());
			Game.draw(getTexture(), x, y);
		}
		
		return true;
	}
}
