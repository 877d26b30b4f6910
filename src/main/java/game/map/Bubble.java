/*
 * Draws an indicator bubble above the character of the attached player, offset 4 pixels right and
 * 8 pixels up. The bubble depends on the player's state, checked in order: talking, then looking,
 * then rummaging. Nothing is drawn while no player is set or the character is missing or inactive.
 */
package game.map;

import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.match.Player;

public class Bubble implements Renderable {
	private Player player;
	
	
	public Bubble(){
		this.player = null;
	}
	
	
	public void setPlayer(Player player){
		this.player = player;
	}
	
	
	public boolean render(){
		if(this.player == null 
				|| this.player.getCharacter() == null 
				|| !this.player.getCharacter().isActive()
			)
			return false;	// no active character to attach to
		
		if(player.isTalking()){
			Game.palette(Data.Palettes.mapBubbleTalk);
			// The talk bubble alternates frames every 30 cycles. Cycles 0 to 29 of each 60 use
			// frame 1, and cycles 30 to 59 use frame 0.
			Game.draw(Data.Tilesets.game.get(Tiles.gameBubbleTalk), solveRenderX(), solveRenderY(), Game.getCycle() % 60 < 30 ? (byte)1 : (byte)0);
			return true;
		}else if(player.isLooking()){
			Game.palette(Data.Palettes.mapBubbleLook);
			Game.draw(Data.Tilesets.game.get(Tiles.gameBubbleLook), solveRenderX(), solveRenderY());
			return true;
		}else if(player.isRummaging()){
			Game.palette(Data.Palettes.mapBubbleItem);
			Game.draw(Data.Tilesets.game.get(Tiles.gameBubbleItem), solveRenderX(), solveRenderY());
		}
		
		return false;
	}
	
	private float solveRenderX(){
		return player.getCharacter().solveRenderX() + 4;
	}
	private float solveRenderY(){
		return player.getCharacter().solveRenderY() - 8;
	}
}
